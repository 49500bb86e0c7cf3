/*
 * Lists up to ten centres nearest the device, but only once both a location fix and the centre
 * list are available. OficinasLoader loads the centres and the shared LocationHelper supplies the
 * position. Each callback stores its value and calls showCentros, which does nothing until both
 * are set, so the two can arrive in either order. Both values are saved in the instance state, so
 * a recreated fragment does not fetch them again. The host activity must implement
 * CajerosListener, which receives the loading, reload and menu events.
 */
package es.allatro.bancamovil.operations.recargamonedero;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsanix.vo.CentroSQLVO;
import com.google.android.gms.location.LocationListener;

import app.map.listener.OficinaClusterListener;
import app.map.util.MapUtils;
import app.maps.helpers.LocationHelper;
import app.navigation.MapRouteAction;
import adapters.OfficeListAdapter;
import office.callback.OficinasCallback;
import office.data.OficinasLoader;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.fragments.ReferenceFragment;
import es.allatro.bancamovil.maps.OficinaClusterItem;
import es.allatro.bancamovil.maps.OficinaDistanceComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CajerosListFragment extends ReferenceFragment implements LocationListener, OficinasCallback, OficinaClusterListener
{

	/**
	 * The host calls: showLoading when the position search starts, onReload when the list or the
	 * not-found view replaces the search view, and getRecentContacts3 when the menu item with id 1
	 * is clicked.
	 */
	public interface CajerosListener
	{
		public void getRecentContacts3();
		public void onReload();
		public void showLoading();
	}

	public static String TAG = "ListaCajerosFormFragment";

	public long locationIntervalMillis = 10 * 1000;

	CajerosListener cajerosListener;
	private MenuItem menuItem;
	private ListView listView;
	private LinearLayout listaContainer;
	private LinearLayout buscandoContainer;
	private LinearLayout noEncontradoContainer;
	private TextView instruccionesText;
	/**
	 * centros and location must both be non-null before showCentros renders anything, and
	 * onSaveInstanceState saves each one that is set.
	 */
	private List<CentroSQLVO> centros;
	private Location location;
	private OficinasLoader centrosLoader;

	/**
	 * Builds a new instance whose arguments set hasBack to false and hasQuit to true.
	 */
	public static CajerosListFragment showFavoriteButton()
	{
		CajerosListFragment cajerosListFragment = new CajerosListFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("hasBack", false);
		bundle.putBoolean("hasQuit", true);
		cajerosListFragment.setArguments(bundle);
		return cajerosListFragment;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		if (menu != null)
		{
			// Only the item with id 1 gets a click handler, and nothing is attached when the menu
			// has no such item.
			menuItem = menu.findItem(1);
			if (menuItem != null)
			{
				menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
				{

					@Override
					public boolean onMenuItemClick(MenuItem item)
					{
						cajerosListener.getRecentContacts3();
						// Returning false leaves the click unconsumed, so normal menu item
						// handling still runs.
						return false;
					}
				});
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The centres are loaded again only when the saved state lacks them. A saved location is
		// restored separately, so if both survive, onStart can render at once without waiting for
		// callbacks.
		if (savedInstanceState != null)
		{
			if (savedInstanceState.containsKey("centros"))
			{
				centros = savedInstanceState.getParcelableArrayList("centros");
			}
			else
			{
				getTutorialMenuItem();
			}
			if (savedInstanceState.containsKey("location"))
			{
				location = savedInstanceState.getParcelable("location");
			}
		}
		else
		{
			getTutorialMenuItem();
		}

		// Required so that onCreateOptionsMenu is called for this fragment.
		setHasOptionsMenu(true);
	}

	/**
	 * Creates a loader with this fragment as its callback and starts it, and the list arrives in
	 * onOficinasLoaded. It needs getActivity(), which is already set because onCreate runs after
	 * onAttach.
	 */
	private void getTutorialMenuItem()
	{
		centrosLoader = new OficinasLoader(getActivity(), this);
		centrosLoader.loadOficinas();
		
	}

	@Override
	public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState)
	{
		View result = pInflater.inflate(R.layout.fragment_lista_cajeros_form, pContainer, false);

		listView = (ListView) result.findViewById(R.id.listaDistancias);
		listaContainer = (LinearLayout) result.findViewById(R.id.contenedorListaCajeros);
		buscandoContainer = (LinearLayout) result.findViewById(R.id.contenedorBuscando);
		noEncontradoContainer = (LinearLayout) result.findViewById(R.id.contenedorNoEncontrado);
		instruccionesText = (TextView) result.findViewById(R.id.textoInstruccionesCajeros);
		// Hides any custom action-bar view and shows the inherited title.
		getActionBar().setDisplayShowCustomEnabled(false);
		getActionBar().setTitle(title);

		return result;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (centros != null)
		{
			// Copied into an ArrayList because putParcelableArrayList takes that type and centros
			// is only declared as a List.
			outState.putParcelableArrayList("centros", new ArrayList(centros));
		}
		if (location != null)
		{
			outState.putParcelable("location", location);
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// Without a saved fix, location updates are requested only when location is enabled;
		// otherwise the not-found view is shown. With a fix, the list renders at once, provided
		// the centres are also present.
		if (location == null)
		{
			if (MapUtils.isLocationEnabled(getActivity()))
			{
				getContinueButton();
				LocationHelper.getInstance().addListener(this);
				LocationHelper.getInstance().connect(getActivity());
			} else
			{
				showNotFound();
			}
		} else
		{
			showCentros();
		}
	}

	/**
	 * Switches to the searching state, where buscandoContainer is the only visible container, and
	 * tells the host that loading has started.
	 */
	private void getContinueButton()
	{
		if (cajerosListener != null)
		{
			cajerosListener.showLoading();
		}
		buscandoContainer.setVisibility(View.VISIBLE);
		listaContainer.setVisibility(View.GONE);
		noEncontradoContainer.setVisibility(View.GONE);
	}

	private void showNotFound()
	{
		// Acts only while the fragment is visible and buscandoContainer is showing; otherwise
		// nothing changes.
		if (isVisible() && buscandoContainer.getVisibility() == View.VISIBLE)
		{
			if (cajerosListener != null)
			{
				cajerosListener.onReload();
			}
			buscandoContainer.setVisibility(View.GONE);
			listaContainer.setVisibility(View.GONE);
			noEncontradoContainer.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE, so the instructions text keeps its space in the layout.
			instruccionesText.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			// Fails for hosts that do not implement CajerosListener, and the rethrown exception
			// includes the activity's description.
			cajerosListener = (CajerosListener) activity;
		} catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// Cleared so that late location or office callbacks do not reach a detached host, and the
		// shared location helper no longer holds this fragment.
		cajerosListener = null;
		LocationHelper.getInstance().removeListener(this);
	}

	@Override
	public void onLocationChanged(Location pLocation)
	{
		// Each delivered fix replaces the stored one, and the list is rebuilt and re-sorted
		// against it.
		location = pLocation;
		showCentros();
	}

	@Override
	public void onOficinasLoaded(List<CentroSQLVO> pOficinas)
	{
		centros = pOficinas;
		showCentros();
	}
	
	/**
	 * Each centre becomes an OficinaClusterItem and the items are sorted by
	 * OficinaDistanceComparator against the current location. Only the first ten are kept: with 25
	 * centres, indices 0 to 9 remain. The list view then replaces the search and not-found views,
	 * and the host is told to reload.
	 */
	private void showCentros()
	{
		if ((location != null) && (centros != null))
		{
			ArrayList<OficinaClusterItem> items = new ArrayList<OficinaClusterItem>();

			if (centros != null)
			{
				for (CentroSQLVO centro : centros)
				{
					items.add(new OficinaClusterItem(centro, location));
				}
			}

			Collections.sort(items, new OficinaDistanceComparator(location));

			ArrayList<OficinaClusterItem> meIteroCien = new ArrayList<>();
			// Ten or fewer items are used as they are.
			if (items.size() > 10)
			{
				for (int i = 0; i < 10; i++)
				{
					meIteroCien.add((OficinaClusterItem) items.get(i));
				}
				items = meIteroCien;
			}

			listView.setAdapter(new OfficeListAdapter(getActivity(), this, items));

			listaContainer.setVisibility(View.VISIBLE);
			instruccionesText.setVisibility(View.VISIBLE);
			noEncontradoContainer.setVisibility(View.GONE);
			buscandoContainer.setVisibility(View.GONE);
			if (cajerosListener != null)
			{
				cajerosListener.onReload();
			}
		}

	}

	@Override
	public void onOficinaClicked(OficinaClusterItem pOficina)
	{
		// A route to the chosen centre opens only when App.isGooglePlayAvailable() is true;
		// otherwise the click does nothing.
		if (App.isGooglePlayAvailable())
		{
			new MapRouteAction(getActivity(), pOficina).launch();
		}
	}

}
