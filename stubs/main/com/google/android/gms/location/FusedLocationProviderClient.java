// Stand-in for play-services-location's FusedLocationProviderClient, served by Android's
// LocationManager (which Robolectric shadows, so a test can set the place): updates come from every
// provider but the passive one, and a request first gets the freshest location they know.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {

    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Asking again with the same callback replaces the earlier request. */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        try {
            removeLocationUpdates(callback);
            LocationListener listener = location ->
                    callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            listeners.put(callback, listener);
            Location freshest = null;
            for (String provider : locationManager.getAllProviders()) {
                if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    continue;
                }
                // Only the request's interval reaches LocationManager, with a minimum distance of
                // 0. Fastest interval and priority are ignored, whereas the real client applies
                // both.
                locationManager.requestLocationUpdates(provider, request.getInterval(), 0f, listener, looper);
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (freshest == null || last.getTime() > freshest.getTime())) {
                    freshest = last;
                }
            }
            if (freshest != null) {
                Location first = freshest;
                new Handler(looper).post(() -> {
                    if (listeners.get(callback) == listener) {
                        listener.onLocationChanged(first);
                    }
                });
            }
            return Tasks.forResult(null);
        } catch (SecurityException e) {
            removeLocationUpdates(callback);
            return Tasks.forException(e);
        }
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }
}
