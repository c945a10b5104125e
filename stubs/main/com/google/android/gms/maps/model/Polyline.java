// Stand-in for play-services-maps' Polyline: a line the map holds until remove().
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * No setters such as setPoints, setColor or setPattern here, unlike the library's Polyline; values
 * stay as constructed.
 */
public final class Polyline {

    private final List<Polyline> shown;
    private final List<LatLng> points;
    private final float width;
    private final int color;
    private final boolean geodesic;
    private final List<PatternItem> pattern;

    /** Made by GoogleMap.addPolyline; shown is the map's list of polylines. */
    public Polyline(PolylineOptions options, List<Polyline> shown) {
        this.shown = shown;
        this.points = new ArrayList<>(options.points);
        this.width = options.width;
        this.color = options.color;
        this.geodesic = options.geodesic;
        this.pattern = options.pattern == null ? null : new ArrayList<>(options.pattern);
    }

    public void remove() {
        shown.remove(this);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public boolean isGeodesic() {
        return geodesic;
    }

    public List<PatternItem> getPattern() {
        return pattern;
    }
}
