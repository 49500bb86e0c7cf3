package com.pelsanix.maps.rutas;

import android.os.AsyncTask;

import es.allatro.bancamovil.maps.OficinaClusterItem;
import com.pelsanix.maps.OficinaMapFragment;

import es.allatro.bancamovil.maps.rutas.MapRouteResult;

import java.util.Map;

/**
 * Works out the route to an office in the background and hands it to the map. The directions
 * service is not reachable here: the route is the straight line between both positions.
 */
public class RouteTask extends AsyncTask<Map<String, String>, Void, MapRouteResult> {

    private final OficinaMapFragment fragment;
    private final OficinaClusterItem item;

    public RouteTask(OficinaMapFragment fragment, OficinaClusterItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    protected MapRouteResult doInBackground(Map<String, String>... requests) {
        return MapRouteResult.between(requests[0]);
    }

    @Override
    protected void onPostExecute(MapRouteResult result) {
        fragment.handleRouteResult(result, item);
    }
}
