/*
 * Checks and requests runtime permissions. Record-audio has its own helpers: the check uses
 * AppHelper's application, and the request is tagged with REQUEST_RECORD_AUDIO.
 */
package cn.weldetro.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import cn.weldetro.common.app.AppHelper;

/**
 * Runtime permission checks and requests.
 */
public class PermissionChecker {

    /**
     * The request code handed to requestPermissions; the activity's onRequestPermissionsResult
     * must compare against it to find the record-audio answer.
     */
    public static final int REQUEST_RECORD_AUDIO = 0x301;

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasRecordPermission() {
        // Uses the application from AppHelper, so callers need no context of their own.
        return hasPermission(AppHelper.getApplication(), Manifest.permission.RECORD_AUDIO);
    }

    public static void requestRecordPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
    }
}
