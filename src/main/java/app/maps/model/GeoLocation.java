/*
 * A mutable latitude and longitude pair in doubles. It is Serializable, so it can travel in a
 * Bundle as MapActivityAction does.
 */
package app.maps.model;

import java.io.Serializable;

public class GeoLocation implements Serializable {

    private double latitude;
    private double longitude;

    //region CONSTRUCTOR

    public GeoLocation(double latitude, double longitude) {
        // Both values go through the setters, which store them as given with no range check.
        setLatitude(latitude);
        setLongitude(longitude);
    }

    //endregion

    //region GETTER SETTER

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
    //endregion

}
