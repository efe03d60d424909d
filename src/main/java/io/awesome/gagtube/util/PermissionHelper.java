/*
 * Checks write access to shared storage and, when it is missing, asks for it from the given
 * activity.
 */
package io.awesome.gagtube.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper {
    /**
     * Returns true only when access is already granted. Otherwise it starts the request and
     * returns false at once; the answer arrives later through the activity's permission callback,
     * carrying requestCode.
     */
    public static boolean checkStoragePermissions(Activity activity, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        return false;
    }
}
