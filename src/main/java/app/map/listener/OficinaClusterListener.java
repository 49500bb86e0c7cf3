package app.map.listener;

import es.allatro.bancamovil.maps.OficinaClusterItem;

/**
 * Interfaz para recibir un evento cuando se hace tap
 * sobre uno de los elementos del clúster.
 */
public interface OficinaClusterListener {

    /**
     * Receives only the item that was tapped, not its cluster.
     */
    void onOficinaClicked(OficinaClusterItem oficina);
}
