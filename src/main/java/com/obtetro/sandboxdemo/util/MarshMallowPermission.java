/*
 * Checks and requests the write-external-storage runtime permission for one activity. The request
 * uses code 1 so the activity can match the answer in its permission-result callback.
 */
package com.obtetro.sandboxdemo.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class MarshMallowPermission {

    public static final int STORAGE_PERMISSION_REQUEST_CODE = 1;

    Activity activity;

    public MarshMallowPermission(Activity activity) {
        this.activity = activity;
    }

    public boolean checkPermissionForStorage() {
        int result = ContextCompat.checkSelfPermission(activity, WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissionForStorage() {
        // Whichever way the rationale check comes out, the same storage request is made with the
        // same code.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, CAMERA)) {
            ActivityCompat.requestPermissions(activity, new String[]{WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST_CODE);
        }
    }
}
