package cn.weldetro.ui.base;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that asks for run-time permissions and is told the outcome through
 * onPermissionsGranted / onPermissionsDenied (also named onPermissionGranted / onPermissionDenied).
 */
public class SimplePermissionsActivity extends SimpleActivity {

    /**
     * Kept from the last checkAndRequestPermissions call because the result does not carry it. A
     * newer request overwrites it.
     */
    private boolean requireAll;

    /**
     * Asks for the permissions not yet granted; with all of them held already the granted hook is
     * called at once. When requireAll is true every permission must be granted, otherwise one is
     * enough.
     */
    protected void checkAndRequestPermissions(boolean requireAll, int requestCode, String... permissions) {
        this.requireAll = requireAll;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            onPermissionsGranted(requestCode);
        } else {
            // Only the missing permissions are asked for, so the result covers only those.
            ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), requestCode);
        }
    }

    protected void requestPermission(boolean requireAll, int requestCode, String[] permissions) {
        checkAndRequestPermissions(requireAll, requestCode, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int granted = 0;
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED) granted++;
        }
        // An empty result counts as denied. Without requireAll, one grant is enough; for example,
        // 1 granted of 3 counts as granted.
        if (grantResults.length > 0 && (requireAll ? granted == grantResults.length : granted > 0)) {
            onPermissionsGranted(requestCode);
        } else {
            onPermissionsDenied(requestCode);
        }
    }

    /**
     * Forwards to the singular hook, so a subclass may override either name.
     */
    protected void onPermissionsGranted(int requestCode) {
        onPermissionGranted(requestCode);
    }

    protected void onPermissionsDenied(int requestCode) {
        onPermissionDenied(requestCode);
    }

    protected void onPermissionGranted(int requestCode) {}

    protected void onPermissionDenied(int requestCode) {}
}
