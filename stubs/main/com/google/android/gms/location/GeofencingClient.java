// Stand-in for play-services-location's GeofencingClient. Nothing watches the device's position:
// the fences are recorded for the process, each with the PendingIntent to fire. getGeofences and
// getPendingIntent are not in the real API: a test reads the fences with them and fires one by
// sending its PendingIntent with the extras GeofencingEvent reads.
package com.google.android.gms.location;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeofencingClient {

    static final Map<String, Geofence> FENCES = new LinkedHashMap<>();
    private static final Map<String, PendingIntent> INTENTS = new HashMap<>();

    private final Context context;

    GeofencingClient(Context context) {
        this.context = context;
    }

    /** Needs ACCESS_FINE_LOCATION, as on a phone; a fence with a known request id is replaced. */
    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return Tasks.forException(new SecurityException("geofencing requires permission ACCESS_FINE_LOCATION"));
        }
        synchronized (FENCES) {
            for (Geofence geofence : request.getGeofences()) {
                FENCES.put(geofence.getRequestId(), geofence);
                INTENTS.put(geofence.getRequestId(), pendingIntent);
            }
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(List<String> requestIds) {
        synchronized (FENCES) {
            for (String requestId : requestIds) {
                FENCES.remove(requestId);
                INTENTS.remove(requestId);
            }
        }
        return Tasks.forResult(null);
    }

    public List<Geofence> getGeofences() {
        synchronized (FENCES) {
            return new ArrayList<>(FENCES.values());
        }
    }

    public PendingIntent getPendingIntent(String requestId) {
        synchronized (FENCES) {
            return INTENTS.get(requestId);
        }
    }
}
