// Stand-in for play-services-maps' BitmapDescriptor: names the image a marker shows, a drawable
// resource or a Bitmap. Two descriptors are equal when they name the same resource or Bitmap.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BitmapDescriptor
                && ((BitmapDescriptor) other).resourceId == resourceId
                && ((BitmapDescriptor) other).bitmap == bitmap;
    }

    @Override
    public int hashCode() {
        return 31 * resourceId + System.identityHashCode(bitmap);
    }
}
