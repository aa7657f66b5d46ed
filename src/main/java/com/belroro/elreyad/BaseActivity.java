/*
 * Gets the fine-location permission and then passes device locations, as strings, to one stored
 * listener. setupLocationManager stores the listener and either starts updates at once or asks for
 * the permission. If the permission is asked for, onRequestPermissionsResult starts the same
 * updates once it is granted. startLocationUpdates gives each enabled provider's last known fix
 * right away, then subscribes that provider for later fixes.
 */
package com.belroro.elreyad;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Base of fragments_viewer: asks for the location permission and hands every location the device
 * reports to the listener given to setupLocationManager, as latitude and longitude strings.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Request code that onRequestPermissionsResult checks to recognise the answer to the request
     * made at 38.
     */
    private static final int LOCATION_REQUEST = 1;
    /**
     * Set before any update starts; startLocationUpdates reads it once, so a later setup call
     * affects only updates started after it.
     */
    private OnGetLocationListener onGetLocationListener;

    public interface OnGetLocationListener {
        void OnGetLocation(String Latitude, String Longitude);
    }

    /**
     * Without the permission it is asked for first; the listener is only called once it is granted.
     */
    public void setupLocationManager(OnGetLocationListener listener) {
        // Stored before the branch because a grant arrives later through
        // onRequestPermissionsResult, which needs the listener already in place.
        onGetLocationListener = listener;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, which is fine location as listed first at 38; an empty
        // array, as on a cancelled request, starts nothing.
        if (requestCode == LOCATION_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            startLocationUpdates();
    }

    /**
     * Lint cannot see the check; this is only reached after the check at 35 or a grant at 45.
     */
    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        // A final copy is needed for the anonymous listener, and it keeps this listener even if
        // the field is replaced later.
        final OnGetLocationListener listener = onGetLocationListener;
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only enabled providers are used; each gets its own subscription, so fixes from several
        // providers can arrive interleaved.
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            // A provider without a fix yet returns null, and nothing is reported for it until its
            // first update.
            if (last != null)
                listener.OnGetLocation(String.valueOf(last.getLatitude()), String.valueOf(last.getLongitude()));
            // At most one update per 10000 ms and per 10 m of movement for each provider.
            locationManager.requestLocationUpdates(provider, 10000, 10, new LocationListener() {
                @Override
                public void onLocationChanged(@NonNull Location location) {
                    listener.OnGetLocation(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
                }

                // Only onLocationChanged acts; status and enable or disable events are ignored.
                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(@NonNull String provider) {
                }

                @Override
                public void onProviderDisabled(@NonNull String provider) {
                }
            });
        }
    }
}
