/*
 * Draws office map markers for a cluster manager: the two rendering hooks only forward to
 * styleMarker and onItemRendered, which call the default renderer first and then apply this
 * class's icon, title and snippet. The three icons are loaded once per renderer instance and
 * shared by every marker it draws.
 */
package com.pelsanix.maps;

import es.allatro.bancamovil.maps.OficinaClusterItem;
import android.content.Context;

import com.pelsanix.R;
import com.pelsanix.vo.CentroSQLVO;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

/**
 * Esta clase implementa el rendering de marcadores de un mapa, con un icono diferente según el "marcador" sea de un
 * cajero/atm o de una oficina (o "centro").
 * El Cluster Manager decide el "icono" asociado a cada marcador llamando a "onBeforeClusterItemRendered".
 */
public class OficinaClusterRenderer extends DefaultClusterRenderer<OficinaClusterItem> {

  private BitmapDescriptor cashierIcon = BitmapDescriptorFactory
          .fromResource(R.drawable.icon_localizacion_cajero);

  private BitmapDescriptor officeIcon = BitmapDescriptorFactory
          .fromResource(R.drawable.icon_oficina);

  private BitmapDescriptor miniOfficeIcon = BitmapDescriptorFactory
          .fromResource(R.drawable.icon_oficinas_pm_mini);

  public OficinaClusterRenderer(Context context, GoogleMap map,
                                ClusterManager<OficinaClusterItem> clusterManager) {
    super(context, map, clusterManager);
  }

  @Override
  protected void onBeforeClusterItemRendered(OficinaClusterItem item,
                                             MarkerOptions markerOptions) {
    styleMarker(item, markerOptions);
  }

  /**
   * Calling super first lets the default options be set and then overwritten here; a subclass
   * overriding this method changes every item's marker, because onBeforeClusterItemRendered routes
   * through it.
   */
  protected void styleMarker(OficinaClusterItem item, MarkerOptions markerOptions) {
    super.onBeforeClusterItemRendered(item, markerOptions);
    CentroSQLVO currentCentro = item.getOffice();

    BitmapDescriptor icon;
    // The checks run in order, so an ATM centre gets the cashier icon even when it also has status
    // E; the plain office icon is the fallback.
    if (currentCentro.isAtm()) {
      icon = cashierIcon;
    } else if (currentCentro.isStatusE()) {
      icon = miniOfficeIcon;
    } else {
      icon = officeIcon;
    }
    // String.valueOf shows a null title as the text "null" instead of failing.
    markerOptions.icon(icon)
                  .title(String.valueOf(item.getTitle()))
                  .snippet(item.getSnippet());
  }

  @Override
  protected void onClusterItemRendered(OficinaClusterItem item, Marker marker) {
    onItemRendered(item, marker);
  }

  protected void onItemRendered(OficinaClusterItem item, Marker marker) {
    super.onClusterItemRendered(item, marker);
  }

}
