/*
 * One callback that delivers a selected OficinaClusterItem to its listener.
 */
package app.maps.listeners;

import es.allatro.bancamovil.maps.OficinaClusterItem;

public interface ClusterItemListener {
    void onItemSelected(OficinaClusterItem item);
}
