/*
 * Each call makes one blocking POST on the calling thread, so callers run it off the main thread.
 * The body is read whole into memory and decoded as UTF-8. Every failure, including a non-200
 * status, comes back as the same null.
 */
package com.jalrora.tt.video.http;

import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a form to the film API and hands back the reply's body.
 */
public class HttpClient {

    /**
     * In milliseconds; used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 15000;

    public static String getUserAgent() {
        return "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /**
     * @param params the url-encoded form, e.g. "a=1&b=2"
     * @return the body, or null when the request fails or the status is not 200
     */
    public String request(String url, String params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setRequestProperty("User-Agent", getUserAgent());
            OutputStream out = conn.getOutputStream();
            // A null form is sent as an empty body rather than failing.
            out.write((params == null ? "" : params).getBytes("UTF-8"));
            out.close();
            // Any other status returns before its body is read; the finally block still
            // disconnects.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            // read returns -1 at the end of the stream; each chunk of up to 4096 bytes is copied
            // as it arrives, so short reads are kept.
            while ((len = in.read(buf)) != -1) {
                body.write(buf, 0, len);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
