/*
 * Customizes the default cluster renderer's single-item markers. Each marker gets one of three
 * icons chosen from the item's office record, plus the item's title and snippet. The three bitmap
 * descriptors are built once in the constructor and shared by every marker, while grouped clusters
 * keep the default rendering.
 */
package es.allatro.bancamovil.maps;

import android.content.Context;

import com.pelsanix.vo.CentroSQLVO;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import es.caixagalicia.activamovil.R;

/**
 * Draws office and ATM markers with their own icons.
 */
public class OficinaClusterRenderer extends DefaultClusterRenderer<OficinaClusterItem> {

    private BitmapDescriptor cashIcon;
    private BitmapDescriptor officeIcon;
    private BitmapDescriptor miniOfficeIcon;

    public OficinaClusterRenderer(Context context, GoogleMap map, ClusterManager<OficinaClusterItem> clusterManager) {
        super(context, map, clusterManager);
        cashIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_localizacion_cajero);
        officeIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_oficina);
        miniOfficeIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_oficinas_pm_mini);
    }

    @Override
    protected void onBeforeClusterItemRendered(OficinaClusterItem photoMapItem, MarkerOptions markerOptions) {
        configureOptions(photoMapItem, markerOptions);
    }

    @Override
    protected void onClusterItemRendered(OficinaClusterItem clusterItem, Marker marker) {
        configureMarker(clusterItem, marker);
    }

    protected void configureOptions(OficinaClusterItem item, MarkerOptions markerOptions) {
        // Default options are applied first so that the icon and texts set below override them.
        super.onBeforeClusterItemRendered(item, markerOptions);
        final CentroSQLVO office = item.getOffice();
        // The ATM check comes first, so an ATM record gets the cash icon whatever its status.
        // Otherwise, status E picks the mini office icon and anything else gets the regular one.
        // String.valueOf turns a null title into the text "null".
        markerOptions.icon(office.isAtm() ? cashIcon : office.isStatusE() ? miniOfficeIcon : officeIcon).title(String.valueOf(item.getTitle())).snippet(item.getSnippet());
    }

    protected void configureMarker(OficinaClusterItem item, Marker marker) {
        super.onClusterItemRendered(item, marker);
    }
}
