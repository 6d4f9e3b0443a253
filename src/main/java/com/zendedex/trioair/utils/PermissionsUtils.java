package com.zendedex.trioair.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

public class PermissionsUtils
{
    public static final int REQUEST_EXTERNAL_STORAGE = 1;
    public static final int REQUEST_LOCATION = 2;
    public static final int REQUEST_CAMERA = 3;

    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    private static String[] PERMISSIONS_CAMERA = {
            Manifest.permission.CAMERA
    };


    public static boolean checkReadWriteExternalStoragePermissions(@NonNull Context context)
    {
        int s = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int r = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);

        return ((s + r) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Checks if the app has permission to write to device storage
     * If the app does not has permission then the user will be prompted to grant permissions
     */
    public static boolean verifyStoragePermissions(@NonNull Activity activity)
    {
        // Check if we have read and write permission
        int s = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int r = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

        if ((s +r) != PackageManager.PERMISSION_GRANTED)
        {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );

            return false;
        }
        return true;
    }

    /**
     * Checks if the app has permission to get device location information.
     * If the app does not has permission then the user will be prompted to grant permissions.
     */
    public static boolean verifyGetLocationPermissions(@NonNull Activity activity)
    {
        // Check if we have coarse and fine location permission
        int coarse = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
        int fine = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);

        if ((coarse + fine) != PackageManager.PERMISSION_GRANTED)
        {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_LOCATION,
                    REQUEST_LOCATION
            );

            return false;
        }

        return true;
    }

    /**
     * Checks if the app has permission to use camera.
     * If the app does not has permission then the user will be prompted to grant permissions.
     */
    public static boolean verifyCameraPermissions(@NonNull Activity activity)
    {
        // Check if we have camera permission
        int write = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);

        if (write != PackageManager.PERMISSION_GRANTED)
        {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_CAMERA,
                    REQUEST_CAMERA
            );

            return false;
        }
        return true;
    }
}
