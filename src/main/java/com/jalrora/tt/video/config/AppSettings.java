/*
 * Keeps app settings as key-value properties in a config file in the prop folder, through one
 * shared instance. load reads the file into memory and must run first, because the properties
 * object stays null until then. setLogcatEnabled and reset change the values in memory and call
 * save to write them back. The only setting handled is the logcat flag, stored as yes or no. Reads
 * and writes lock on the properties object.
 */
package com.jalrora.tt.video.config;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.util.Properties;

public class AppSettings {
    private Context context;

    /**
     * Created eagerly, so the null check in getInstance is only a fallback.
     */
    private static AppSettings instance = new AppSettings();
    private Properties properties;

    private final String configPath = AppPaths.propDir + "/config.ini";

    private final String logcatKey = "logcat";
    private boolean logcatEnabled = false;

    private AppSettings() {

    }

    public static AppSettings getInstance() {
        if(instance == null) {
            instance = new AppSettings();
        }

        return instance;
    }

    /**
     * Keeps the first context it is given. Later calls load the file into the same properties
     * again, adding or overwriting keys. The result turns false only when closing the stream
     * throws.
     */
    public boolean load(Context context) {
        boolean result = true;
        if(this.context == null) {
            this.context = context;
        }
        if(properties == null) {
            properties = new Properties();
        }

        synchronized (properties) {
            File propFile = new File(configPath);
            if(!propFile.getParentFile().exists()) {
                propFile.getParentFile().mkdirs();
            }

            FileInputStream fis = null;
            try {
                // An empty file loads as no properties, so a first run starts with the defaults.
                if(!propFile.exists()) {
                    propFile.createNewFile();
                }

                fis = new FileInputStream(propFile);
                properties.load(fis);
                logcatEnabled = isLogcatEnabled();
            } catch (IOException e) {
                e.printStackTrace();
            } finally{
                if(fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        result = false;
                    }
                }
            }
        }

        return result;
    }

    public boolean setLogcatEnabled(boolean enabled) {
        this.logcatEnabled = enabled;
        properties.setProperty(logcatKey, enabled ? "yes" : "no");
        return this.save();
    }

    /**
     * Only the value yes turns the flag on. Any other value, or a missing key, returns the current
     * field, which is false after a fresh start.
     */
    public boolean isLogcatEnabled() {
        if(properties.containsKey(logcatKey)){
            String s = (String) properties.get(logcatKey);
            if(s != null) {
                if (s.equals("yes")) {
                    this.logcatEnabled = true;
                }
            }
        }

        return logcatEnabled;
    }

    /**
     * The file is emptied only once the lock is held, so a failed lock leaves it as it was and
     * returns false.
     */
    public boolean save() {
        boolean result = false;

        synchronized (this.properties) {
            File propFile = new File(configPath);
            if(!propFile.getParentFile().exists()) {
                propFile.getParentFile().mkdirs();
            }

            FileOutputStream fos = null;

            try {
                // Append mode keeps the old contents in place until the lock is held.
                fos = new FileOutputStream(propFile, true);
                FileLock fl = fos.getChannel().tryLock();
                if(fl != null) {
                    fos.getChannel().truncate(0);
                    // The second argument is written as a comment line at the top of the file.
                    properties.store(fos, "UTF-8");
                    fl.release();
                    result = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if(fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return result;
    }

    /**
     * Drops every key, then writes the logcat flag back, so the saved file holds only that one
     * setting.
     */
    public void reset() {
        properties.clear();
        setLogcatEnabled(logcatEnabled);
    }
}
