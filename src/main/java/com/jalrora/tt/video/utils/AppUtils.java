package com.jalrora.tt.video.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AppUtils {

    /**
     * A local path gets the "file://" scheme the image loader needs; a url is left as it is.
     */
    public static String resolveImageUrl(String url) {
        if (url != null && url.startsWith("/")) {
            return "file://" + url;
        }
        return url;
    }

    /**
     * Decodes the image, halving its size until it is no wider than twice reqWidth.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads the image's size into options, without decoding pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Example: a 1000 px wide image with reqWidth 200 gives sample sizes 2 (500 px) and 4 (250
        // px), then stops because 125 px is too narrow. A reqWidth of 0 or less keeps the full
        // size.
        while (reqWidth > 0 && options.outWidth / (sampleSize * 2) >= reqWidth) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes the bitmap as a JPEG to a new temporary file.
     *
     * @return the file's path, or null when it could not be written
     */
    public static String saveBitmapToTemp(Bitmap bitmap) {
        try {
            // The file goes in the default temp directory and is not deleted here; whoever gets
            // the path owns it.
            File file = File.createTempFile("upload", ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            // JPEG quality 85 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            out.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
