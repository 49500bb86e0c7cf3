/*
 * Activity showing one holding's details, read from the intent extras "valorVO" and
 * "numeroDepositante", with a DesgloseValoresFragment beneath that lists its lots. It acts as that
 * fragment's DesgloseValoresListener, giving it the depositor number and ValorVO and receiving its
 * screen-level replies. An options-menu item records an event and opens the holding's quote
 * through ValoresHelper.detalleValores.
 */
package es.allatro.bancamovil.reports.valores;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elroro.screen.activity.GenericReportActivity;

import activa.model.ModelAction;
import app.log.DebugLog;
import app.session.SessionCache;
import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.vo.ValorVO;

public class ValorDetailActivity extends GenericReportActivity implements DesgloseValoresFragment.DesgloseValoresListener  {

	private ValorVO valor;
	private String numeroDepositante;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sherlock_valor_detail);
		getSupportActionBar().setTitle(getString(R.string.title_Valores));
		
		// Extras are required: without them extras is null and the next line throws
		// NullPointerException; a missing "valorVO" fails at the first header field.
		Bundle extras = getIntent().getExtras();
		this.numeroDepositante = extras.getString("numeroDepositante");
		this.valor = (ValorVO) extras.getSerializable("valorVO");
		
		((TextView)findViewById(R.id.inversionDetalleNombre)).setText(valor.getNombre());
		((TextView)findViewById(R.id.inversionDetalleCotizacion)).setText(valor.getCotizacion());
		((TextView)findViewById(R.id.inversionDetalleNumeroTitulos)).setText(valor.getNumeroTitulos());
		((TextView)findViewById(R.id.inversionDetalleEfectivo)).setText(valor.getEfectivo());
		((TextView)findViewById(R.id.inversionDetallePlusvalia)).setText(valor.getPlusvalia());
		((TextView)findViewById(R.id.inversionDetallePrecioAdquisicion)).setText(valor.getPrecioAdquisicion());
		((TextView)findViewById(R.id.inversionDetalleMonedaAdquisicion)).setText(valor.getMonedaAdquisicion());
		
		// A failure to add the fragment is only logged, leaving the header fields shown without
		// the lots.
		try {
			showDesgloseFragment(R.id.inversionValoresLayout);
		} catch (Exception e){
			DebugLog.warnWithTrace(getLogTag(),"stopWaiting exception "+e.getMessage(), e);
		}
	}

	@Override
	protected ModelAction createModelAction() {
		// No model action of its own; the lots are fetched by the fragment's DesgloseRequest.
		return null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this screen records the event again.
		registerEvent("Valores_Detalle");
	}
	
	@Override
	protected String getLogTag() {
		return "ValorDetailActivity";
	}
	
	/**
	 * Empties the layout before replacing its fragment; commit is asynchronous, so the fragment
	 * appears after onCreate returns.
	 */
	private void showDesgloseFragment(int layoutId){
		FragmentTransaction ft;		
		((LinearLayout)findViewById(layoutId)).removeAllViews();
		Fragment newFragment = new DesgloseValoresFragment();
		ft = getSupportFragmentManager().beginTransaction();
		ft.replace(layoutId, newFragment);
		ft.commit();
	}

	@Override
	public String getNumeroDepositante(){
		return this.numeroDepositante;
	}
	
	@Override
	public ValorVO getValor() {
		return this.valor;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		SessionCache.getInstance().isAccountsLoaded();

		MenuItem itemConnect = menu.add(getString(R.string.messages_ValorCotizacion));
		itemConnect.setIcon(R.drawable.icon_inversiones_cotizaciones);
		// Placed in the action bar when there is room, otherwise in the overflow menu.
		MenuItemCompat.setShowAsAction(itemConnect, MenuItem.SHOW_AS_ACTION_IF_ROOM);
		itemConnect.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// The menu event is recorded before the helper is given the depositor number and
				// the holding's detail key.
				registerEvent("Valores_Detalle_Web");
				ValoresHelper valoresHelper = new ValoresHelper(ValorDetailActivity.this);
				valoresHelper.detalleValores(numeroDepositante, valor.getClaveDetalle());
				return true;
			}
		});
		
		return true;
	}
}
