/*
 * Activity listing a depositor's holdings in sections, one per key of a map from section name to a
 * list of ValorVO. The map comes from the "valores" intent extra, from saved state, or, when
 * neither has it, from the ValoresRequest built in createModelAction and started via startReport;
 * onResponse then stores it and posts renderSections. Each row shows name, shares and gain
 * coloured by sign, and opens ValorDetalleAction on tap. A screen-level reply instead runs
 * ValoresHelper.operarValores, and the activity finishes once that helper calls back and
 * SessionUtils allows continuing.
 */
package es.allatro.bancamovil.reports.valores;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elroro.screen.activity.GenericReportActivity;

import activa.model.ModelAction;
import app.log.DebugLog;
import callbacks.ResultCallback;
import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.SessionUtils;
import es.allatro.bancamovil.vo.Favorite;
import es.allatro.bancamovil.vo.ValorVO;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import app.navigation.ValorDetalleAction;

public class ValoresActivity extends GenericReportActivity {

	private LinearLayout sectionsLayout;
	
	/** The numero depositante. */
	private String numeroDepositante;
	
	/** The valores. */
	private Hashtable valoresMap;

	/**
	 * Bound to the looper of the thread that constructs the activity; rendering and all follow-up
	 * steps of screen-level replies are posted here.
	 */
	private Handler handler10 = new Handler();
	
	@Override
	public void onResume() {
		super.onResume();
		registerEvent("Valores_Desglose");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sherlock_valores);
		getSupportActionBar().setTitle(getString(R.string.title_Valores));
		sectionsLayout = (LinearLayout)findViewById(R.id.inversionDesgloseLayout);
		
		Bundle extras = getIntent().getExtras();
		// Extras are mandatory; the depositor number is read even without a map, since
		// ValoresRequest needs it to load one.
		if (extras != null){
			Map valores = (Map) extras.getSerializable("valores");
			if (valores != null){
				valoresMap = new Hashtable(valores);
			}
			this.numeroDepositante = extras.getString("numeroDepositante");
		} else {
			throw new RuntimeException("Debe haber argumentos en la llamada a valoresActivity");
		}
	}
	
	@Override
	protected ModelAction createModelAction() {
		return new ValoresRequest(this.numeroDepositante, this);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Saved state overrides the extras, and keeps an earlier loaded map across recreation.
		if(savedInstanceState!=null){
			numeroDepositante = savedInstanceState.getString("numeroDepositante");
			Map valores = (Map) savedInstanceState.getSerializable("valores");
			if (valores != null){
				valoresMap = new Hashtable(valores);
			}
		}
		// Only a null map triggers loading; an empty map counts as loaded and renders nothing.
		if (valoresMap == null){
			loadData();
		} else {
			renderSections();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("numeroDepositante", numeroDepositante);
		// Stores the map even when null; on restore a null value simply leads to a fresh load.
		outState.putSerializable("valores", valoresMap);
	}

	private void renderSections() {
		// Null or empty maps add no views; sections appear in Hashtable key order, which does not
		// follow insertion order.
		if (valoresMap != null && valoresMap.size() > 0){
			Map<String, LinearLayout> sections = new HashMap<String, LinearLayout>(valoresMap.size());
			for (String section : (Set<String>)valoresMap.keySet()){
				RelativeLayout sectionLinearLayout = (RelativeLayout)getLayoutInflater().inflate(R.layout.inversiones_desglose_section, null);
				((TextView)sectionLinearLayout.findViewById(R.id.inversionSectionHeaderText)).setText(section);
				LinearLayout sectionLayout = (LinearLayout) sectionLinearLayout.findViewById(R.id.inversionSectionLayout);
				LinearLayout rowsContainer = (LinearLayout)getLayoutInflater().inflate(R.layout.inversiones_desglose_container, null);
				// Each section's list is copied; the cast accepts a Vector, as built by
				// ValoresRequest.
				addValorRows(new ArrayList<ValorVO>((AbstractList<ValorVO>) valoresMap.get(section)), rowsContainer);

				sectionLayout.addView(rowsContainer);
				sections.put(section, rowsContainer);
				
				sectionsLayout.addView(sectionLinearLayout);
			}
		}
	}

	private void loadData() {
		// The loading state is entered before the report starts, so it is in place when the
		// request begins.
		onLoadingStarted();
		
		startReport();
	}

	private void addValorRows(ArrayList<ValorVO> valores, LinearLayout container){
		for (final Iterator<ValorVO> iterator = valores.iterator(); iterator.hasNext(); ){
			final ValorVO valor = iterator.next();
			View v = getLayoutInflater().inflate(R.layout.inversiones_desglose_row, null);
			((TextView)v.findViewById(R.id.inversionNombre)).setText(valor.getNombre());
			((TextView)v.findViewById(R.id.inversionNumeroTitulos)).setText(valor.getNumeroTitulos());
			TextView plusvalia = ((TextView)v.findViewById(R.id.inversionPlusvalia));
			plusvalia.setText(valor.getPlusvalia() + " " + valor.getMoneda());
			// A gain text starting with "-" is red; anything else, zero included, is green.
			if (valor.getPlusvalia().startsWith("-")){
				plusvalia.setTextColor(getResources().getColor(R.color.red));
			} else {
				plusvalia.setTextColor(getResources().getColor(R.color.verdeSaldo));
			}

			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openValorDetail(ValoresActivity.this.numeroDepositante, valor);
				}
			});

			// Checked after next(), so only the last row of each section hides its separator, e.g.
			// the third of three.
			if (!iterator.hasNext()){
				v.findViewById(R.id.saldosSeparator).setVisibility(View.GONE);
			}

			container.addView(v);
		}
	}


	private void openValorDetail(String numeroDepositante, ValorVO valor){
		ValorDetalleAction action = new ValorDetalleAction(ValoresActivity.this, numeroDepositante, valor);
		action.execute();
	}

	/**
	 * When success process data.
	 */
	@Override
	public void onResponse(Object data){
		// Rendering is posted to handler10, while onReload runs right away, before the rows exist.
		this.valoresMap = (Hashtable) data;
		handler10.post(new Runnable() {

			@Override
			public void run() {
				renderSections();
			}
		});
		onReload();
	}
		
	@Override
	public void onResponse(Hashtable response,
			ModelAction.ScreenAction action) {
		// Kept in a field that the posted runnables read when they run, so a later reply's action
		// replaces this one.
		this.action = action;
		onReload();


		final Activity activity = this;
		final ResultCallback callback = new ResultCallback(){

			@Override
			public void onResponse(Hashtable success,
					ModelAction.ScreenAction screenAction) {
				// Finishing is posted to handler10 and only happens if SessionUtils still allows
				// continuing with the current action.
				try {
					handler10.post(new Runnable() {
						@Override
						public void run() {
							if (SessionUtils.shouldContinueOnAction(activity, ValoresActivity.this.action)){
								finish();
							}
						}
					});
				} catch (Exception e) {
					DebugLog.warnWithTrace(getLogTag(), "Error tratando URL de OnBroker", e);
				}
			}

			@Override
			public void onFavorite(Hashtable success, Favorite favorite) {
				try {
					// Same check and finish as onResponse, for the favourite callback.
					handler10.post(new Runnable() {
						@Override
						public void run() {
							if (SessionUtils.shouldContinueOnAction(activity, ValoresActivity.this.action)){
								finish();
							}
						}
					});
				} catch (Exception e) {
					DebugLog.warnWithTrace(getLogTag(), "Error tratando URL de OnBroker", e);
				}
			}};
		// The helper is only started if SessionUtils allows continuing, and receives null as its
		// second argument.
		Runnable mUpdateTimeTask = new Runnable() {
			public void run() {
				if (SessionUtils.shouldContinueOnAction(activity, ValoresActivity.this.action)){
					new ValoresHelper(activity).setListener(callback).operarValores(numeroDepositante, null);
				}
			}
		};
		handler10.post(mUpdateTimeTask);
	}

	@Override
	protected String getLogTag() {
		return "ValoresActivity";

	}
}
