/*
 * Runs card contracting as a sequence of step fragments swapped into one container, with
 * currentStep marking where the user is. The initial step fetches product detail and opens
 * configuration. Continue there saves the input and requests a simulation, sometimes through a
 * required-documents dialog, before confirmation. Confirming sends the contract and opens the
 * final step, from which the client address is geocoded and a static map downloaded for the
 * address step; continue on that step resets state and goes home. Data passes between steps mostly
 * through the LoanSimulationState singleton and the session cache, and any request error sets the
 * step to -1 and shows an error fragment, after which back or retry leaves through exitActivity.
 */
package es.allatro.bancamovil.operations.contrataciontarjetas;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elroro.screen.activity.base.BaseActivity;
import com.elroro.vo.CuentaVO;
import com.google.android.gms.maps.model.LatLng;

import activa.model.ModelAction.ScreenAction;
import app.banking.CrashReporter;
import app.callback.AccountClickCallback;
import app.callback.RequestListener;
import app.callback.Requester;
import app.controller.SessionController;
import app.di2.DeviceUtils;
import app.log.DebugLog;
import app.model2.ReceiptModel;
import app.navigation.ExitAction;
import app.navigation.HomeAction;
import app.session.SessionCache;
import app.ui2.AccountSelectorDialog;
import app.ui2.OperationDetailDialog;
import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.SessionUtils;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.vo.CurrencyAmounts;
import es.allatro.bancamovil.vo.DocumentoVO;
import es.allatro.bancamovil.vo.FlaggedAmount;
import es.allatro.bancamovil.vo.LoanSimulation;
import es.allatro.bancamovil.vo.PreauthorizedCredit;
import listeners3.Notifiable;
import loan.simulation.LoanSimulationState;
import preauth.requests.PreauthContractRequest;
import preauth.requests.PreauthDetailRequest;
import preauth.requests.PreauthDocumentsRequest;
import preauth.requests.PreauthSimulationRequest;

import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class ContratacionTarjetasActivity extends BaseActivity implements ErrorStepFragment.ContratacionTarjetasErrorListener, ContratacionTarjetasConfiguracionFragment.ConfiguracionListener, ConfirmStepFragment.ContratacionTarjetasConfirmacionListener, FinalTarjetaFragment.FinalTarjetaListener, InicioTarjetaFragment.InicioTarjetaListener, Notifiable {

	/**
	 * ScreenAction from the last error, read by exitActivity to choose where leaving the error
	 * screen leads; null there means the base screen.
	 */
	protected ScreenAction errorAction;
	private SimpleDateFormat dateFormat;
	private InicioTarjetaFragment initialFragment;
	private ContratacionTarjetasConfiguracionFragment configFragment;
	private ConfirmStepFragment confirmFragment;
	private FinalTarjetaFragment finalFragment;
	private DireccionTarjetaFragment addressFragment;
	private MenuItem continueItem;

	/**
	 * Tags under which each step's fragment is kept in the FragmentManager; showFragment looks
	 * them up to reuse an existing fragment instead of adding a second one.
	 */
	private final String initialStepTag = "CONTRATACIONTARJETAS_INICIAL";
	private final String configStepTag = "CONTRATACIONTARJETAS_CONFIGURAR";
	private final String confirmStepTag = "CONTRATACIONTARJETAS_CONFIRMAR";
	private final String finalStepTag = "CONTRATACIONTARJETAS_FINAL";
	private final String addressStepTag = "CONTRATACIONTARJETAS_DIRECCION";
	private final String errorStepTag = "CONTRATACIONTARJETAS_ERROR";
	/**
	 * Step on screen: 0 initial, 1 configuration, 2 confirmation, 3 final, 4 address map, and -1
	 * after an error, which makes back exit the flow.
	 */
	private int currentStep = -1;
	/**
	 * Session accounts that are both visible and loan destinations, rebuilt by filterAccounts;
	 * null until reloadAccounts finds accounts in the session.
	 */
	Vector<CuentaVO> accounts;
	CuentaVO selectedAccount;
	AccountSelectorDialog accountSelectorDialog;
	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that creates
	 * the activity, normally the main thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Origin taken from the launch intent and passed with every request; it stays empty when the
	 * intent has no extras.
	 */
	private String origin = "";

	public ContratacionTarjetasActivity() {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Hidden until setContinueItemVisible(true); a tap is forwarded to notifyChanged.
		continueItem = menu.add(0, 0, 0, getResources().getString(R.string.action_continue));
		continueItem.setIcon(R.drawable.icon_ok);
		// 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, so the item sits in the toolbar as an icon rather
		// than in the overflow menu.
		continueItem.setShowAsAction(2);
		continueItem.setVisible(false);

		continueItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				notifyChanged();
				// Returning false leaves the click unconsumed, so it also reaches
				// onOptionsItemSelected, which accepts any non-home item without acting on it.
				return false;
			}
		});

		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contrataciontarjetas);
		dateFormat = new SimpleDateFormat("dd-MM-yyyy-HH-mm-ss");
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		if (this.getIntent().getExtras() != null) {
			// Bundle.getString gives null when the extras lack this key, so origin can be null
			// from here on.
			origin = getIntent().getExtras().getString("ORIGEN_LLAMADA");
		}

		// Start at the initial step; onRestoreInstanceState runs after onCreate and can overwrite
		// this with the saved step before onPostResume shows it.
		currentStep = 0;
		setActionBarTitle(getString(R.string.title_activity_contrataciontarjetas));
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Every resume shows the current step again; showFragment reuses a fragment already under
		// that step's tag and refreshes it, so coming back to the activity does not stack
		// duplicates.
		showStep();
	}

	/**
	 * Builds the fragment for currentStep, and a value outside 0 to 4, such as -1, shows nothing.
	 * Steps 3 and 4 show the action bar again afterwards because showFragment hides it.
	 */
	private void showStep() {
		switch (currentStep) {
		case 0:
			showFragment(initialFragment = new InicioTarjetaFragment(), initialStepTag);
			currentStep = 0;
			break;
		case 1:
			showFragment(configFragment = new ContratacionTarjetasConfiguracionFragment(), configStepTag);
			currentStep = 1;
			break;
		case 2:
			showFragment(confirmFragment = new ConfirmStepFragment(), confirmStepTag);
			currentStep = 2;
			break;
		case 3:
			showFragment(finalFragment = new FinalTarjetaFragment(), finalStepTag);
			currentStep = 3;
			showActionBarSpinner();
			break;
		case 4:
			addressFragment = new DireccionTarjetaFragment();
			// An empty argument bundle, so the address fragment starts without the map image that
			// onContinuar2 or StaticMapTask would supply.
			addressFragment.setArguments(new Bundle());
			showFragment(addressFragment, addressStepTag);
			currentStep = 4;
			showActionBarSpinner();
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar up arrow behaves like the system back button and goes through the step logic
		// below.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return true;
	}

	@Override
	public void onBackPressed() {


		// Goes back one step: from confirmation to configuration with continue shown again, from
		// the address map to final, and from the error state to exitActivity; other steps fall to
		// the base back handling. The decrement below keeps currentStep in line, so 2 becomes 1
		// and 4 becomes 3.
		switch (currentStep) {

			case -1:
				exitActivity();
				break;
			case 2:
				setContinueItemVisible(true);
				showFragment(new ContratacionTarjetasConfiguracionFragment(), configStepTag);
				break;
			case 4:
				showFragment(new FinalTarjetaFragment(), finalStepTag);
				showActionBarSpinner();
				break;
			default:
				super.onBackPressed();
				break;
		}
		currentStep--;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under ACTUAL_STEP so that onRestoreInstanceState can return the flow to the same
		// step after the activity is recreated.
		outState.putInt("ACTUAL_STEP", currentStep);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// A missing key falls back to 0, the initial step.
		if (savedInstanceState != null)
			currentStep = savedInstanceState.getInt("ACTUAL_STEP", 0);
	}


	/**
	 * Adds newFragment when no fragment holds the tag; otherwise the existing one is put back into
	 * the container and refreshed, and newFragment is dropped. The cast requires any fragment
	 * found under these tags to be a ContratacionStepFragment.
	 */
	private void showFragment(Fragment newFragment, String fragmentTag) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		if (fragmentManager.findFragmentByTag(fragmentTag) == null) {//No existe
			fragmentTransaction.add(R.id.frameContainer, newFragment, fragmentTag);
		} else {
			Fragment attachFragment = fragmentManager.findFragmentByTag(fragmentTag);
			fragmentTransaction.replace(R.id.frameContainer, attachFragment, fragmentTag);
			((ContratacionStepFragment) attachFragment).refresh();
		}
		// commitAllowingStateLoss lets steps switch from request callbacks even after state has
		// been saved. The action bar is then hidden, so callers that need it visible call
		// showActionBarSpinner after this.
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitAllowingStateLoss();
		hideActionBarSpinner();
	}

	public void hideActionBarSpinner() {
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
	}

	public void showActionBarSpinner() {
		// Posted through runOnUiThread so that request callbacks on any thread can call it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (getSupportActionBar() != null) {
					getSupportActionBar().show();
				}
			}
		});
	}

	public void setActionBarTitle(String title) {
		if (getSupportActionBar() != null) {
			// The bar stays hidden here; the title and up arrow set below appear once
			// showActionBarSpinner shows it.
			getSupportActionBar().hide();
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSupportActionBar().setTitle(title);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
	}


	/**
	 * Leaves the flow according to errorAction: the previous screen, the home screen, or a
	 * session-expired exit. Any other action does nothing. A NullPointerException anywhere in the
	 * switch is logged and falls back to the exit action.
	 */
	public void exitActivity() {
		try {
			if (this.errorAction == null) {
				this.errorAction = ScreenAction.BASE_SCREEN_ACTION;
			}

			switch (this.errorAction) {
				case PREVIOUS_SCREEN_ACTION:
					// With no accounts in the session cache, going back is replaced by going home.
					if (SessionCache.getInstance().getAccounts() == null) {
						this.returnToBaseScreen();
					} else {
						super.onBackPressed();
					}
					break;
				case BASE_SCREEN_ACTION:
					this.returnToBaseScreen();
					break;
				case EXIT_ACTION:
					AnalyticsHelper.logEvent("Sesion_Expirada");
					new ExitAction(this).launch();
					break;
			}
		} catch (NullPointerException ex) {
			DebugLog.warnWithTrace(this.getLogTag(), "NPE on exitActivity()", ex);
			DeviceUtils.logError(this.getLogTag(), ex, "ExitActivityAction");
			(new ExitAction(this)).launch();
		}

	}

	/**
	 * Launches the home screen, then sets the header colour.
	 */
	public void returnToBaseScreen() {
		(new HomeAction(this, false, 0)).launch();
		this.setHeaderColor(R.color.bg_ref_ok);
	}

	@Override
	public void onContinuar() {
		// the configuration step's continue (both steps' listeners name this method) simulates the card
		if (currentStep == 1) {
			notifyChanged();
			return;
		}
		// Clears the shared simulation state before the product-detail check; the detail is
		// requested only when the state holds none.
		LoanSimulationState.reset();

		// The detail is fetched with the preauthorised id from the session token. On success it is
		// stored and the configuration step is shown; on failure the error screen is shown as
		// fatal.
		if (LoanSimulationState.getInstance().getProductDetail() == null) {
			RequestListener listener = new RequestListener() {

				@Override
				public void send(String title, String text, Hashtable requestData, ScreenAction screenAction) {
					DebugLog.error("ERROR PREAUTORIZADO", "titulo -> " + title + "   Texto -> " + text);
					// Set before the error screen so that back or retry from it goes through
					// exitActivity.
					currentStep = -1;
					showErrorScreen(screenAction, title, text, true, false);
					onReload();
				}

				@Override
				public void onResponse(Object data) {
					// The response is cast to PreauthorizedCredit; buildSummary later reads its
					// credit currency from the shared state.
					LoanSimulationState.getInstance().setProductDetail((PreauthorizedCredit) data);
					configFragment = new ContratacionTarjetasConfiguracionFragment();
					showFragment(configFragment, configStepTag);
					currentStep = 1;
					onReload();
				}
			};
			String token = SessionCache.getInstance().getTokenState().getIdPreautorizado();
			showLoadingWithMessage(getString(R.string.toxo_cargando));
			new PreauthDetailRequest(token, listener, origin).onStart();
		} else {
			configFragment = new ContratacionTarjetasConfiguracionFragment();
			showFragment(configFragment, configStepTag);
			currentStep = 1;
		}
	}

	/**
	 * Sends the simulation built from the shared state. On success the result is stored and, if it
	 * flags no required documents, the confirmation step opens; otherwise the documents dialog
	 * runs first. On failure the error screen is shown as non-fatal.
	 */
	public void requestPreauth() {
		RequestListener requestListener = new RequestListener() {
			@Override
			public void send(String title, String text, Hashtable requestData, ScreenAction screenAction) {
				DebugLog.error("ERROR PREAUTORIZADO", "titulo -> " + title + "   Texto -> " + text);
				currentStep = -1;
				showErrorScreen(screenAction, title, text, false, false);
				onReload();
			}

			@Override
			public void onResponse(Object data) {
				LoanSimulationState.getInstance().setSimulationData((LoanSimulation) data);
				final ArrayList<DocumentoVO> necesarios = LoanSimulationState.getInstance().getSimulationData().getFlaggedDocuments();

				// getFlaggedDocuments must return a list here, and an empty one goes straight to
				// confirmation.
				if (necesarios.isEmpty()) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showConfirmFragment();
						}
					});
				} else {

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showConfirmDialog(necesarios);
						}
					});
				}
				onReload();
			}
		};

		showLoadingWithMessage(getString(R.string.toxo_cargando));
		CurrencyAmounts preauth = LoanSimulationState.getInstance().buildSimulationRequest();
		new PreauthSimulationRequest(preauth, requestListener, origin).onStart();
	}

	/**
	 * Creates the confirmation fragment and moves to step 2; it is reached from the simulation
	 * response and from the document upload.
	 */
	private void showConfirmFragment() {
		confirmFragment = new ConfirmStepFragment();
		showFragment(confirmFragment, confirmStepTag);
		currentStep = 2;
	}

	/**
	 * After the user completes the listed documents, they are uploaded under the stored preauth
	 * and simulation ids. Success opens confirmation; failure only calls onReload, leaving the
	 * user on the current step with no error screen.
	 */
	private void showConfirmDialog(ArrayList<DocumentoVO> necesarios) {
		DocumentosObligatoriosDialog.DocumentosListener listener = new DocumentosObligatoriosDialog.DocumentosListener() {
			@Override
			public void onDocumentosCompletados() {
				onLoadingStarted();
				// The ids come from the simulation stored by requestPreauth, whose success is what
				// opens this dialog.
				LoanSimulation simData = LoanSimulationState.getInstance().getSimulationData();
				new PreauthDocumentsRequest(simData.getPreauthId(), simData.getSimulationId(), necesarios, new RequestListener() {
					@Override
					public void send(String title, String text, Hashtable requestData, ScreenAction screenAction) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								onReload();
							}
						});
					}

					@Override
					public void onResponse(Object data) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								onReload();
								showConfirmFragment();
							}
						});
					}
				}, origin).onStart();
			}
		};

		new DocumentosObligatoriosDialog(this, necesarios, listener).show();
	}

	@Override
	public void setOptionsEnabled(boolean enabled) {
		// Listener callback that maps straight onto setContinueItemVisible.
		setContinueItemVisible(enabled);
	}

	@Override
	public void setContinueItemVisible(final boolean completed) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// continueItem is null until onCreateOptionsMenu has run, so calls made before the
				// menu exists are ignored.
				if (continueItem != null) {
					continueItem.setVisible(completed);
				}
			}
		});

	}

	@Override
	public void showAccountSelector() {
		Vector<CuentaVO> accountsBinded;
		if (accounts == null || accounts.isEmpty()) {
			reloadAccounts(false);
			accountsBinded = this.accounts;
		} else {
			accountsBinded = this.accounts;
		}

		AccountClickCallback accountClickCallback = new AccountClickCallback() {
			@Override
			public void onAccountClick(int position) {
				// position indexes the same accounts vector handed to the dialog. The tap updates
				// the configuration fragment's shown account before the dialog closes.
				selectedAccount = accounts.get(position);
				ContratacionTarjetasConfiguracionFragment fragment = (ContratacionTarjetasConfiguracionFragment) getSupportFragmentManager()
						.findFragmentByTag(configStepTag);
				fragment.showCuentaAsociada();
				accountSelectorDialog.dismissWithAnimation();
			}
		};

		accountSelectorDialog = new AccountSelectorDialog(this, (Vector) accountsBinded, accountClickCallback, false);

		if (!accountSelectorDialog.isShowing()) {
			accountSelectorDialog.show();
		}
	}

	@Override
	public CuentaVO getSelectedAccount() {
		return selectedAccount;
	}

	public void setSelectedAccount(CuentaVO selectedAccount) {
		this.selectedAccount = selectedAccount;
	}

	@Override
	public void scrollTo(final NestedScrollView view, final int position) {
		handler.post(new Runnable() {
			public void run() {
				ObjectAnimator objectAnimator = ObjectAnimator.ofInt(view, "scrollY", new int[]{position}).setDuration(700);
				objectAnimator.start();
			}
		});

	}


	/**
	 * Downloads the static map on a background thread, then opens the address step with it;
	 * onPreExecute and onPostExecute run on the UI thread around the download.
	 */
	private class StaticMapTask extends AsyncTask {
		Bitmap bm = null;

		@Override
		protected void onPreExecute() {
			onLoadingStarted();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return downloadBitmap((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showMap((Bitmap) result);
		}

		/**
		 * Any failure, such as a bad URL or undecodable data, is printed and leaves bm null. The
		 * address step then opens without an image, as it does when geocoding fails.
		 */
		protected Bitmap downloadBitmap(String... param) {
			String url = param[0];

			try {
				InputStream is = new URL(url).openStream();
				bm = BitmapFactory.decodeStream(is);
				is.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return bm;
		}

		protected void showMap(Bitmap result) {
			onReload();
			bm = result;
			Bundle datos = new Bundle();
			// IMG_ARGUMENT is the key under which the address fragment receives the map, which may
			// be null.
			datos.putParcelable("IMG_ARGUMENT", bm);
			addressFragment = new DireccionTarjetaFragment();
			addressFragment.setArguments(datos);

			showFragment(addressFragment, addressStepTag);
			currentStep = 4;
			showActionBarSpinner();
		}
	}

	@Override
	public void onContinuar2() {
		// Takes the display form of the session address, keeps it in the shared state through
		// setTipoInteres, and geocodes the value read back from it.
		String direccionCliente = SessionController.getInstance().getAddress().toDisplayString();
		LoanSimulationState.getInstance().setTipoInteres(direccionCliente);
		LatLng coordenadas = geocodeAddress(LoanSimulationState.getInstance().getTipoInteres());

		// For example, coordinates 40.0 and -3.0 with size resources 600 and 300 give
		// center=40.0,-3.0&zoom=19&size=600x300 plus a marker icon at the same point; the height
		// resource goes before the x and the weight resource after it.
		if (coordenadas != null) {
			String mapa = "https://maps.googleapis.com/maps/api/staticmap?center=" + coordenadas.latitude + "," + coordenadas.longitude + "&zoom=19&size=" +
					getResources().getInteger(R.integer.contrataciontarjetas_height_mapa_direccion) + "x" +
					getResources().getInteger(R.integer.contrataciontarjetas_weight_mapa_direccion) + "&markers=icon:https://static.bank.example/res/android/mapas/drawable-mdpi/img_posicion_cliente.png|" + coordenadas.latitude + "," + coordenadas.longitude;

			// The bitmap is fetched by StaticMapTask, which shows step 4 when the download
			// finishes; this method returns before the map arrives.
			new StaticMapTask().execute(new String[]{mapa});
		} else {
			// Without coordinates, step 4 opens at once with a null image.
			Bundle datos = new Bundle();
			datos.putParcelable("IMG_ARGUMENT", null);
			addressFragment = new DireccionTarjetaFragment();
			addressFragment.setArguments(datos);

			showFragment(addressFragment, addressStepTag);
			currentStep = 4;
			showActionBarSpinner();
		}
	}

	@Override
	public void onDetalles() {
		// The summary is built from the current shared state, so everything buildSummary reads
		// must already be present.
		ReceiptModel model = buildSummary();
		new OperationDetailDialog(this, model).show();
	}

	public void returnToBaseAfterSave() {
		// Unlike returnToBaseScreen, this clears the shared simulation state before going home.
		LoanSimulationState.reset();
		(new HomeAction(this, false, 0)).launch();
		this.setHeaderColor(R.color.bg_ref_ok);
	}


	/**
	 * Asks the platform Geocoder for up to five matches and uses the first. A null list, an empty
	 * list or any exception (for example IOException when the service is unavailable) each records
	 * its own AddressNotFoundException and returns null, which makes onContinuar2 skip the map.
	 */
	public LatLng geocodeAddress(String address) {
		Geocoder geocoder = new Geocoder(this);
		try {
			CrashReporter.logMessage("Buscando dirección [ " + address + " ]");
			DebugLog.debugWithTag("ContratacionTarjetasActivity", "Buscando dirección [ " + address + " ]");
			List<Address> addresses = geocoder.getFromLocationName(address, 5);
			if (addresses == null) {
				CrashReporter.recordError(new AddressNotFoundException("Lista direcciones nula"));
				return null;
			}

			if (addresses.size() == 0) {
				CrashReporter.recordError(new AddressNotFoundException("Lista direcciones vacia"));
				return null;
			}

			Address location = addresses.get(0);
			return new LatLng(location.getLatitude(), location.getLongitude());
		} catch (Exception ex) {
			DebugLog.warnWithTrace("ContratacionTarjetasActivity", "Error resolviendo dirección", ex);
			CrashReporter.recordError(new AddressNotFoundException("Error resolviendo direccion", ex));
			return null;
		}
	}

	@Override
	public void onRetry() {
		// Retry is handled exactly as back.
		onBackPressed();
	}

	@Override
	public void onOpenPdf() {
		confirmFragment = new ConfirmStepFragment();
		showFragment(confirmFragment, confirmStepTag);
		currentStep = 2;
	}

	/**
	 * Rows in order: card header, card type, credit limit and associated account; then a transfer
	 * section when the TRASPASO_CONTAINER extra is set, and an insurance section when
	 * SEGURO_SELECCIONADO is set. It needs extras and product detail in the shared state, plus
	 * simulation data for the transfer part.
	 */
	public ReceiptModel buildSummary() {
		ReceiptModel summary = new ReceiptModel();
		summary.addLabelRow(getString(R.string.preautorizados_tarjeta_resumen_header_tarjeta));
		summary.addRowWithValue(getString(R.string.preautorizados_tarjeta_resumen_label_tipo_tarjeta), getString(R.string.preautorizados_tarjeta_resumen_texto_tipo_tarjeta),
				R.drawable.ic_tarjeta_off);
		// The limit is the IMPORTE extra passed through formatAmount and followed by the product's
		// credit currency, so 3000.0 shows as 3.000 and then the currency.
		summary.addRowWithValue(getString(R.string.preautorizados_tarjeta_resumen_label_limite_credito),
				formatAmount(LoanSimulationState.getInstance().getExtras().getDouble("IMPORTE")) + " " + LoanSimulationState.getInstance().getProductDetail().getMaxCreditCurrency(),
				R.drawable.ic_importe_off);
		summary.addRowWithValue(getString(R.string.preautorizados_tarjeta_resumen_label_cuenta_asociada), getAssociatedAccountAlias(),
				R.drawable.ic_cuenta_origen_off);

		if (LoanSimulationState.getInstance().getExtras().getBoolean("TRASPASO_CONTAINER")) {
			summary.addSeparatorRow();
			summary.addLabelRow(getString(R.string.preautorizados_tarjeta_resumen_header_traspaso));
			summary.addRowWithValue(getString(R.string.preautorizados_tarjeta_resumen_label_importe_solicitado), LoanSimulationState.getInstance().getSimulationData().getTransferAmount() + " " + LoanSimulationState.getInstance().getSimulationData().getTransferCurrency(),
					R.drawable.ic_importe_off);
			// The term is shown in months, followed by the word meses.
			summary.addRowWithValue(getString(R.string.preautorizados_tarjeta_resumen_label_numero_cuotas), LoanSimulationState.getInstance().getSimulationData().getRepaymentTerm() + " meses",
					R.drawable.ic_cuotas_off);
			summary.addRowWithValue(getString(R.string.contrataciontarjetas_resumen_primera_cuota_titulo), LoanSimulationState.getInstance().getSimulationData().getFirstInstallmentAmount() + " " + LoanSimulationState.getInstance().getSimulationData().getFirstInstallmentCurrency(),
					R.drawable.ic_primeras_cuotas_off);
			summary.addRowWithValue(getString(R.string.contrataciontarjetas_resumen_penultima_cuota_titulo), LoanSimulationState.getInstance().getSimulationData().getPenultimateInstallmentAmount() + " " + LoanSimulationState.getInstance().getSimulationData().getPenultimateInstallmentCurrency(),
					R.drawable.ic_penultima_cuota_off);
			summary.addRowWithValue(getString(R.string.contrataciontarjetas_resumen_ultima_cuota_titulo), LoanSimulationState.getInstance().getSimulationData().getLastInstallmentAmount() + " " + LoanSimulationState.getInstance().getSimulationData().getLastInstallmentCurrency(),
					R.drawable.ic_ultima_cuota_off);
			summary.addRowWithValue(getString(R.string.preautorizados_tarjeta_resumen_label_importe_a_pagar), LoanSimulationState.getInstance().getSimulationData().getTotalTransferAmount() + " " + LoanSimulationState.getInstance().getSimulationData().getTotalTransferCurrency(),
					R.drawable.ic_euro_off);
		}

		if (LoanSimulationState.getInstance().getExtras().getBoolean("SEGURO_SELECCIONADO")) {
			summary.addSeparatorRow();
			summary.addLabelRow(getString(R.string.preautorizados_tarjeta_resumen_header_seguro));
			summary.addRowWithValue(getString(R.string.preautorizados_tarjeta_resumen_label_tipo_de_seguro), getString(R.string.preautorizados_tarjeta_resumen_texto_tipo_de_seguro),
					R.drawable.ic_seguridad_off);
			summary.addRowWithValue(getString(R.string.preautorizados_tarjeta_resumen_label_tipo_de_pago), getString(R.string.preautorizados_tarjeta_resumen_texto_tipo_de_pago),
					R.drawable.ic_fin_de_mes_off);
		}

		return summary;
	}

	/**
	 * Reads the CUENTA_ASOCIADA extra and, as a side effect, makes it the selected account; if the
	 * extra is missing, getAlias is called on null.
	 */
	public String getAssociatedAccountAlias() {
		CuentaVO account = (CuentaVO) LoanSimulationState.getInstance().getExtras().getSerializable("CUENTA_ASOCIADA");
		selectedAccount = account;
		return account.getAlias();
	}

	@Override
	public void requestCuentaIfMissing() {
		reloadAccounts(true);
	}

	/**
	 * Does nothing when the session has no accounts, leaving accounts and selectedAccount as they
	 * were. Otherwise it rebuilds the list and, if asked, selects the first loan-destination
	 * account.
	 */
	public void reloadAccounts(boolean reloadSelectedAccount) {
		if (SessionCache.getInstance().getAccounts() != null) {
			filterAccounts();
			if (reloadSelectedAccount)
				selectedAccount = findLoanDestination();
		}
	}

	private void filterAccounts() {
		accounts = new Vector<CuentaVO>();
		// Only visible accounts flagged as loan destinations are kept, in session order.
		Vector<CuentaVO> sessionAccounts = SessionCache.getInstance().getAccounts();
		for (CuentaVO sessionAccount : sessionAccounts) {
			if ((sessionAccount.getVisible()) && (sessionAccount.isDestinoPrestamo())) {
				accounts.add(sessionAccount);
			}
		}
	}

	/**
	 * Because filterAccounts keeps only loan destinations, this returns the first filtered
	 * account, or null when there is none.
	 */
	private CuentaVO findLoanDestination() {
		for (CuentaVO account : accounts) {
			if (account.isDestinoPrestamo())
				return account;
		}

		return null;
	}

	/**
	 * Formats whole units with grouping, rounding half-even by DecimalFormat's default. Commas are
	 * then turned into dots, so in a locale that groups with commas 1234567.4 gives 1,234,567 and
	 * then 1.234.567.
	 */
	public String formatAmount(Double amount) {
		DecimalFormat df = new DecimalFormat("#,###,###");
		return df.format(amount).replace(",", ".");
	}

	/**
	 * errorAction is kept for exitActivity. The error fragment is shown only if the activity is
	 * not finishing and SessionUtils allows the action.
	 */
	public void showErrorScreen(final ScreenAction action, final String title, final String text, final boolean fatal, final boolean logged) {
		DebugLog.warn(getLogTag(), "onErrorProcessData");

		this.errorAction = action;
		final ContratacionTarjetasActivity activity = this;

		// Runs on the UI thread so that request callbacks on other threads can call this; onReload
		// comes first even when no fragment ends up shown.
		this.runOnUiThread(new Runnable() {
			public void run() {
				ContratacionTarjetasActivity.this.onReload();

				if (!ContratacionTarjetasActivity.this.isFinishing() && SessionUtils.shouldContinueOnAction(activity, action)) {
					ErrorStepFragment errorFragment = ErrorStepFragment.newInstance(title, text, logged);
					showFragment(errorFragment, errorStepTag);
				}
			}
		});
	}

	@Override
	public void notifyChanged() {
		// Continue is handled per step: on configuration it saves the fragment's input and then
		// runs the simulation, on confirmation it submits the contract, and on the address map it
		// resets state and goes home. Steps 0, 3 and -1 ignore it.
		switch (currentStep) {
		case 1:
			FragmentManager fragmentManager = getSupportFragmentManager();
			// saveState is skipped if the configuration fragment is gone, and the simulation then
			// uses whatever the shared state already holds.
			if (fragmentManager.findFragmentByTag(configStepTag) != null) {
				((ContratacionTarjetasConfiguracionFragment) fragmentManager.findFragmentByTag(configStepTag)).saveState();
			}
			requestPreauth();
			break;
		case 2:
			submitContract();
			break;
		case 4: //Final de mapa estático
			returnToBaseAfterSave();
			break;
		}
	}

	/**
	 * Sends the contract built from the shared state. The Requester overload that takes a
	 * ScreenAction is the failure path and shows the fatal error screen; the overload without one
	 * is success and moves to the final step.
	 */
	public void submitContract() {
		Requester requester = new Requester() {
			@Override
			public void send(String title, String text, Hashtable requestData, ScreenAction screenAction) {
				DebugLog.error("ERROR PREAUTORIZADO", "titulo -> " + title + "   Texto -> " + text);
				currentStep = -1;
				showErrorScreen(screenAction, title, text, true, false);
				onReload();
			}

			@Override
			public void send(String title, String text, Hashtable requestData) {
				finalFragment = new FinalTarjetaFragment();
				showFragment(finalFragment, finalStepTag);
				currentStep = 3;
				showActionBarSpinner();
				onReload();
			}
		};

		showLoadingWithMessage(getString(R.string.toxo_cargando));
		FlaggedAmount contract = LoanSimulationState.getInstance().buildContractRequest();
		new PreauthContractRequest(contract, requester, origin).onStart();
	}

}
