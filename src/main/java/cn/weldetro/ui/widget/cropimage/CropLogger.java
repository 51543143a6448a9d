/*
 * Sends error messages and their throwables to the Android log under one fixed tag.
 */
package cn.weldetro.ui.widget.cropimage;

import android.util.Log;

class CropLogger {
    public static void logError(String message, Throwable throwable) {
        final String TAG = "android-crop";
        Log.e(TAG, message, throwable);
    }
}
