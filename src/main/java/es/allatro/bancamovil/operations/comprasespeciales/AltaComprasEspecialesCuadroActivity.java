/*
 * Shows the card purchases marked as processed, their total and per-instalment amount, then loads
 * an amortization table for them and only then lets the user continue. Input arrives as intent
 * extras in onCreate. onPostCreate overwrites those fields from saved state, and onPostResume
 * either redraws a table already held or starts the report that fetches one. onResponse stores the
 * table and enables the continue button and menu item. Continuing sends a signup action whose
 * listener shows a success or error dialog, then navigates either to the special purchases screen,
 * to home, or back.
 */
package es.allatro.bancamovil.operations.comprasespeciales;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elroro.screen.activity.GenericReportActivity;
import com.elroro.utils.UiUtils;
import com.elroro.vo.TarjetaVO;

import es.caixagalicia.activamovil.R;
import app.ui2.ProgressResultDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import activa.model.ModelAction;
import app.callback.Requester;
import app.cardimage.CardImageLoader;
import app.cardimage.CardViewHolder;
import app.navigation.HomeAction;
import app.navigation.SpecialPurchasesAction;
import app.purchase.SpecialPurchaseListAction;
import app.purchase.SpecialPurchaseSignupAction;
import app.purchases.model.CardInvoiceMovement;
import app.purchases.model.CardStatement;
import loan.schedule.AmortizationRow;
import loan.schedule.AmortizationTable;

/**
 * Hay que ver el cuadro de amortizacion ANTES de poder pulsar "Continuar".
 */
public class AltaComprasEspecialesCuadroActivity extends GenericReportActivity {

	private TarjetaVO card;
	private CardStatement purchaseMovements;
	private int purchaseMonths;
	/**
	 * Null until the report answers or saved state restores it; while null, continue stays
	 * disabled and the menu item hidden, and submitPurchase depends on it being set.
	 */
	private AmortizationTable amortizationTable;
	private String extractType;
    private boolean fromNotification;

	private LinearLayout movementsContainer;
	private LinearLayout tableContainer;

	private View loadingLayout;

	private ImageView cardTypeImage;
	private ImageView chipImage;
	private CardImageLoader cardRenderer;

	private DecimalFormat amountFormat;
	private BigDecimal selectedTotal;

	private TextView selectedTotalText;
	private TextView financedAmountText;
	private TextView installmentsText;
	private TextView minimumText;
	private TextView annualRateText;

	private View showMoreView;
	private View showLessView;

	private ScrollView mainScrollView;
	private View cuadroView;
	private View headerView;
	private View movementsView;

	private View continueButton;
	private MenuItem continueMenuItem;

	/**
	 * Last movement row added by populateMovements; scrollToBottom subtracts its height so the
	 * final visible movement stays on screen.
	 */
	private transient View lastRowView;

	private SimpleDateFormat inputDateFormat;
	private SimpleDateFormat displayDateFormat;

	/**
	 * After a successful signup, true sends the user to home instead of the special purchases
	 * screen for this card.
	 */
	private boolean returnToHome = false;

	private ProgressResultDialog progressDialog;
	private View mainContainer;

    /**
     * Genera el menu con el boton
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        continueMenuItem = menu.add(0, 0, 0, getResources().getString(R.string.action_continue));
        continueMenuItem.setIcon(R.drawable.icon_ok);
        continueMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // The menu may be built before or after the table arrives, so visibility is set here and
        // again in refreshAmortization and onResponse.
        continueMenuItem.setVisible(amortizationTable != null);

        // Asociamos el listener al item
        MenuItem.OnMenuItemClickListener onMenuItemClick = new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                //Pulsa sobre continuar
                submitPurchase();
                return false;
            }
        };

        continueMenuItem.setOnMenuItemClickListener(onMenuItemClick);

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_alta_compras_especiales_cuadro);

		inputDateFormat = new SimpleDateFormat("dd-MM-yyyy");
		displayDateFormat = new SimpleDateFormat("dd/MM/yyyy");

		this.setupToolbar();
		cardRenderer = new CardImageLoader(this);

		// Every extra is read without a null check on getExtras(), so the activity must be started
		// with these keys; the statement in particular is dereferenced a few lines below.
		card = (TarjetaVO) getIntent().getExtras().get("TARJETA");
		purchaseMovements = (CardStatement) getIntent().getExtras().get("MOVIMIENTOS_COMPRA");
		purchaseMonths = getIntent().getExtras().getInt("MESES_COMPRA");
		extractType = getIntent().getExtras().getString("TIPO_EXTRACTO");
		returnToHome = getIntent().getExtras().getBoolean("VOLVER_HOME");
        fromNotification = getIntent().getExtras().getBoolean("DESDE_NOTIFICACION");

		mainScrollView = (ScrollView) findViewById(R.id.scrollViewContenedorPrincipal);

		cuadroView = findViewById(R.id.cuadroView);
		headerView = findViewById(R.id.cabeceraView);
		movementsView = findViewById(R.id.movimientosView);

		movementsContainer = (LinearLayout) findViewById(R.id.contenedorMovimientos);
		tableContainer = (LinearLayout) findViewById(R.id.contenedorCuadro);

		loadingLayout = findViewById(R.id.loadingLayout);

		cardTypeImage = (ImageView) findViewById(R.id.imgTipoTarjeta);
		chipImage = (ImageView) findViewById(R.id.imgChipTarjeta);

		selectedTotalText = (TextView) findViewById(R.id.txtTotalSeleccionado);
		financedAmountText = (TextView) findViewById(R.id.txtImporteAplazado);
		minimumText = (TextView) findViewById(R.id.txtMinimoAplazado);
		annualRateText = (TextView) findViewById(R.id.txtInteresAnual);
		installmentsText = (TextView) findViewById(R.id.txtNumeroPlazos);
		// Appending an empty string turns the month count into text, e.g. 6 becomes "6".
		installmentsText.setText(purchaseMonths+"");
		annualRateText.setText(getPurchaseMovements().getDefaultInterest()+" %");
		minimumText.setText(getPurchaseMovements().getMinimumDeferredAmount()+" €");

		showMoreView = findViewById(R.id.mostrarMas);
		showLessView = findViewById(R.id.mostrarMenos);

		showMoreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				populateMovements(false);
			}
		});

		showLessView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				populateMovements(true);
			}
		});

		continueButton = findViewById(R.id.botonContinuar);
		// Enabled only in refreshAmortization or onResponse, once a table is held, so the schedule
		// is always shown before the user can continue.
		continueButton.setEnabled(false);

		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submitPurchase();
			}
		});

		amountFormat = new DecimalFormat("##,##0.00");

		loadCardData();

		// The list starts collapsed to at most three rows.
		populateMovements(true);
		// Receives every movement; updateTotals filters the processed ones itself.
		updateTotals(new ArrayList<CardInvoiceMovement>(getPurchaseMovements().getMovements()));

		mainContainer = findViewById(R.id.altaComprasMainContainer);

		progressDialog = new ProgressResultDialog(this,null);

    }

    private void submitPurchase() {
		// No grouping and two decimals with the default locale's separator, e.g. 1234.5 becomes
		// "1234.50" where the decimal mark is a dot.
		DecimalFormat df= new DecimalFormat("###0.00");

		SpecialPurchaseSignupAction action = new SpecialPurchaseSignupAction(df.format(selectedTotal.floatValue()), this.fromNotification, amortizationTable.getTotalIntereses(), purchaseMonths, this.extractType, createProcessListener());

		// The progress dialog is shown before the action starts, so a quick callback finds it
		// already open.
		onLoadingStarted();

		action.onStart();
	}

	@Override
	public void setupToolbar(){
		if(getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_alta_compras_especiales));
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);

		}
	}

	/**
	 * Only processed movements count. hideExtras caps the rows at three: with five processed, true
	 * shows three rows plus "show more", false shows all five plus "show less"; with three or
	 * fewer, neither toggle appears.
	 */
	private void populateMovements(boolean hideExtras) {
		movementsContainer.removeAllViews();
		int processedMovements = 0;
		int showedMovements = 0;

		for(CardInvoiceMovement movement: (Vector<CardInvoiceMovement>) getPurchaseMovements().getMovements()){
			if(!movement.isProcessed()) continue;

			if(!hideExtras || (hideExtras && showedMovements < 3)) {
			 	View rowView = getLayoutInflater().inflate(R.layout.movimientos_compras_especiales_cuadro_row, null, false);

				TextView date = (TextView) rowView.findViewById(R.id.movimientoFecha);
				TextView import_ = (TextView) rowView.findViewById(R.id.movimientoImporte);
				TextView concept = (TextView) rowView.findViewById(R.id.movimientoConcepto);

				// Dates arrive as dd-MM-yyyy and are shown as dd/MM/yyyy; text that does not parse
				// is shown unchanged.
				try {
					Date parsedDate = inputDateFormat.parse(movement.getInvoiceDate());
					date.setText(displayDateFormat.format(parsedDate));
				} catch (Exception e){
					date.setText(movement.getInvoiceDate());
				}

				import_.setText(movement.getInvoiceAmount()+" €");
				concept.setText(movement.getMerchantName());

				movementsContainer.addView(rowView);
				// Updated for each shown row, so it ends as the last one drawn.
				lastRowView = rowView;
				showedMovements++;
			}

			processedMovements++;
		}

		showMoreView.setVisibility(hideExtras && processedMovements > 3? View.VISIBLE : View.GONE);
		showLessView.setVisibility(!hideExtras && processedMovements > 3? View.VISIBLE : View.GONE);
	}

	private void loadCardData(){
		// Without a card the alias, available balance and card images are left as the layout
		// defines them.
		if (card != null) {
			TextView textCardTitular = (TextView)findViewById(R.id.txtAliasTarjeta);
			TextView textCardDisponible = (TextView)findViewById(R.id.txtDisponibleTarjeta);
			UiUtils.setSmallSuffixText(card.getImporteDisponible()+" "+card.getMoneda(), textCardDisponible);
			textCardTitular.setText(card.getAlias());
			loadCardImages(card, cardTypeImage, chipImage);
		}
	}

	private void loadCardImages(TarjetaVO card, ImageView cardTypeImage, ImageView chipImage) {

		CardViewHolder viewHolder = new CardViewHolder( cardTypeImage, null, chipImage);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		// The screen metrics are passed so the loader can size the card images for this display.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		cardRenderer.displayCardImageWithMode(card, viewHolder, null, null, displayMetrics, true);
	}

	@Override
	protected void onSaveInstanceState(Bundle savedState) {
		super.onSaveInstanceState(savedState);
		savedState.putSerializable("TARJETA", card);
		savedState.putSerializable("MOVIMIENTOS_COMPRA", purchaseMovements);
		savedState.putInt("MESES_COMPRA", purchaseMonths);
		// Keeping the table means a recreated activity redraws it instead of requesting it again.
		savedState.putSerializable("CUADRO_AMORTIZACION", amortizationTable);
		savedState.putString("TIPO_EXTRACTO", extractType);
		savedState.putBoolean("VOLVER_HOME", returnToHome);
        savedState.putBoolean("DESDE_NOTIFICACION", fromNotification);
	}

	@Override
	protected void onPostCreate(Bundle savedState) {
		super.onPostCreate(savedState);
		// recupero el estado
		if (savedState != null) {
			card = (TarjetaVO) savedState.getSerializable("TARJETA");
			purchaseMovements = (CardStatement) savedState.getSerializable("MOVIMIENTOS_COMPRA");
			purchaseMonths =  savedState.getInt("MESES_COMPRA");
			extractType =  savedState.getString("TIPO_EXTRACTO");
			amortizationTable = (AmortizationTable) savedState.getSerializable("CUADRO_AMORTIZACION");
			returnToHome = savedState.getBoolean("VOLVER_HOME");
            fromNotification = savedState.getBoolean("DESDE_NOTIFICACION");
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Runs on every resume: a held table is redrawn, otherwise a new request starts.
		refreshAmortization();
	}

	private void refreshAmortization(){
		if (amortizationTable != null) {
			showAmortizationTable();
			scrollToBottom("lanzarCalculoCuadroAmortizacion");
			if(continueMenuItem != null)
				continueMenuItem.setVisible(true);
			continueButton.setEnabled(true);
		} else {
			startReport();
		}
	}

	@Override
	public void startReport() {
		// The loading view replaces the table area until showAmortizationTable swaps them back.
		loadingLayout.setVisibility(View.VISIBLE);
		tableContainer.setVisibility(View.GONE);
		super.startReport();
	}

	@Override
	protected ModelAction createModelAction() {
		// The request carries the collection keys of processed movements only, matching the rows
		// listed and the total.
		ArrayList<String> selectedMovementIds = new ArrayList<String>();
		for(CardInvoiceMovement movement: (Vector<CardInvoiceMovement>) getPurchaseMovements().getMovements()){
			if(movement.isProcessed()){
				selectedMovementIds.add(movement.getCollectionKey());
			}
		}
		return new SpecialPurchaseListAction(selectedMovementIds, purchaseMonths, extractType, this);
	}

	@Override
	public void onResponse(Object modelObject) {
		// The field is set on the calling thread; all view changes go through runOnUiThread, which
		// runs at once when already on the main thread.
		this.amortizationTable = (AmortizationTable) modelObject;

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showAmortizationTable();
				scrollToBottom("onSuccessProcessData");
				if(continueMenuItem != null)
					continueMenuItem.setVisible(true);
				continueButton.setEnabled(true);
			}
		});
	}

	/**
	 * Created when the activity is constructed, so its posts run on the main thread.
	 */
	private final Handler handler = new Handler();
	private void scrollToBottom(String source) {

		// The 100 ms delay lets the layout measure the rows first. The target is the bottom of the
		// movements block minus the last row's height, e.g. bottom 900 and row 60 scrolls to 860.
		handler.postDelayed(new Runnable() {
			public void run() {
				int itemHeight = lastRowView != null? lastRowView.getHeight(): 0;
				int scrollTo = movementsView.getBottom() - itemHeight;
				mainScrollView.smoothScrollTo(0, scrollTo);
			}
		}, 100);
	}

	private void showAmortizationTable(){
		onReload();

		loadingLayout.setVisibility(View.GONE);
		tableContainer.setVisibility(View.VISIBLE);

		// The spinner is hidden even when no table is held, leaving an empty table area.
		if (amortizationTable != null) {
			// Cleared first so a redraw on resume does not duplicate rows.
			tableContainer.removeAllViews();

			Iterator<AmortizationRow> rowIterator = amortizationTable.getRows().iterator();

			while(rowIterator.hasNext()){
				AmortizationRow rowModel = rowIterator.next();
				View rowView = getLayoutInflater().inflate(R.layout.cuadro_amortizacion_item_row, null, false);

				View lateralNormal = rowView.findViewById(R.id.lateralNormal);
				View lateralUltimo = rowView.findViewById(R.id.lateralUltimo);
				TextView itemID = (TextView) rowView.findViewById(R.id.itemID);
				TextView txtFecha = (TextView) rowView.findViewById(R.id.txtFechaCuadro);
				TextView txtCapital = (TextView) rowView.findViewById(R.id.txtCapitalCuadro);
				TextView txtInteres = (TextView) rowView.findViewById(R.id.txtInteresCuadro);
				TextView txtCuota = (TextView) rowView.findViewById(R.id.txtCuotaMensualidad);
				TextView txtRestante = (TextView) rowView.findViewById(R.id.txtImportePendiente);

				try {
					Date parsedDate = inputDateFormat.parse(rowModel.getFechaLiquidacion());
					txtFecha.setText(displayDateFormat.format(parsedDate));
				} catch (Exception e){
					txtFecha.setText(rowModel.getFechaLiquidacion());
				}


				txtCapital.setText( rowModel.getCuotaCapital()+" €");
				txtInteres.setText(rowModel.getCuotaIntereses()+" €");
				txtCuota.setText(rowModel.getCuotaTotal()+" €");
				txtRestante.setText(rowModel.getImportePendiente()+" €");
				itemID.setText(rowModel.getMesNum());

				tableContainer.addView(rowView);
				// hasNext is checked after next(), so it tells whether this row is the last: with
				// three rows, the first two get the normal side marker and the third gets the
				// final one.
				lateralNormal.setVisibility(rowIterator.hasNext()? View.VISIBLE : View.GONE);
				lateralUltimo.setVisibility(rowIterator.hasNext()? View.GONE : View.VISIBLE);
			}

			tableContainer.invalidate();
		}
	}

	private CardStatement getPurchaseMovements() {
		return purchaseMovements;
	}

	private void updateTotals(ArrayList<CardInvoiceMovement> selectedMovements)
	{
		//Importe seleccionado
		selectedTotal = BigDecimal.ZERO;
		for(CardInvoiceMovement movement: selectedMovements){
			if(movement.isProcessed()){
				// Amounts are converted by parseAmount before being summed exactly in BigDecimal;
				// unprocessed movements add nothing.
				selectedTotal = selectedTotal.add(new BigDecimal(CardInvoiceMovement.parseAmount(movement.getInvoiceAmount())));
			}
		}
		// Grouped format with two decimals, e.g. 1234.5 shows as "1,234.50" in a locale that
		// groups with commas.
		selectedTotalText.setText(amountFormat.format(selectedTotal.floatValue())+" €");

		//Importe aplazado
		BigDecimal deferred = BigDecimal.ZERO;

		if (purchaseMonths != 0){
			// The 6 is the BigDecimal rounding mode ROUND_HALF_EVEN and the quotient keeps the
			// total's scale, e.g. 100.00 over 3 months gives 33.33; zero months skips the division
			// and shows 0.
			deferred = selectedTotal.divide(new BigDecimal(purchaseMonths), 6);
		}

		financedAmountText.setText(amountFormat.format(deferred.floatValue())+" €");

	}

	@Override
	public void onLoadingStarted() {
		progressDialog.showProgress("Aplazando compra", "Un momento, por favor");
	}

    private void showProcessingDialog(String title, String message) {
        progressDialog.showSuccess(title, message);

        // After two seconds the success message gives way to the default navigation; null is
        // treated as BASE_SCREEN_ACTION.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                navigateAfterAction((ModelAction.ScreenAction)null);
                progressDialog.dismiss();
            }
        }, 2000);
    }

    private void showResultDialog(String title, String message, final ModelAction.ScreenAction action) {
        progressDialog.showError(title, message);

        // The error stays up for five seconds and is dismissed before navigating with the action
        // the listener received.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                navigateAfterAction(action);
            }
        }, 5000);
    }


    private Requester createProcessListener() {
        return new Requester() {
            @Override
            public void send(final String title, final String message, final  Hashtable data, final ModelAction.ScreenAction act) {
                action = act;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showResultDialog(title, message, act);
                    }
                });
            }

            @Override
            public void send(final String title, final String message, final Hashtable data) {
                action = ModelAction.ScreenAction.BASE_SCREEN_ACTION;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showProcessingDialog(title, message);
                    }
                });
            }

        };
    }


	public void navigateAfterAction(ModelAction.ScreenAction act) {
        if (act == null) {
            act = ModelAction.ScreenAction.BASE_SCREEN_ACTION;
        }

		// The default action leads to the special purchases screen for this card, or to home when
		// returnToHome is set.
		if (act == ModelAction.ScreenAction.BASE_SCREEN_ACTION) {
            if (!returnToHome) {
				SpecialPurchasesAction action = new SpecialPurchasesAction(this, card);
				action.execute();
			} else {
                HomeAction action = new HomeAction(this, true, 0);
				action.launch();
			}
		}else if (act != ModelAction.ScreenAction.PREVIOUS_SCREEN_ACTION) {
            action = act;
			handleBackAction();
        }
    }

    @Override
	// Este metodo se llama cuando se pulsa el botón atrás
	public void onBackPressed() {

        // A hidden main container makes back act like the success navigation instead of simply
        // closing the screen.
        if (mainContainer.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else {
            navigateAfterAction((ModelAction.ScreenAction)null);
        }
	}


	@Override
	protected String getLogTag() {
		// Fixed tag returned to the base class for log output.
		return "AltaComprasEspecialesActivity";
	}
}
