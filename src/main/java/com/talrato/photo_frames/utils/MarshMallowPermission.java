/*
 * Checks whether the activity holds the external-storage write permission and asks for it when
 * needed; Android delivers the answer to that activity's permission-result callback, tagged with
 * EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE.
 */
package com.talrato.photo_frames.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class MarshMallowPermission {

    /**
     * The permission-result callback compares against this code to tell this request's answer from
     * other requests'.
     */
    public static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2;
    private final Activity activity;

    public MarshMallowPermission(Activity activity) {
        this.activity = activity;
    }

    public boolean checkPermissionForExternalStorage() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissionForExternalStorage() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
    }
}
