// Stand-in for play-services-maps' Dot: a dot in a polyline's stroke pattern.
package com.google.android.gms.maps.model;

public final class Dot extends PatternItem {

    public Dot() {
    }
}
