package com.jalrora.tt.video.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small text cache files (the screens keep their last replies as JSON under the private "ncache"
 * directory), read and written whole in UTF-8.
 */
public class FileStore {

    /**
     * Replaces the file's content, creating its directory when absent. A failure is only logged.
     */
    public static void write(String path, String content) {
        FileOutputStream out = null;
        try {
            File file = new File(path);
            // A bare file name has no parent and is written relative to the working directory.
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // Opening without append truncates any earlier content.
            out = new FileOutputStream(file);
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the handle even when the write fails.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @return the file's content, or null when it is missing or unreadable
     */
    public static String read(String path) {
        File file = new File(path);
        // A missing file gives null, the same as an unreadable one, so callers cannot tell the two
        // apart.
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int len;
            while ((len = in.read(b)) != -1) {
                buf.write(b, 0, len);
            }
            // The whole buffer is decoded at once, so a multi-byte character split across two
            // 4096-byte reads still comes out whole.
            return buf.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
