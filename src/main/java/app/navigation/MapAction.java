package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.geo.GeoPoint;
import app.ui.base.BaseContextHelper;
import es.allatro.bancamovil.maps.MapActivity;

/**
 * Launches the map activity.
 *
 */
public class MapAction extends BaseContextHelper {

    /**
     * The map location.
     */
    private GeoPoint location;

    /**
     * Creates a {@code MapAction} to be launched with {@link #launch()}.
     *
     * @param context  The context.
     * @param location The map location.
     */
    public MapAction(Context context, GeoPoint location) {
        super(context);
        // Set through the setter, so calling setLocation() before launch() changes the location
        // that is sent.
        setLocation(location);
    }

    @Override
    public void launch() {
        logExecution("MapActivityAction");
        Bundle extras = new Bundle();
        // The point travels as a Serializable extra; a null location ends up as a null "location"
        // value.
        extras.putSerializable("location", getLocation());
        Intent ventana = new Intent(getContext().getApplicationContext(), MapActivity.class);
        ventana.putExtras(extras);
        getContext().startActivity(ventana);
    }

    /**
     * @return the location
     */
    public GeoPoint getLocation() {
        return location;
    }

    /**
     * @param location the location to set
     */
    public void setLocation(GeoPoint location) {
        this.location = location;
    }
}
