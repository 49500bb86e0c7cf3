/*
 * Keeps a map's cluster manager in step with the camera: on each camera change the manager is
 * refilled with the fragment's items inside the visible region and then reclustered. While the
 * filtering flag is set, that refill is skipped, so items placed through clearClusterItems and
 * addClusterItem stay and only the clustering is redone.
 */
package com.pelsanix.maps;

import es.allatro.bancamovil.maps.OficinaClusterItem;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

public class ClusterCameraListener<T extends ClusterItem> implements GoogleMap.OnCameraChangeListener {

  private GoogleMap map;

  private ClusterManager<OficinaClusterItem> clusterManager;

  private boolean filtering = false;

  private OficinaMapFragment mapFragment;


  public ClusterCameraListener(OficinaMapFragment mapFragment, GoogleMap map, ClusterManager clusterManager) {
    this.mapFragment = mapFragment;
    this.map = map;
    this.clusterManager = clusterManager;
    // Registering here means that building the listener replaces whatever camera-change listener
    // the map had before.
    this.map.setOnCameraChangeListener(this);
  }

  @Override
  public void onCameraChange(CameraPosition position) {
    //Nueva zona visible, sacamos coordenadas de la zona visible que me permite después filtrar los items del cluster
    LatLngBounds newBounds = map.getProjection().getVisibleRegion().latLngBounds;

    // Without filtering, the set is rebuilt from scratch, so items that scrolled out of view drop
    // off the map and items that came into view are added.
    if (!isFiltering()) {
      clusterManager.clearItems();
      for (OficinaClusterItem item : mapFragment.getItems()) {
        if (newBounds.contains(item.getPosition())) {
          clusterManager.addItem(item);
        }
      }
    }
    clusterManager.onCameraIdle();
    clusterManager.cluster();
  }

  public boolean isFiltering() {
    return filtering;
  }

  public void setFiltering(boolean filtering) {
    this.filtering = filtering;
  }

  public void clearClusterItems() {
    this.clusterManager.clearItems();
  }

  public void addClusterItem(OficinaClusterItem item) {
    this.clusterManager.addItem(item);
  }

}
