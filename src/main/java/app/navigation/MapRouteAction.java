package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.geo.GeoPoint;
import app.ui.base.BaseContextHelper;
import es.allatro.bancamovil.maps.MapActivity;
import es.allatro.bancamovil.maps.OficinaClusterItem;

/**
 * Launches the map activity with a route to an office.
 *
 */
public class MapRouteAction extends BaseContextHelper {

    /**
     * The destination office.
     */
    private OficinaClusterItem office;

    /**
     * Creates a {@code MapRouteAction} to be launched with {@link #launch()}.
     *
     * @param context The context.
     * @param office  The destination office.
     */
    public MapRouteAction(Context context, OficinaClusterItem office) {
        super(context);
        // The office is only read in launch(), so a null office fails there and not at
        // construction.
        this.office = office;
    }

    @Override
    public void launch() {
        logExecution("MapRouteActivityAction");
        Bundle extras = new Bundle();
        // A fresh GeoPoint is built from the phone's position the office was listed by and sent
        // under the same "location" key as MapAction. The destination is the office's code, which
        // the map matches its offices by to open that one.
        extras.putSerializable("location",  new GeoPoint(office.getLocation().getLatitude(), office.getLocation().getLongitude()));
        extras.putString("destination", office.getOffice().getCode());
        Intent ventana = new Intent(getContext().getApplicationContext(), MapActivity.class);
        ventana.putExtras(extras);
        getContext().startActivity(ventana);
    }
}
