/*
 * Shows the Melrato entries for one origin, reusing the list cached in the shared
 * DomiciliacionesStoreHolder store or fetching it with DebitListRequest when the store has none.
 * onCreate reads the origin, an optional hash and a receipts flag from the intent extras.
 * onPostResume then either binds the cached list or starts the report, whose onResponse caches the
 * list and posts showList. showList can also scroll to the entry matching the hash and open its
 * receipts screen. onExitRequested clears both the local list and the store, then fetches again.
 */
package com.daldaria;


import es.caixagalicia.activamovil.R;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import activa.model.ModelAction;

import app.direct_debit.adapters.DebitListAdapter;

import app.melrato.cache.DomiciliacionesStoreHolder;

import com.elroro.screen.activity.GenericReportActivity;

import coreutils.AppColors;

import app.log.DebugLog;

import app.melrato.model.Melrato;

import app.melrato.ui.ReferenceFragment;

import app.direct_debit.actions.DebitListRequest;
import app.direct_debit.actions.ReceiptsActivityLauncher;


import app.result.ResultErrorFragment;

import java.util.ArrayList;
import java.util.Vector;

public class DomiciliacionesActivity extends GenericReportActivity implements ResultErrorFragment.ResultErrorListener, ReferenceFragment.ReferenceListener {

	/**
	 * Key into the store's per-origin map, and also passed to DebitListRequest and the receipts
	 * launcher. It is saved and restored across recreation.
	 */
	private String origin;

	private ListView listView;
	private View emptyView;

	private RelativeLayout mainContainer;
	private FrameLayout fragmentContainer;

	/**
	 * Raw list of Melrato entries; each read casts the element back to Melrato.
	 */
	private ArrayList domiciliaciones;

	/**
	 * The no-argument Handler binds to the creating thread's Looper, so runnables posted here run
	 * on that thread.
	 */
	private Handler handler = new Handler();

	/**
	 * One-shot flag: showList clears it before scrolling, so a later onPostResume that calls
	 * showList again does not scroll again.
	 */
	private boolean scrollToHash = false;

	private String hashMelrato;

	private boolean goToRecibos = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.domiciliaciones);
		Bundle extras = getIntent().getExtras();
		// getExtras() returns null when the intent carries no extras, so this screen requires
		// extras to be present.
		origin = extras.getString("origen");

		if (extras.containsKey("HASHDOMICILIACION")) {
			scrollToHash = true;
			hashMelrato = extras.getString("HASHDOMICILIACION");
		}

		// getBoolean returns false when the key is absent.
		goToRecibos = extras.getBoolean("IR_A_RECIBOS");

		origin = extras.getString("origen");

		listView = findViewById(R.id.domiciliacionesList);
		emptyView = findViewById(R.id.domiciliacionesEmpty);

		mainContainer = findViewById(R.id.domiciliacionesMainContainer);
		fragmentContainer = findViewById(R.id.domiciliacionesFragmentContainer);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("origen", origin);
		outState.putBoolean("IR_A_RECIBOS", goToRecibos);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// onPostCreate runs after onCreate, so the saved origin and flag override the values read
		// from the intent.
		if (savedInstanceState != null) {
			origin = savedInstanceState.getString("origen");
			goToRecibos = savedInstanceState.getBoolean("IR_A_RECIBOS", false);
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();

		// Nothing loads while the session is expired. With a null or empty store map, or no list
		// stored under origin, the list is fetched. Otherwise the cached list is shown. Example:
		// if the store holds a list only under "A" and origin is "B", get("B") is null and a fetch
		// starts.
		if (!isSessionExpired()) {
			if (DomiciliacionesStoreHolder.getStore().getDomiciliaciones() == null
					|| DomiciliacionesStoreHolder.getStore().getDomiciliaciones().size() == 0) {
				onLoadingStarted();
				startReport();
			} else if (DomiciliacionesStoreHolder.getStore().getDomiciliaciones().get(origin) == null) {
				onLoadingStarted();
				startReport();
			} else {
				domiciliaciones = (ArrayList) DomiciliacionesStoreHolder.getStore().getDomiciliaciones().get(origin);
				showList();
			}
		}
	}

	private void showList() {
		showMainContainer();

		if (domiciliaciones != null && domiciliaciones.size() > 0) {

			DebitListAdapter adapter = new DebitListAdapter(this, domiciliaciones);
			listView.setAdapter(adapter);
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);

			// Scroll to the domiciliación given by hash and, if asked, open its receipts
			if (scrollToHash) {
				scrollToHash = false;
				// Deferred to a later message-loop pass, after the adapter has been set on the
				// list.
				handler.post(new Runnable() {
					@Override
					public void run() {
						final int position = findHashPosition();
						if (position > -1) {
							listView.smoothScrollToPosition(position);
							if (goToRecibos) {
								// The receipts screen opens 100 ms after the scroll starts.
								// goToRecibos is cleared so it opens only once.
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										Melrato domiciliacion = (Melrato) domiciliaciones.get(position);
										openMelrato(domiciliacion);
										goToRecibos = false;
									}
								}, 100);
							}
						}
					}
				});
			}
		} else {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns the index of the first entry whose getNotifHashId equals hashMelrato, or -1 if
	 * there is none. equals is called on each entry's id, so no id may be null.
	 */
	private int findHashPosition() {
		boolean encontrado = false;
		int position = -1;
		for (int i = 0; i < domiciliaciones.size() && !encontrado; i++) {
			Melrato domiciliacion = (Melrato) domiciliaciones.get(i);
			DebugLog.info("HASHID", domiciliacion.getNotifHashId());
			if (domiciliacion.getNotifHashId().equals(hashMelrato)) {
				encontrado = true;
				position = i;
			}
		}
		return position;
	}

	@Override
	protected ModelAction createModelAction() {
		return new DebitListRequest(origin, this);
	}

	@Override
	public void onResponse(Object response) {
		if (response != null) {
			// The response is expected to be a Vector; it is copied into an ArrayList and cached
			// under origin. A null response leaves the previous list in place, and showList still
			// runs.
			domiciliaciones = new ArrayList<>((Vector) response);
			DomiciliacionesStoreHolder.getStore().setDomiciliaciones(origin, domiciliaciones);
		}
		// showList touches views, so it is posted to the handler rather than called inline.
		handler.post(new Runnable() {
			@Override
			public void run() {
				showList();
			}
		});

		onReload();
	}

	public void openMelrato(Melrato melrato) {
		new ReceiptsActivityLauncher(this, melrato, origin).start();
	}

	protected void showMainContainer() {
		mainContainer.setVisibility(View.VISIBLE);
		fragmentContainer.setVisibility(View.GONE);
	}

	@Override
	public void onResultContinue() {
		onExitRequested();
	}

	@Override
	public String getTitle2() {
		return getTitle().toString();
	}

	@Override
	public void onBackPressed() {
		// While the fragment container is showing, back goes to handleBackAction instead of
		// leaving the screen.
		if (mainContainer.getVisibility() == View.VISIBLE) {
			super.onBackPressed();
		} else {
			handleBackAction();
		}
	}

	@Override
	protected void setupToolbar() {
		super.setupToolbar();

		getSupportActionBar().setDisplayShowCustomEnabled(false);
		getSupportActionBar().setTitle(getString(R.string.title_Domiciliaciones));
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(AppColors.getToolbarColor(this)));
	}

	@Override
	public void onExitRequested() {
		DebugLog.debugWithTag(getLogTag(), "exitFromReferenceFragment");
		domiciliaciones = null;
		// Clearing the store as well as the local list means the next onPostResume also finds
		// nothing cached.
		DomiciliacionesStoreHolder.getStore().invalidateDomiciliaciones();
		onLoadingStarted();
		setupToolbar();
		startReport();
	}

	@Override
	protected String getLogTag() {
		return "DomiciliacionesActivity";
	}
}
