// A small stand-in for AndroidAutoSize (me.jessyan.autosize), written from the app's calls.
package me.jessyan.autosize.utils;

import android.util.Log;

public final class LogUtils {
    private static final String TAG = "AndroidAutoSize";

    private LogUtils() {
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
