/*
 * Shows one investment product, a fund or a plan, with a header fragment, a paged movements list
 * and a spinner for switching between products of the same kind. The product number comes from the
 * intent or the saved state, and resolveProduct looks it up in SessionCache, searching plans
 * before funds. productType from the intent picks the header fragment and the request built in
 * createModelAction. Movement pages are requested through startReport and read back from the
 * session cache by the movements adapter, and responses refresh the list on the UI thread.
 */
package es.allatro.bancamovil.reports.inversiones.detalle;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elroro.screen.activity.GenericReportActivity;
import com.elroro.utils.Product;
import com.elroro.utils.Statement;
import com.elroro.vo.InversionVO;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.reports.inversiones.detalle.fondos.FondoMovimientosAdapter;
import es.allatro.bancamovil.reports.inversiones.detalle.fondos.FondoMovimientosRequest;
import es.allatro.bancamovil.reports.inversiones.detalle.fondos.FondoSelectorAdapter;
import es.allatro.bancamovil.vo.FundBase;
import es.allatro.bancamovil.vo.FundPlan;
import es.allatro.bancamovil.vo.InvestmentFund;

import app.investment.plan.PlanMovementsAdapter;
import app.investment.plan.PlanMovementsLoader;
import app.investment.plan.PlanSelectorAdapter;
import app.navigation.AportacionPlanAction;
import app.session.SessionCache;
import app.log.DebugLog;
import activa.model.ModelAction;
import activa.model.ModelAction.ScreenAction;

import java.util.Hashtable;
import java.util.Vector;

public class InversionesDetailActivity extends GenericReportActivity implements DetailFragment.FragmentListener {

	public static String PRODUCT_NUMBER_KEY = "PRODUCT_NUMBER";
	public static String PRODUCT_TYPE_KEY = "PRODUCT_TYPE";

	@Override
	public void onResume() {
		super.onResume();

		// The cached product vectors may have changed while the screen was paused, so the product
		// is looked up again before the header and list are refreshed.
		resolveProduct();
		refreshDetails();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the number is saved; the type is always read again from the intent in loadState.
		outState.putString(PRODUCT_NUMBER_KEY, productNumber);
	}

	private void loadState(Bundle savedInstanceState) {
		Bundle intentBundle = getIntent().getExtras();
		// Requires the activity to be started with extras. A missing type reads as 0, which
		// matches no case in the switches.
		productType = intentBundle.getInt(PRODUCT_TYPE_KEY);

		if (savedInstanceState != null){
			productNumber = savedInstanceState.getString(PRODUCT_NUMBER_KEY);
		} else {
			productNumber = intentBundle.getString(PRODUCT_NUMBER_KEY);
		}

		resolveProduct();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before any content is set, so this comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_planes);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		androidx.appcompat.app.ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setTitle(this.getString(R.string.title_planes));
			ab.setDisplayShowCustomEnabled(true);
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setDisplayShowTitleEnabled(false);
		}

		accountSpinner = (Spinner) findViewById(R.id.spinner_toolbar);

		// This must run before the fragment and adapters are built, because each of them depends
		// on product and productType.
		loadState(savedInstanceState);

		detailFragment = DetailFragment.createDetailFragment(productType, product);

		FragmentManager fm = getSupportFragmentManager();
		fm.beginTransaction()
				.replace(R.id.detailsContainer, detailFragment, DETAILS_TAG_KEY)
				.commit();

		movementsList = (RecyclerView) findViewById(R.id.recyclerViewMovimientos);
		addButton = (FloatingActionButton) findViewById(R.id.floatingActionButtonAportacion);

		movementsAdapter = createMovementsAdapter();

		spinnerAdapter = createSpinnerAdapter();
		accountSpinner.setAdapter(spinnerAdapter);

		// The spinner starts on the current product. If findPosition finds no match, the spinner
		// shows entry 0 while product keeps the resolved value.
		int position = spinnerAdapter.findPosition(product);
		accountSpinner.setSelection(position);

		accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
				final InversionVO selected = spinnerAdapter.getItem(position);
				// A spinner can report a selection during its first layout. Comparing numbers,
				// ignoring case, skips the reload when the chosen entry is already the product on
				// screen.
				if (product == null || !selected.getNumero().equalsIgnoreCase(product.getNumero())) {

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							product = selected;
							productNumber = product.getNumero();
							// A new adapter is built for the chosen product, and refreshDetails
							// then starts a report if the cache holds no movements for it.
							movementsAdapter = createMovementsAdapter();
							movementsList.setAdapter(movementsAdapter);
							refreshDetails();
						}
					});
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		movementsList.setLayoutManager(layoutManager);
		movementsList.setAdapter(movementsAdapter);

		final InversionesDetailActivity activity = this;

		movementsList.addOnScrollListener(new RecyclerView.OnScrollListener() {

			private int threshold = 5;

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				int visibleItemCount = movementsList.getChildCount();
				int totalItemCount = layoutManager.getItemCount();
				int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

				// Fires when the total count minus the visible count is at most the first visible
				// index plus 5. For example, 20 items with 8 visible and the first visible at 7
				// give a limit of 12, and 20 − 8 = 12, so a load starts. With the first visible at
				// 6 the limit is 11 and nothing happens.
				int loadLimit = pastVisiblesItems + threshold;
				if ((totalItemCount - visibleItemCount) <= loadLimit) {
					loadMoreMovements();
				}
			}
		});


		// The add button is set up once, based on the starting product's class. The click handler
		// reads the product field at click time, so it acts on whichever plan is selected then.
		if (product instanceof FundPlan) {
			addButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AportacionPlanAction aportacionPlanAction = new AportacionPlanAction(activity, (FundPlan)product);
					aportacionPlanAction.execute();
				}
			});
		} else {
			addButton.setVisibility(View.GONE);
			CoordinatorLayout.LayoutParams params =
					(CoordinatorLayout.LayoutParams) addButton.getLayoutParams();
			// Clearing the CoordinatorLayout behavior removes the hidden button from the
			// coordinator's behavior handling.
			params.setBehavior(null);
			addButton.setLayoutParams(params);
		}

	}

	private MovementsAdapter createMovementsAdapter() {
		if (product instanceof FundPlan) {
			return new PlanMovementsAdapter(this, (FundPlan) product);
		} else {
			return new FondoMovimientosAdapter(this, (InvestmentFund) product);
		}
	}

	/**
	 * The spinner entries come from the same SessionCache vectors that findPlanByNumber and
	 * findFundByNumber search.
	 */
	private AccountSpinnerAdapter createSpinnerAdapter() {
		SessionCache cache = SessionCache.getInstance();

		AccountSpinnerAdapter adapter = null;
		if (product instanceof FundPlan) {
			adapter = PlanSelectorAdapter.create(this, R.layout.ncg_spinner_item, cache.getTransferTemplates());
		} else {
			adapter = FondoSelectorAdapter.create(this, R.layout.ncg_spinner_item, cache.getScheduledPayments());
		}
		return adapter;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// After a restore, the product is looked up again from the saved number.
		if (savedInstanceState != null) {
			productNumber = savedInstanceState.getString(PRODUCT_NUMBER_KEY);

			resolveProduct();
		}
	}

	@Override
	protected synchronized ModelAction createModelAction() {
		Statement statement = new Statement();
		statement.setTitle(productNumber);

		SessionCache cache = SessionCache.getInstance();

		// A cached detail's alias is copied into the statement subtitle, and the cached entry is
		// removed before the request is built.
		Product cachedDetail = cache.getDetail(productNumber);
		if (cachedDetail != null){
			String lastSequence = cachedDetail.getAlias();
			if (lastSequence != null) {
				statement.setSubtitle(lastSequence);
			}

			cache.removeDetail(productNumber);
		}


		ModelAction action = null;

		// Type 1 builds the fund movements request and type 2 the plan loader; any other type
		// returns null.
		switch (productType) {
			case 1: // fondos
				action = new FondoMovimientosRequest(statement, this);
				break;
			case 2: // planes
				action = new PlanMovementsLoader(statement, this);
				break;
		}

		return action;
	}

	/*=====================*
	 *   Implementación    *
	 *=====================*/

	@Override
	public void onResponse(Object result) {
		// Posting through runOnUiThread makes the adapter notification happen on the UI thread,
		// whichever thread delivers the response.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onReload();
				movementsAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onResponse(Hashtable data, ScreenAction action) {
		// Handles the screen-action path: after the base handling, it logs the failed movements
		// request and calls onReload.
		super.onResponse(data, action);
		DebugLog.warn("PlanesActivity", "Error en peticion de movimineto [ " + action + " ]");

		onReload();
	}



	/*=====================*
	 *      Métodos        *
	 *=====================*/

	private synchronized void loadMoreMovements() {
		// Scroll events call this repeatedly. A page is requested only while a cached detail
		// exists for the number and is marked active, so nothing loads before the first page is
		// cached.
		Product cachedDetail = SessionCache.getInstance().getDetail(productNumber);
		if (cachedDetail != null && cachedDetail.isActive()) {
			onLoadingStarted();
			startReport();
		}
	}

	private void resolveProduct() {
		// Plans are matched on getPlanData and funds on getNumero, both ignoring case. A number
		// that matches neither leaves product null.
		product = findPlanByNumber(productNumber);
		if (product == null) {
			product = findFundByNumber(productNumber);
		}
	}

	private FundBase findFundByNumber(String number) {
		Vector<InvestmentFund> funds = SessionCache.getInstance().getScheduledPayments();
		InvestmentFund fundFound = null;

		// The loop does not stop at a match, so with duplicate numbers the last match is returned;
		// findPlanByNumber behaves the same way.
		if (funds != null) {
			for (InvestmentFund f: funds) {
				if (f.getNumero().equalsIgnoreCase(number)) {
					fundFound = f;
				}
			}
		}

		return fundFound;
	}

	private FundPlan findPlanByNumber(String number) {
		Vector<FundPlan> plans = SessionCache.getInstance().getTransferTemplates();
		FundPlan planFound = null;

		if (plans != null) {

			for (FundPlan p: plans) {
				if (p.getPlanData().equalsIgnoreCase(number)) {
					planFound = p;
				}
			}
		}

		return planFound;
	}


	private void refreshDetails() {
		// With no resolved product nothing is refreshed. Otherwise the header and adapter receive
		// the product, and a report starts only when the cache holds no movements for it, so
		// coming back to the screen reuses the pages already loaded.
		if (product != null) {
			detailFragment.setProduct(product);
			movementsAdapter.updateProduct(product);

			if (movementsAdapter.getItemCount() == 0) {
				startReport();
			}
		}
	}

	/*=====================*
	 *     Componentes     *
	 *=====================*/

	private InversionVO product;
	/**
	 * Numeric type from the intent: 1 for funds and 2 for plans, as used in both switches.
	 */
	private int productType;
	private String productNumber;

	private DetailFragment detailFragment;
	private RecyclerView movementsList;
	private MovementsAdapter movementsAdapter;
	private FloatingActionButton addButton;

	private Spinner accountSpinner;
	private AccountSpinnerAdapter spinnerAdapter;

	/**
	 * Devuelve el nombre de la clase para el log de depuración
	 *
	 * @return nombre de la clase
	 */
	@Override
	protected String getLogTag() {
		return "PlanesActivity";
	}

	/**
	 * Tag for the header fragment placed in R.id.detailsContainer.
	 */
	public static String DETAILS_TAG_KEY = "TAG_DETAILS";
}
