/*
 * Asks at run time for read access to external storage when the device requires it and it is not
 * yet granted.
 */
package com.gallano.ljxzh5.mcfx.nearme.mz.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class BitmapUtils {
    private static final int REQUEST_STORAGE = 1;

    /**
     * Android 6.0 以上申请读取存储权限
     */
    public static void checkAndRequestPermissionAbove23(Activity activity) {
        // Below API 23 the permission is granted at install, so nothing is asked; the user's
        // answer goes to the activity's onRequestPermissionsResult with request code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }
}
