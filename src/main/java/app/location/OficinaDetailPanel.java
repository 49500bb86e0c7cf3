/*
 * Fills the sliding office-detail panel of a map fragment from a single cluster item and wires up
 * the panel's buttons. bindOficina writes the address, name, distance, schedule and phone into
 * both the plain labels and their "sliding_" twins. Each tap handler logs an analytics action
 * through trackAction, then hands off to MapItemActions or to the fragment. bindOficina then calls
 * bindCashMachine and bindRouteDurations and reports the header height to the fragment. Panel
 * views are looked up through the host activity, while the route button and the route labels come
 * from the fragment's own view. The route button rebinds itself on every tap, switching between
 * walking and driving.
 */
package app.location;

import android.content.res.Resources;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elroro.CoreFacade;
import com.pelsanix.R;
import es.allatro.bancamovil.maps.OficinaClusterItem;
import com.pelsanix.maps.OficinaMapFragment;
import es.allatro.bancamovil.maps.rutas.MapRouteResult;
import com.pelsanix.vo.CentroSQLVO;
import app.log.DebugLog;
import app.maps.analytics.MapAnalyticsKeys;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.text.DecimalFormat;
import java.util.Hashtable;

/**
 * 
 * Helper para publicar en el panel de detalle de oficina.
 *
 */
public class OficinaDetailPanel {

	private static String logTag = "OficinaDetailHelper";
	/**
	 * Supplies resources, views, panel state and transport mode to every method here.
	 */
	private OficinaMapFragment mapFragment;
	
	public OficinaDetailPanel(OficinaMapFragment parent) {
		this.mapFragment = parent;
		
	}
	
	/**
	 * Actualiza el panel deslizante con los datos de la oficina y
	 * establece la altura de slide del panel (SlidingUpPanelLayout)
	 * @param item oficina con datos
	 */
	@SuppressWarnings("deprecation")
	public void bindOficina(final OficinaClusterItem item){
		// Two decimals with locale grouping, e.g. 1234.5 becomes "1,234.50" in a locale that
		// groups with commas.
		DecimalFormat df = new DecimalFormat("##,##0.00");
		
		TextView dirLbl = (TextView) findPanelView(R.id.addressLabel);
		TextView slidingDirLbl = (TextView) findPanelView(R.id.sliding_addressLabel);
		TextView distanceLbl = (TextView) findPanelView(R.id.distanceLabel);
		TextView slidingdistanceLbl = (TextView) findPanelView(R.id.sliding_distanceLabel);
		TextView horarioLbl = (TextView) findPanelView(R.id.horarioLabel);
		Button telefonoBtn= (Button) findPanelView(R.id.tlfnoButton);
		TextView telefonoLbl = (TextView) findPanelView(R.id.tlfnoLabel);
		
		View oficinaTelefonoLayout = findPanelView(R.id.laySoloTelefonoOficina);
		View oficinaTelefonoLayoutPM = findPanelView(R.id.layConTelefonoPM);
		
		Button telefonoGeneralBtn = (Button) findPanelView(R.id.tlfnoGeneralButton);
		
		ImageButton btnCerrar = (ImageButton) findPanelView(R.id.btnCerrar);
		Button btnAbrirMapas = (Button) findPanelView(R.id.btnAbrirMapas);
		Button btnCompartir = (Button) findPanelView(R.id.btnCompartirSocial);
		Button btnLlamar = (Button) findPanelView(R.id.btnLlamarTlf);
		TextView nombreLbl = (TextView) findPanelView(R.id.nombreLabel);
		TextView slidingnombreLbl = (TextView) findPanelView(R.id.sliding_nombreLabel);
		
		View navegarCaminando = findPanelView(R.id.btn_abrir_mapa_caminando);
		View navegarCoche = findPanelView(R.id.btn_abrir_mapa_coche);
		
		dirLbl.setText(item.getOffice().getAddress());
		slidingDirLbl.setText(item.getOffice().getAddress());
		
		if(item.getLocation() != null){
			String distance;
			// The distance is in km. Values under 1 are shown in metres, e.g. 0.4567 gives "456.70
			// m", while 2.5 gives "2.50 Km".
			if(item.getDistance() < 1)
				distance = df.format(item.getDistance() * 1000) + " m";
			else
				distance = df.format(item.getDistance()) + " Km";
			// Both distance labels get the same text, built by filling the maps_list_distance
			// format string with the distance.
			distanceLbl.setText(String.format(mapFragment.getResources().getString(R.string.maps_list_distance),distance));
			slidingdistanceLbl.setText(String.format(mapFragment.getResources().getString(R.string.maps_list_distance),distance));
		}else{
			// Without a location the labels are blanked, so text from the office bound earlier
			// does not remain.
			distanceLbl.setText("");
			slidingdistanceLbl.setText("");
		}
		nombreLbl.setText(item.getOffice().getName());
		slidingnombreLbl.setText(item.getOffice().getName());
		horarioLbl.setText(item.getOffice().getSchedule());
		
		telefonoBtn.setText(item.getOffice().getPhone());
		telefonoLbl.setText(item.getOffice().getPhone());
		
		// One actions object per bind, captured by every click handler below together with this
		// item.
		final MapItemActions actions = new MapItemActions(mapFragment);
				
		// The three phone views are enabled or disabled together. When dialing is unavailable
		// their listeners are set to null, so handlers from an earlier bind cannot fire.
		if (actions.isDialAvailable()) {
			telefonoLbl.setEnabled(true);
			telefonoLbl.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					trackAction(MapAnalyticsKeys.ACTION_CALL);
					actions.dialItemPhone(item);
				}
			});
			telefonoBtn.setEnabled(true);
			telefonoBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					trackAction(MapAnalyticsKeys.ACTION_CALL);
					actions.dialItemPhone(item);
				}
			});
			
			telefonoGeneralBtn.setEnabled(true);
			telefonoGeneralBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					trackAction(MapAnalyticsKeys.ACTION_CALL);
					// This button dials the appointment phone, not the office's own number.
					actions.dialAppointmentPhone();
				}
			});
		} else {
			telefonoLbl.setEnabled(false);
			telefonoLbl.setOnClickListener(null);
			telefonoBtn.setEnabled(false);
			telefonoBtn.setOnClickListener(null);
			telefonoGeneralBtn.setEnabled(false);
			telefonoGeneralBtn.setOnClickListener(null);
		}
		
		btnAbrirMapas.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				trackAction(MapAnalyticsKeys.ACTION_OPEN_MAPS);
				// The generic maps button passes a null mode; the walking and car buttons pass "w"
				// and "d".
				actions.launchNavigation(item, null);
			}
		});
		
		navegarCaminando.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				trackAction(MapAnalyticsKeys.ACTION_OPEN_MAPS_WALKING);
				actions.launchNavigation(item, "w");
				
			}
		});
		
		navegarCoche.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				trackAction(MapAnalyticsKeys.ACTION_OPEN_MAPS_CAR);
				actions.launchNavigation(item,"d");
				
			}
		});
		
		btnCompartir.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				trackAction(MapAnalyticsKeys.ACTION_SHARE);
				actions.shareItem(item);
				
			}
		});
		
		btnLlamar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				trackAction(MapAnalyticsKeys.ACTION_CALL);
				actions.dialItemPhone(item);
			}
		});
		
		btnCerrar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mapFragment.hidePanel();
				
			}
		});
		
		
		// The route button lives in the fragment's view, so findPanelView is not used for it.
		FloatingActionButton changeRouteButton = (FloatingActionButton) mapFragment.getView().findViewById(R.id.changeRouteButton);
		Button imgOficinaPM = (Button) findPanelView(R.id.imgOficinaPM);
		
		// Offices with isStatusE hide the route button and show the PM image and the PM phone
		// layout; all others get the opposite. bindRouteDurations runs after this and may hide the
		// route button when location is off. Calling it first would let the VISIBLE set here
		// override that.
		if(item.getOffice().isStatusE()){
			changeRouteButton.setVisibility(View.GONE);
			imgOficinaPM.setVisibility(View.VISIBLE);
			oficinaTelefonoLayoutPM.setVisibility(View.VISIBLE);
			oficinaTelefonoLayout.setVisibility(View.GONE);
		}else{
			changeRouteButton.setVisibility(View.VISIBLE);
			imgOficinaPM.setVisibility(View.GONE);
			oficinaTelefonoLayoutPM.setVisibility(View.GONE);
			oficinaTelefonoLayout.setVisibility(View.VISIBLE);
		}

		
		
		
		bindCashMachine(item);
		bindRouteDurations(item);		
		
		//Get height of content of panel plus a bottom margin
		View layout = findPanelView(R.id.oficina_info_main_header);
		// A header that has not been laid out yet reports 0, which leaves only the margin.
		int height = layout.getHeight();
		int marginBottom = 25;
		int finalHeight = height + marginBottom;
		// For example, a 300 px header is reported as 325.
		mapFragment.onPanelSlideState(finalHeight);
	}
	
	private View findPanelView(int resourceId) {
		// Searches the whole activity hierarchy, so the panel layout must already be inflated in
		// the host activity.
		return mapFragment.getHostActivity().findViewById(resourceId);
	}

	/**
	 * Bindea el estado de cajero de la oficina 
	 * @param item con los datos.
	 */
	private void bindCashMachine(OficinaClusterItem item) {
		LinearLayout cajeroLay = (LinearLayout) findPanelView(R.id.btnDisponeCajero);
		TextView cajeroText = cajeroLay.findViewById(R.id.disponeCajeroText);
		ImageView icono = cajeroLay.findViewById(R.id.icono_cajero);
		
		
		CentroSQLVO item2 = item.getOffice();
		// An ATM or mixed office gets the cash-machine icon and text; any other gets the
		// no-cash-machine pair.
		if(item2.isAtm() || item2.isMixed()) {
			icono.setImageDrawable(mapFragment.getResources().getDrawable(R.drawable.icon_cajero));
			cajeroText.setText(R.string.maps_hay_cajero);
		} else {
			icono.setImageDrawable(mapFragment.getResources().getDrawable(R.drawable.icon_no_cajero));
			cajeroText.setText(R.string.maps_no_hay_cajero);
		}
	}
	
	/**
	 * Pinta en el marcador la duracción de los diferentes recorridos
	 * @param item item en el que se pinta el tiempo
	 */
	public void bindRouteDurations(OficinaClusterItem item){
		
		// A missing route clears its label.
		if(item.getRoute() != null){
			// The walking label shows getRoute and the car label shows getReturnRoute, the same
			// pairing bindRouteButton uses for the two modes.
			String duration = formatDuration(item.getRoute());
			TextView tiempoCaminando = (TextView) findPanelView(R.id.tvTiempoCaminando);
			tiempoCaminando.setText(duration+" "+mapFragment.getResources().getString(R.string.maps_duration_walking));
		} else {
			((TextView) findPanelView(R.id.tvTiempoCaminando)).setText("");
		}
		
		if(item.getReturnRoute() != null){
			String duration = formatDuration(item.getReturnRoute());
			TextView tiempoCoche = (TextView) findPanelView(R.id.tvTiempoCoche);
			tiempoCoche.setText(duration+" "+mapFragment.getResources().getString(R.string.maps_duration_car));
		} else {
			((TextView) findPanelView(R.id.tvTiempoCoche)).setText("");
		}
		
		FloatingActionButton changeRouteButton = (FloatingActionButton) mapFragment.getView().findViewById(R.id.changeRouteButton);
		// With location on, the button is shown (unless isStatusE) and rebound for the fragment's
		// current mode. With location off it is hidden, and for isStatusE offices bindOficina has
		// already hidden it.
		if(mapFragment.isLocationEnabled()){
			if(!item.getOffice().isStatusE())
				changeRouteButton.setVisibility(View.VISIBLE);
			
			bindRouteButton(item, mapFragment.getTransportMode());
		}else{
			if(!item.getOffice().isStatusE())
				changeRouteButton.setVisibility(View.GONE);
		}
	}
	
	
	@SuppressWarnings("deprecation")
	private void bindRouteButton(final OficinaClusterItem item, int transportMode){
		FloatingActionButton changeRouteButton = (FloatingActionButton) mapFragment.getView().findViewById(R.id.changeRouteButton);
		TextView route_distance = (TextView) mapFragment.getView().findViewById(R.id.route_distance);
		TextView sliding_route_distance = (TextView) mapFragment.getView().findViewById(R.id.sliding_route_distance);
		
		// Any mode other than walkingMode is treated as driving.
		if(transportMode == mapFragment.walkingMode){
			int drawable = R.drawable.icon_peaton;
			// The white icon is used while the panel is collapsed. The icon reflects the panel
			// state only at bind time.
			if(mapFragment.getPanelState()==SlidingUpPanelLayout.PanelState.COLLAPSED)
				drawable = R.drawable.icon_peaton_blanco;
			changeRouteButton.setImageDrawable(mapFragment.getResources().getDrawable(drawable));
			changeRouteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DebugLog.debugWithTag(logTag, "Cambiando la ruta");
					// A tap first rebinds for the other mode, which updates the icon, the listener
					// and the labels. It then stores that mode in the fragment and draws the route
					// for it, so repeated taps alternate between the two modes.
					bindRouteButton(item, mapFragment.drivingMode);
					trackAction(MapAnalyticsKeys.ACTION_CHANGE_ROUTE_CAR);
					mapFragment.setTransportMode(mapFragment.drivingMode);
					mapFragment.drawRoute(item.getReturnRoute(), item);
				}
			});
			// These labels show a duration, or "- - -" when the route is null.
			route_distance.setText(formatDuration(item.getRoute()));
			sliding_route_distance.setText(formatDuration(item.getRoute()));
			
		}else{
			int drawable = R.drawable.icon_coche_azul;
			if(mapFragment.getPanelState()==SlidingUpPanelLayout.PanelState.COLLAPSED)
				drawable = R.drawable.icon_coche_blanco;
			changeRouteButton.setImageDrawable(mapFragment.getResources().getDrawable(drawable));
			changeRouteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DebugLog.debugWithTag(logTag, "Cambiando la ruta");
					bindRouteButton(item, mapFragment.walkingMode);
					trackAction(MapAnalyticsKeys.ACTION_CHANGE_ROUTE_WALKING);
					mapFragment.setTransportMode(mapFragment.walkingMode);
					mapFragment.drawRoute(item.getRoute(), item);
				}
			});
			route_distance.setText(formatDuration(item.getReturnRoute()));
			sliding_route_distance.setText(formatDuration(item.getReturnRoute()));
		}
		
	}

	/**
	 * Formatea la duración en la ruta para que se muestre como días, horas y minutos, pluralizados
	 * @param route ruta con la duración
	 * @return la duración formateada, o "- - -" si no hay ruta
	 */
	private String formatDuration(MapRouteResult route ){
		if(route != null) {

			// Seconds below a whole minute are dropped, e.g. 3725 s gives hours 1 and minutes 2.
			int seconds = route.getDurationValue();
			int minutes = (seconds/60)%60;
			int hours = (seconds/3600)%24;
			int days = (seconds/86400)%365;

			Resources r = mapFragment.getResources();

			// With days, only days and hours are shown, e.g. 90061 s gives 1 day and 1 hour.
			// Otherwise hours and minutes are shown, or minutes alone, so under 60 s yields the
			// 0-minute plural.
			if (days > 0)
				return r.getQuantityString(R.plurals.map_dias, days, days) + ", " +  r.getQuantityString(R.plurals.map_horas, hours, hours);
			if (hours > 0)
				return r.getQuantityString(R.plurals.map_horas, hours, hours) + ", " +  r.getQuantityString(R.plurals.map_minutos, minutes, minutes);
			else
				return  r.getQuantityString(R.plurals.map_minutos, minutes,minutes);
		} else {
			return "- - -";
		}
	}
	
	
	
	private void trackAction(String action) {
		// Every panel action goes out as the single ACTION_DETAIL event, told apart by its
		// "tipo_accion" value.
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("tipo_accion", action);
		CoreFacade.registerEventWithParams(MapAnalyticsKeys.ACTION_DETAIL , params);
	}
	
}
