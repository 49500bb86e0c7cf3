package app.maps.listeners;

import com.pelsanix.maps.OficinaClusterItem;

/**
 * Receives the item chosen on the clustered map.
 */
public interface ClusterItemListener {
    void onItemSelected(OficinaClusterItem item);
}
