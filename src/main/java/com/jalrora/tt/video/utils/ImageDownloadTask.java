/*
 * Copies whatever the URL yields to destPath on AsyncTask's background thread, then shows a toast
 * with the outcome on the main thread. The Boolean that doInBackground returns is the value
 * onPostExecute receives. Any exception, including an unreachable host or a timeout, becomes
 * false, so the caller only ever hears success or failure.
 */
package com.jalrora.tt.video.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jalrora.tt.video.http.HttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Saves an image from the net, or a file on the device, to a file and tells the user how it went.
 */
public class ImageDownloadTask extends AsyncTask<Void, Void, Boolean> {

    private Context context;
    private String url;
    private String destPath;

    public ImageDownloadTask(Context context, String url, String destPath) {
        this.context = context;
        this.url = url;
        this.destPath = destPath;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            URLConnection conn = new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.addRequestProperty("User-Agent", HttpClient.getUserAgent());
            // Only HTTP(S) connections have a status code, so a file: URL skips this check. For
            // HTTP, anything but 200 fails before any file is created.
            if (conn instanceof HttpURLConnection && ((HttpURLConnection) conn).getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            File file = new File(destPath);
            // A destPath with no parent folder makes getParentFile null; the NullPointerException
            // lands in the catch, and the task reports failure.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file);
            byte[] b = new byte[4096];
            int len;
            // Copies 4096 bytes at a time until read returns -1 at the end of the stream.
            while ((len = in.read(b)) != -1) {
                out.write(b, 0, len);
            }
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Runs on the main thread, where a toast may be shown; context must still be usable by then.
     */
    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            Toast.makeText(context, "图片已保存到" + destPath, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }
}
