package com.jalrora.tt.video.utils;

import android.os.Environment;

public class StorageUtils {

    /**
     * True when the external storage (sd card) is mounted and writable.
     */
    public static boolean hasExternalStorage() {
        // A read-only mount reports a different state, so it counts as absent.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
