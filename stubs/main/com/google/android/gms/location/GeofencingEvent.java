// Stand-in for play-services-location's GeofencingEvent: reads a fence's transition from the intent
// its PendingIntent was sent with. The extras (EXTRA_TRANSITION, an int; EXTRA_REQUEST_IDS, a
// String[]) are this stand-in's own; on a phone Google Play services fills them in.
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class GeofencingEvent {

    public static final String EXTRA_TRANSITION = "com.google.android.gms.location.EXTRA_TRANSITION";
    public static final String EXTRA_REQUEST_IDS = "com.google.android.gms.location.EXTRA_REQUEST_IDS";

    private final int transition;
    private final List<Geofence> triggeringGeofences = new ArrayList<>();

    private GeofencingEvent(Intent intent) {
        transition = intent.getIntExtra(EXTRA_TRANSITION, -1);
        String[] requestIds = intent.getStringArrayExtra(EXTRA_REQUEST_IDS);
        if (requestIds != null) {
            for (String requestId : requestIds) {
                Geofence recorded;
                synchronized (GeofencingClient.FENCES) {
                    recorded = GeofencingClient.FENCES.get(requestId);
                }
                triggeringGeofences.add(recorded != null ? recorded : new Geofence.Builder().setRequestId(requestId).build());
            }
        }
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        return new GeofencingEvent(intent);
    }

    /** -1 when the intent carries no transition. */
    public int getGeofenceTransition() {
        return transition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return new ArrayList<>(triggeringGeofences);
    }
}
