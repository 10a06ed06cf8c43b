/*
 * Sets location_requested in Helper's preference file before asking, so Helper.isLocationRequested
 * reports true even if the reader refuses. The permission dialog appears only when fine location
 * is not yet granted.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ralvotor.whitelabel.other.helper.Helper;

/** Asks once for the location permission that the weather of the reader's city needs. */
public class LocationHelper {
    /**
     * The answer comes back to the activity's onRequestPermissionsResult with this code.
     */
    static final int REQUEST_CODE = 112;

    public LocationHelper(Activity activity) {
    }

    public void requestLocation(Activity activity) {
        Helper.savePreference(activity, Helper.class.getName(), "location_requested", true);
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE);
        }
    }
}
