/*
 * Holds a latitude and longitude pair as plain doubles with no range checks; the constructor goes
 * through the setters, so both ways of setting a value assign it the same way.
 */
package app.geo;

import java.io.Serializable;

public class GeoPoint implements Serializable {
    private double latitude;
    private double longitude;

    public GeoPoint(double latitude, double longitude) {
        setLatitude(latitude);
        setLongitude(longitude);
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
