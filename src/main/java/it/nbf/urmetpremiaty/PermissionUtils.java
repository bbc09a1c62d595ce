/*
 * Runtime permission helpers for camera and location, built on EasyPermissions. Each request
 * method returns early when access is already granted. Otherwise it shows a rationale that begins
 * with the quoted app name. checkLocationPermission also keeps the stored coordinates s_lat and
 * s_lon in step with the grant: it blanks them when access is missing, and fills them from a last
 * known fix when access exists but a coordinate is empty.
 */
package it.nbf.urmetpremiaty;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.core.app.ActivityCompat;

import it.nbf.urmetpremiaty.helpers.AppLog;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class PermissionUtils {
    
    // CAMERA
    public static void requestCameraPermission(AppHost appHost, int requestCode) {
        if (hasCameraPermission(appHost)) return;
        
        String[] cameraPermissions = {Manifest.permission.CAMERA};
        
        PermissionRequest.Builder builder = new PermissionRequest.Builder(appHost, requestCode, cameraPermissions);
        builder.setRationale("\"" + appHost.getString(R.string.lbl_app_name) + "\" " + appHost.getString(R.string.permission_camera));
        builder.setNegativeButtonText(appHost.getString(R.string.btn_annulla));
        builder.setPositiveButtonText(appHost.getString(R.string.btn_ok));
        
        EasyPermissions.requestPermissions(builder.build());
    }
    
    /**
     * Returns Android's shouldShowRequestPermissionRationale result for CAMERA. That is true after
     * an earlier refusal that the user has not marked as final, and false both when the permission
     * is granted and when it was never asked.
     */
    public static boolean isCameraPermitted(AppHost appHost) {
        return ActivityCompat.shouldShowRequestPermissionRationale(appHost, Manifest.permission.CAMERA);
    }
    
    public static boolean hasCameraPermission(AppHost appHost) {
        return EasyPermissions.hasPermissions(appHost, Manifest.permission.CAMERA);
    }
    
    public static void showCameraRationale(AppHost appHost) {
        AlertDialogHelper.showMessage(appHost, appHost.getString(R.string.msg_alert_camera));
    }
    
    // LOCATION
    public static void requestLocationPermission(AppHost appHost, int requestCode) {
        if (checkLocationPermission(appHost)) return;
        
        String[] locationPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        
        PermissionRequest.Builder builder = new PermissionRequest.Builder(appHost, requestCode, locationPermissions);
        builder.setRationale("\"" + appHost.getString(R.string.lbl_app_name) + "\" " + appHost.getString(R.string.permission_location));
        builder.setNegativeButtonText(appHost.getString(R.string.btn_annulla));
        builder.setPositiveButtonText(appHost.getString(R.string.btn_ok));
        
        EasyPermissions.requestPermissions(builder.build());
    }
    
    /**
     * True only when the rationale should be shown for both coarse and fine location.
     */
    public static boolean isLocationPermitted(AppHost appHost) {
        return ActivityCompat.shouldShowRequestPermissionRationale(appHost, Manifest.permission.ACCESS_COARSE_LOCATION) && ActivityCompat.shouldShowRequestPermissionRationale(appHost, Manifest.permission.ACCESS_FINE_LOCATION);
    }
    
    /**
     * Has side effects on every call. Without both permissions, it blanks any stored coordinates
     * so stale values are not kept. With both permissions, it fetches a position only if s_lat or
     * s_lon is empty, so stored values are not refreshed once both are set.
     */
    public static boolean checkLocationPermission(AppHost appHost) {
        boolean hasLocationPermission = EasyPermissions.hasPermissions(appHost, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        
        // Reads the default shared preferences. saveLastKnownLocation writes through the host's
        // getAppPreferences().
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appHost);
        if (!hasLocationPermission) {
            if (!prefs.getString("s_lat", "").equals("") || !prefs.getString("s_lon", "").equals("")) {
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString("s_lat", "");
                edit.putString("s_lon", "");
                edit.apply();
            }
        } else {
            if (prefs.getString("s_lat", "").equals("") || prefs.getString("s_lon", "").equals("")) {
                saveLastKnownLocation(appHost);
            }
        }
        return hasLocationPermission;
    }
    
    public static void showLocationError(AppHost appHost) {
        AlertDialogHelper.showMessage(appHost, appHost.getString(R.string.lbl_localizzazione_error));
    }
    
    // HELPERS
    // Save last known position
    private static void saveLastKnownLocation(AppHost appHost) {
        // Tries the network provider first, then GPS. The listener, registered for one update,
        // ignores every callback, so stored coordinates come only from a last known fix.
        try {
            // The editor is created before any lookup, so every outcome below ends in one apply():
            // real coordinates, or blanks on failure.
            final SharedPreferences.Editor editor = appHost.getAppPreferences().edit();
            LocationListener locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location loc) {
                }
                
                @Override
                public void onProviderDisabled(String provider) {
                }
                
                @Override
                public void onProviderEnabled(String provider) {
                }
                
                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }
            };
            
            try {
                LocationManager locationManager = (LocationManager) appHost.getSystemService(Context.LOCATION_SERVICE);
                String locationProvider = LocationManager.NETWORK_PROVIDER;
                Location lastKnownLocation = null;
                if (locationManager != null) {
                    try {
                        lastKnownLocation = locationManager.getLastKnownLocation(locationProvider);
                        if (lastKnownLocation == null) {
                            locationProvider = LocationManager.GPS_PROVIDER;
                            lastKnownLocation = locationManager.getLastKnownLocation(locationProvider);
                        }
                        // The single update is requested on the provider last tried: GPS if the
                        // network fix was null, and the network provider otherwise.
                        locationManager.requestSingleUpdate(locationProvider, locationListener, null);
                    } catch (SecurityException ex) {
                        AppLog.error("SP_Utility_Permissions", "1-", ex);
                    }
                }
                if (lastKnownLocation != null) {
                    // Coordinates are stored as Double.toString text, for example "45.07" and
                    // "7.68". Readers have to parse them back.
                    editor.putString("s_lat", Double.toString(lastKnownLocation.getLatitude()));
                    editor.putString("s_lon", Double.toString(lastKnownLocation.getLongitude()));
                } else {
                    editor.putString("s_lat", "");
                    editor.putString("s_lon", "");
                }
            } catch (Exception ex) {
                AppLog.error("SP_Utility_Permissions", "2-", ex);
                editor.putString("s_lat", "");
                editor.putString("s_lon", "");
            }
            editor.apply();
        } catch (Exception ex) {
            AppLog.error("SP_Utility_Permissions", "3-", ex);
        }
    }
}
