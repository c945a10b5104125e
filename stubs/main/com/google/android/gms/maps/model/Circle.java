// Stand-in for play-services-maps' Circle: a circle the map holds until remove().
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * No setters such as setRadius or setFillColor here, unlike the library's Circle; values stay as
 * constructed.
 */
public final class Circle {

    private final List<Circle> shown;
    private final LatLng center;
    private final double radius;
    private final int strokeColor;
    private final int fillColor;
    private final float strokeWidth;

    /** Made by GoogleMap.addCircle; shown is the map's list of circles. */
    public Circle(CircleOptions options, List<Circle> shown) {
        this.shown = shown;
        this.center = options.center;
        this.radius = options.radius;
        this.strokeColor = options.strokeColor;
        this.fillColor = options.fillColor;
        this.strokeWidth = options.strokeWidth;
    }

    public void remove() {
        shown.remove(this);
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }
}
