// Stand-in for play-services-location's Geofence: a circle around a point whose entering or leaving
// is reported, with a Builder. getLatitude/getLongitude/getRadius/getTransitionTypes let a test read
// a recorded fence.
package com.google.android.gms.location;

public interface Geofence {

    int GEOFENCE_TRANSITION_ENTER = 1;
    int GEOFENCE_TRANSITION_EXIT = 2;

    String getRequestId();

    double getLatitude();

    double getLongitude();

    float getRadius();

    int getTransitionTypes();

    final class Builder {

        private String requestId;
        private double latitude;
        private double longitude;
        private float radius;
        private long expirationDuration;
        private int transitionTypes;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        /** radius in meters */
        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        /** Kept only: recorded fences do not expire. */
        public Builder setExpirationDuration(long durationMillis) {
            expirationDuration = durationMillis;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        public Geofence build() {
            // Only a missing request id is rejected here. The real Builder also throws when
            // transition types, expiration or circular region were not set.
            if (requestId == null) {
                throw new IllegalArgumentException("Request ID not set.");
            }
            String id = requestId;
            double lat = latitude;
            double lng = longitude;
            float r = radius;
            int types = transitionTypes;
            return new Geofence() {
                public String getRequestId() { return id; }
                public double getLatitude() { return lat; }
                public double getLongitude() { return lng; }
                public float getRadius() { return r; }
                public int getTransitionTypes() { return types; }
                @Override
                public String toString() { return "Geofence[" + id + "]"; }
            };
        }
    }
}
