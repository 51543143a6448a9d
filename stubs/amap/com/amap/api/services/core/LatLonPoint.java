// Stand-in for the AMap search SDK: a point (latitude, longitude in degrees).
package com.amap.api.services.core;

public class LatLonPoint {
    private double latitude;
    private double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }

    /** Great-circle distance to another point, in metres. */
    public float distanceTo(LatLonPoint o) {
        double lat1 = Math.toRadians(latitude), lat2 = Math.toRadians(o.latitude);
        double dLat = lat2 - lat1, dLng = Math.toRadians(o.longitude - longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (float) (2 * 6378137.0 * Math.asin(Math.min(1, Math.sqrt(h))));
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
