/*
 * Refills a cluster manager from the map fragment's items on every camera change, keeping only
 * items whose position lies in the visible region, and then reclusters. The constructor registers
 * the listener on the map, so creating an instance attaches it. When the filter flag is set, the
 * refill is skipped and the items added through addItem stay in place, still reclustered on each
 * move.
 */
package es.allatro.bancamovil.maps;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

public class OficinaCameraListener<T extends ClusterItem> implements GoogleMap.OnCameraChangeListener {

    private boolean filterEnabled = false;
    private ToxoMapFragment mapFragment;
    private GoogleMap map;
    private ClusterManager<OficinaClusterItem> clusterManager;

    public OficinaCameraListener(ToxoMapFragment mapFragment, GoogleMap map, ClusterManager clusterManager) {
        super();
        this.mapFragment = mapFragment;
        this.map = map;
        this.clusterManager = clusterManager;
        map.setOnCameraChangeListener(this);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        final LatLngBounds visibleBounds = map.getProjection().getVisibleRegion().latLngBounds;
        if (!isFilterEnabled()) {
            clusterManager.clearItems();
            // Items outside the view are dropped, so a marker panned out of sight disappears until
            // the camera brings it back.
            for (OficinaClusterItem poi : mapFragment.getItems()) {
                if (visibleBounds.contains(poi.getPosition())) {
                    clusterManager.addItem(poi);
                }
            }
        }
        clusterManager.onCameraIdle();
        clusterManager.cluster();
    }

    public boolean isFilterEnabled() {
        return filterEnabled;
    }

    public void setFilterEnabled(boolean filterEnabled) {
        this.filterEnabled = filterEnabled;
    }

    public void clearItems() {
        clusterManager.clearItems();
    }

    public void addItem(OficinaClusterItem item) {
        clusterManager.addItem(item);
    }
}
