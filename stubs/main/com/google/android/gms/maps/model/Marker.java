// Stand-in for play-services-maps' Marker: a marker the map holds until remove(). getIcon,
// getAnchorU and getAnchorV are not in the real API: they let a test read what the marker shows.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> shown;
    private LatLng position;
    private final BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;

    /** Made by GoogleMap.addMarker; shown is the map's list of markers. */
    public Marker(MarkerOptions options, List<Marker> shown) {
        this.shown = shown;
        this.position = options.position;
        this.icon = options.icon;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
    }

    public void remove() {
        shown.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latlng) {
        position = latlng;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }
}
