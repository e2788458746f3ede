/* Stand-in for the indoor-location SDK's positioning state: where the device is and how sure. */
package com.alrirex.android;

public class ServiceState {
    public static class GeoPoint {
        private final double latitude;
        private final double longitude;

        public GeoPoint(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }

    private final GeoPoint geoPoint;
    private final double uncertainty;

    public ServiceState(GeoPoint geoPoint, double uncertainty) {
        this.geoPoint = geoPoint;
        this.uncertainty = uncertainty;
    }

    public GeoPoint getGeoPoint() {
        return geoPoint;
    }

    public double getUncertainty() {
        return uncertainty;
    }
}
