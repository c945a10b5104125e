// Stand-in for play-services-maps' Polygon: an area the map holds until remove().
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {

    private final List<Polygon> shown;
    private final List<LatLng> points;
    private final float strokeWidth;
    private final int strokeColor;

    /** Made by GoogleMap.addPolygon; shown is the map's list of polygons. */
    public Polygon(PolygonOptions options, List<Polygon> shown) {
        this.shown = shown;
        this.points = new ArrayList<>(options.points);
        this.strokeWidth = options.strokeWidth;
        this.strokeColor = options.strokeColor;
    }

    public void remove() {
        shown.remove(this);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }
}
