// Stand-in for the Baidu SDK's logging class: hands each line on to Android's log.
package com.baidu.android.common.logging;

public class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
