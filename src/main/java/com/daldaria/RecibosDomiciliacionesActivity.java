/*
 * Shows the receipts of one Melrato taken from the intent and lets the user cancel that Melrato or
 * reject, return or pay a single receipt. onPostCreate always calls loadRecibos, which blocks
 * touches, starts a ReceiptListRequest directly, and from its listener posts either the list or
 * the empty state. Each operation follows the same path: a read-only check, a confirm dialog, a
 * request with a loading message, and then createReferenceCallback. That callback swaps the main
 * container for the fragment container, showing ResultErrorFragment for screen-action responses or
 * ReferenceFragment for object responses. onExitRequested invalidates the shared store and
 * finishes, while onResultContinue goes back.
 */
package com.daldaria;


import es.caixagalicia.activamovil.R;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import activa.model.ModelAction;
import activa.model.ModelAction.ScreenAction;

import app.direct_debit.adapters.ReceiptListAdapter;

import app.melrato.cache.DomiciliacionesStoreHolder;

import app.callback.ResponseListener;

import com.elroro.screen.activity.GenericReportActivity;
import com.elroro.utils.DialogUtils;
import com.elroro.utils.DialogUtils.ConfirmListener;

import app.controller.SessionController;

import coreutils.CoreUtils;

import app.log.DebugLog;

import app.melrato.model.Melrato;
import app.melrato.model.MelratoDetail;

import app.melrato.ui.ReferenceFragment;

import app.direct_debit.actions.CancelDebitRequest;
import app.direct_debit.actions.PayReceiptRequest;
import app.direct_debit.actions.ReceiptListRequest;
import app.direct_debit.actions.RejectReceiptRequest;
import app.direct_debit.actions.ReturnReceiptRequest;


import app.melrato.response.OperationResult;

import app.result.ResultErrorFragment;

import java.util.ArrayList;
import java.util.Hashtable;

public class RecibosDomiciliacionesActivity extends GenericReportActivity implements ResultErrorFragment.ResultErrorListener, ReferenceFragment.ReferenceListener {

	private ConstraintLayout mainContainer;
	private FrameLayout fragmentContainer;

	/**
	 * Replaced by a fresh copy on each successful load and saved across recreation.
	 */
	private ArrayList<MelratoDetail> recibos;
	private Melrato melrato;
	private String origin;

	private ListView listView;
	private Button bajaButton;
	private View loadingView;
	private TextView emptyText, emptyGestionablesText;

	/**
	 * Bound to the creating thread's Looper. List and empty-state updates are posted through it so
	 * they run on that thread.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recibos_domiciliaciones);

		Bundle extras = getIntent().getExtras();
		// The "melrato" extra is required, because getEmpresa is read from it right away.
		melrato = (Melrato) extras.get("melrato");
		origin = extras.getString("origen");
		TextView domiciliacionorigen = findViewById(R.id.melratoOrigen);
		domiciliacionorigen.setText(melrato.getEmpresa());

		emptyText = findViewById(R.id.recibosVacio);
		emptyGestionablesText = findViewById(R.id.recibosVacioGestionables);
		loadingView = findViewById(R.id.cargandoRecibos);

		mainContainer = findViewById(R.id.domiciliacionesMainContainer);
		fragmentContainer = findViewById(R.id.domiciliacionesFragmentContainer);

		bajaButton = findViewById(R.id.botonBajaDomi);
		// Under forced logout the button is made INVISIBLE, which keeps its layout space, and gets
		// no click listener.
		if(!SessionController.attach(this).getForceLogout()) {
			bajaButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmBajaMelrato(melrato);
				}
			});
		} else{
			bajaButton.setVisibility(View.INVISIBLE);
		}
		// getSupportActionBar() is dereferenced directly, so the screen depends on an action bar
		// being present.
		getSupportActionBar().setTitle(getResources().getString(R.string.messages_MelratoRecibos));

		listView = findViewById(R.id.domiciliacionesList);
	}

	@Override
	protected ModelAction createModelAction() {
		// Uses the same request as loadRecibos but with createRecibosCallback. That callback shows
		// the error fragment inline and switches back to the main container after an object
		// response.
		return new ReceiptListRequest(melrato, origin, null, createRecibosCallback());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("melrato", melrato);
		outState.putString("origen", origin);
		// putSerializable of the list succeeds at save time only if its MelratoDetail items are
		// themselves serializable.
		outState.putSerializable("recibos", recibos);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (savedInstanceState != null) {
			melrato = (Melrato) savedInstanceState.get("melrato");
			origin = savedInstanceState.getString("origen");
			// Restored values replace those read from the intent in onCreate, before loadRecibos
			// runs with them.
			recibos = (ArrayList<MelratoDetail>) savedInstanceState.getSerializable("recibos");
		}
		// Runs on both first creation and recreation, so the receipts are always fetched again.
		loadRecibos(melrato);
	}

	private void bindAdapter() {
		// A new adapter is built over the current recibos on each successful load.
		ReceiptListAdapter adapter = new ReceiptListAdapter(this, recibos);
		listView.setAdapter(adapter);
	}

	private ResponseListener createRecibosCallback(){
		return new ResponseListener(){

			@Override
			public void onResponse(Hashtable params, ScreenAction action) {
				// PREVIOUS_SCREEN_ACTION is shown as the empty state. Any other action shows a
				// ResultErrorFragment built from params.
				if(ModelAction.ScreenAction.PREVIOUS_SCREEN_ACTION == action){
					handler.post(new Runnable() {
						@Override
						public void run() {
							showEmpty();
						}
					});
				}else{
					// Not posted, because showFragmentContainer already switches to the UI thread
					// itself.
					showFragmentContainer();
					ResultErrorFragment fragment = ResultErrorFragment.newInstance(params);
					showFragment(fragment, "REFERENCE");
					onReload();
				}
			}

			@Override
			public void onResponse(Object response) {
				if(response != null) {
					final OperationResult result = (OperationResult) response;
					// There are three outcomes: items present shows the list, null or empty items
					// shows the empty text, and a null response changes nothing. onReload and
					// showMainContainer run in every case.
					if (result != null && result.getItems() != null && result.getItems().size() != 0){
						handler.post(new Runnable() {
							@Override
							public void run() {
								// The copy is assigned inside the runnable, so recibos changes on
								// the handler thread just before bindAdapter reads it.
								recibos = new ArrayList<>(result.getItems());
								showRecibosList();
								bindAdapter();
							}
						});
					}else{
						handler.post(new Runnable() {
							@Override
							public void run() {
								showEmpty();
							}
						});
					}
				}
				onReload();
				showMainContainer();
			}
		};
	}

	private void loadRecibos(Melrato domiciliacion) {
		ResponseListener response = new ResponseListener() {
			@Override
			public void onResponse(Hashtable params, ScreenAction action) {
				if(ModelAction.ScreenAction.PREVIOUS_SCREEN_ACTION == action){
					handler.post(new Runnable() {
						@Override
						public void run() {
							showEmpty();
						}
					});
				}else{
					// Non-previous actions reuse the reference callback to post the
					// ResultErrorFragment. Touches are unblocked here because that path never
					// reaches showEmpty or showRecibosList.
					createReferenceCallback().onResponse(params, action);
					unblockTouches();
				}
			}

			@Override
			public void onResponse(Object response) {
				if(response != null) {
					final OperationResult result = (OperationResult) response;
					if (result != null && result.getItems() != null && result.getItems().size() != 0){
						handler.post(new Runnable() {
							@Override
							public void run() {
								recibos = new ArrayList<>(result.getItems());
								showRecibosList();
								bindAdapter();
							}
						});
					}else{
						handler.post(new Runnable() {
							@Override
							public void run() {
								showEmpty();
							}
						});
					}
				}
				// Unblocks at once, which also covers a null response where nothing is posted. The
				// posted showEmpty or showRecibosList clears the same flag again, leaving it
				// cleared.
				unblockTouches();
			}

		};

		DebugLog.info("MELRATO ITEM", "Mostrando datos de [" + domiciliacion.getEmpresa() + "] con importe ["
				+ domiciliacion.getImporte() + "]");
		DebugLog.info("MELRATO ITEM", "BUSCANDO RECIBOS.");

		// Touches must be blocked before the request starts. Every path of this listener ends in
		// unblockTouches, directly or through showEmpty or showRecibosList.
		blockTouches();
		// onStart is called directly here instead of going through createModelAction and the
		// report machinery.
		new ReceiptListRequest(domiciliacion, origin, null, response).onStart();
	}

	// The window ignores touches while the receipts are being loaded
	protected void blockTouches() {
		// runOnUiThread lets callers on any thread use this method, and it runs at once when
		// already on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
						WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			}
		});
	}

	protected void unblockTouches() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			}
		});
	}

	/**
	 * Hides the loading view and the gestionables text as well, and ends the touch block started
	 * by loadRecibos.
	 */
	private void showEmpty(){
		emptyText.setVisibility(View.VISIBLE);
		emptyGestionablesText.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		unblockTouches();
	}

	private void showRecibosList(){
		emptyText.setVisibility(View.GONE);
		emptyGestionablesText.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		unblockTouches();
	}

	public void confirmBajaMelrato(final Melrato domiciliacion) {

		// In read-only configuration only an information dialog is shown and no request is made.
		if (CoreUtils.INSTANCE.getConfiguration().isReadOnly()) {
			DialogUtils.showDialog(this, getString(R.string.read_only_mode_title),
					getString(R.string.read_only_mode_description), 0, null);
		}else {
			ConfirmListener listener = new ConfirmListener() {
				@Override
				public void onConfirm(boolean accept) {
					// The request starts only after the user accepts; dismissing or declining does
					// nothing.
					if (accept) {
						CancelDebitRequest request = new CancelDebitRequest(domiciliacion, origin,
								createReferenceCallback());
						showLoadingWithMessage(getResources().getString(R.string.messages_Waiting));
						request.onStart();
					}
				}
			};

			// The Melrato's getEmpresa value fills the placeholder in the confirmation text.
			DialogUtils.showCustomConfirmDialog(this, getString(R.string.baja_melrato_title),
					String.format(getString(R.string.baja_melrato), domiciliacion.getEmpresa()),
					getString(R.string.btn_aceptar_baja_melrato),
					getString(R.string.btn_cancelar_baja_melrato), listener);
		}
	}

	private ResponseListener createReferenceCallback() {
		return new ResponseListener() {

			@Override
			public void onResponse(final Hashtable params, ScreenAction result) {

				// Records the received screen action in action before posting the fragment swap.
				action = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						showFragmentContainer();

						ResultErrorFragment fragment = ResultErrorFragment.newInstance(params);
						showFragment(fragment, "REFERENCE");
						onReload();
					}
				});
			}

			@Override
			public void onResponse(Object response) {

				// An object response is cast to Hashtable, so any other type throws
				// ClassCastException here.
				final Hashtable params = (Hashtable) response;

				// A successful object response is marked BASE_SCREEN_ACTION and shown as a
				// ReferenceFragment.
				action = ScreenAction.BASE_SCREEN_ACTION;
				handler.post(new Runnable() {
					@Override
					public void run() {
						showFragmentContainer();

						ReferenceFragment fragment = ReferenceFragment.newInstance(params);
						showFragment(fragment, "REFERENCE");
						onReload();
					}
				});
			}
		};
	}

	/**
	 * Hides the list area and shows the fragment area.
	 */
	protected void showFragmentContainer() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mainContainer.setVisibility(View.GONE);
				fragmentContainer.setVisibility(View.VISIBLE);
			}
		});
	}

	protected void showMainContainer() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mainContainer.setVisibility(View.VISIBLE);
				fragmentContainer.setVisibility(View.GONE);
			}
		});
	}

	protected void showFragment(Fragment fragment, String tag) {
		// No transaction is started once the activity is finishing.
		if (!isFinishing()) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// replace swaps out whatever fragment the container holds. Both result and reference
			// fragments share the tag "REFERENCE".
			transaction.replace(R.id.domiciliacionesFragmentContainer, fragment, tag);
			transaction.setTransition(0).commit();
		}
	}

	public void rejectRecibo(final MelratoDetail recibo) {
		if(CoreUtils.INSTANCE.getConfiguration().isReadOnly()){
			DialogUtils.showDialog(this, getString(R.string.read_only_mode_title),
					getString(R.string.read_only_mode_description), 0, null);
		}else {

			ConfirmListener listener = new ConfirmListener() {
				@Override
				public void onConfirm(boolean accept) {
					if (accept) {
						RejectReceiptRequest request = new RejectReceiptRequest(melrato, recibo, origin,
								createReferenceCallback());
						showLoadingWithMessage(getResources().getString(R.string.messages_Waiting));
						request.onStart();
					}
				}
			};
			// The format arguments are the company, the debit date and the formatted amount, in
			// that order. The string's placeholders must follow the same order.
			DialogUtils.showConfirmDialog(this, getString(R.string.rechazar_recibo_melrato_title),
					String.format(getString(R.string.rechazar_recibo_melrato),
							melrato.getEmpresa(), recibo.getFechaAdeudo(), recibo.getImporteEditado()), listener);
		}
	}

	public void devolverRecibo(final MelratoDetail recibo) {
		if(CoreUtils.INSTANCE.getConfiguration().isReadOnly()){
			DialogUtils.showDialog(this, getString(R.string.read_only_mode_title),
					getString(R.string.read_only_mode_description), 0, null);
		}else {

			ConfirmListener listener = new ConfirmListener() {
				@Override
				public void onConfirm(boolean accept) {
					if (accept) {
						// Unlike rejectRecibo, the request is built in runDevolverRecibo.
						runDevolverRecibo(melrato, recibo);
					}
				}
			};

			DialogUtils.showConfirmDialog(this, getString(R.string.devolver_recibo_melrato_title),
					String.format(getString(R.string.devolver_recibo_melrato),
							melrato.getEmpresa(), recibo.getFechaAdeudo(), recibo.getImporteEditado()), listener);
		}
	}

	public void pagarRecibo(final MelratoDetail recibo) {
		if(CoreUtils.INSTANCE.getConfiguration().isReadOnly()){
			DialogUtils.showDialog(this, getString(R.string.read_only_mode_title),
					getString(R.string.read_only_mode_description), 0, null);
		}else {
			ConfirmListener listener = new ConfirmListener() {
				@Override
				public void onConfirm(boolean accept) {
					if (accept) {
						runPagarRecibo(melrato, recibo);
					}
				}
			};

			DialogUtils.showConfirmDialog(this, getString(R.string.pagar_recibo_melrato_title),
					String.format(getString(R.string.pagar_recibo_melrato),
							melrato.getEmpresa(), recibo.getFechaAdeudo(), recibo.getImporteEditado()), listener);
		}
	}

	/**
	 * Shows the waiting message, then starts the return request, whose result reaches
	 * createReferenceCallback.
	 */
	private void runDevolverRecibo(Melrato domiciliacion, MelratoDetail recibo) {
		ReturnReceiptRequest request = new ReturnReceiptRequest(domiciliacion, recibo, origin,
				createReferenceCallback());
		showLoadingWithMessage(getResources().getString(R.string.messages_Waiting));
		request.onStart();
	}

	private void runPagarRecibo(Melrato domiciliacion, MelratoDetail recibo) {
		PayReceiptRequest request = new PayReceiptRequest(domiciliacion, recibo, origin,
				createReferenceCallback());
		showLoadingWithMessage(getResources().getString(R.string.messages_Waiting));
		request.onStart();
	}

	@Override
	public void onExitRequested() {
		DebugLog.debugWithTag(getLogTag(), "exitFromReferenceFragment");
		onLoadingStarted();
		setupToolbar();
		// Invalidates the shared store that DomiciliacionesActivity reads in onPostResume, then
		// closes this screen.
		DomiciliacionesStoreHolder.getStore().invalidateDomiciliaciones();
		finish();
	}

	@Override
	public void onResultContinue() {
		// Continuing from a result fragment goes through the inherited back handling instead of
		// finishing.
		handleBackAction();
	}

	@Override
	public String getTitle2() {
		return getTitle().toString();
	}

	@Override
	protected String getLogTag() {
		return "RecibosDomiciliacionesActivity";
	}
}
