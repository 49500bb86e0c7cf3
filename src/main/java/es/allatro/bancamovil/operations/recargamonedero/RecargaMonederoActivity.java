/*
 * Runs a top-up from an account or card into a wallet of a wallet card. The origin, the wallet
 * card with its wallets, and the selected wallet are held as fields. They are filled from intent
 * extras, a favourite, saved state or the form fragment's callbacks. buildOperationVO combines
 * them with the form's amount into a WalletTransfer, which feeds the commission query, the
 * confirmation screen and the recharge. Selecting a card number runs BinQueryOperation to fetch
 * that card's wallets. On its first error-free call, onFinish2 may request fine location
 * permission, then shows the nearby-centres list or RecargaFormFragment before a later call
 * finishes through the superclass.
 */
package es.allatro.bancamovil.operations.recargamonedero;

import app.controller.SessionController;
import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import activa.model.ModelAction;
import app.banking.CrashReporter;
import app.callback.ResponseListener;
import app.map.util.MapUtils;
import app.model2.ReceiptModel;
import app.resources.PermissionManager;
import app.session.SessionCache;
import accounts.adapters.AccountSelectorAdapter;
import callbacks.ResultCallback;
import presentation.mapper.ExecutionScopes;

import com.elroro.vo.CuentaVO;
import com.elroro.vo.ProductVO;
import com.elroro.vo.SerializableVO;
import com.elroro.vo.TarjetaVO;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.operations.GenericComissionOperationActivity;
import es.allatro.bancamovil.operations.GenericFormOperationFragment;
import es.allatro.bancamovil.operations.GenericOperationActivity;
import es.allatro.bancamovil.vo.CardBin;
import es.allatro.bancamovil.vo.Favorite;
import es.allatro.bancamovil.vo.WalletRange;
import es.allatro.bancamovil.vo.CardWalletsVO;
import es.allatro.bancamovil.vo.WalletList;
import es.allatro.bancamovil.vo.WalletTransfer;

import java.util.Hashtable;
import java.util.Vector;

import kotlin.Unit;

public class RecargaMonederoActivity extends GenericComissionOperationActivity implements CajerosListFragment.CajerosListener, RecargaMonederoFormFragment.RecargaMonederoInteractionListener, RecargaFormFragment.FormFragmentCallbacks {
	private CuentaVO cuentaOrigen;

	private ProductVO origen;

	private WalletTransfer recarga;

	private CardWalletsVO tarjetasMonedero;

	private WalletRange monedero;

	private RecargaMonederoFormFragment presenter;
	/**
	 * Request code checked in onActivityResult; only a result carrying it can replace the origin.
	 */
	private static int origenRequestCode = 10;
	private TarjetaVO tarjetaOrigen;

	/**
	 * Para poder volver a cajeros si se pidieron permisos
	 */
	private boolean permissionRequested = false;
	/**
	 * Set by onLocationPermissionResult and run in onPostResume, so the screen change happens once
	 * the activity has resumed. It is cleared after running, so it runs only once.
	 */
	private Runnable pendingAction;

	@Override
	public String getDefaultTitle() {
		return getString(R.string.title_RecargaMonedero);
	}

	@Override
	public void saveState(Bundle outState) {
		// Saves the buildOperationVO snapshot, which includes the form's amount once the form
		// fragment exists.
		outState.putSerializable("recargaVO", buildOperationVO());
	}

	@Override
	public void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// The origin, wallet card and wallet are all rebuilt from the saved transfer. The
			// origin is kept as origen and also, by its type, in cuentaOrigen or tarjetaOrigen.
			recarga = (WalletTransfer) savedInstanceState.getSerializable("recargaVO");
			origen = (ProductVO) recarga.getOrigin();
			if (origen instanceof CuentaVO) {
				cuentaOrigen = (CuentaVO) origen;
			}
			if (origen instanceof TarjetaVO) {
				tarjetaOrigen = (TarjetaVO) origen;
			}
			tarjetasMonedero = recarga.getCardWallet();
			monedero = recarga.getWallet();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reset on every creation and not saved in state, so a recreated activity runs the
		// permission and centres step in onFinish2 again.
		permissionRequested = false;

		// When isTimeoutState() is true, the extras are not read at all.
		if (!isTimeoutState()) {
			Bundle arguments = getIntent().getExtras();

			if (arguments == null) {
				throw new RuntimeException("Debe haber argumentos en la llamada a RecargaMonedero");
			}

			recarga = (WalletTransfer) arguments.getSerializable("recargaMonederoVO");

			ProductVO origenExtra = (ProductVO) arguments.getSerializable("origenVO");
			// Any origin that is not a CuentaVO is cast to TarjetaVO; a null extra leaves both
			// tarjetaOrigen and origen null.
			if (origenExtra instanceof CuentaVO) {
				cuentaOrigen = (CuentaVO) origenExtra;
				origen = cuentaOrigen;
			} else {
				tarjetaOrigen = (TarjetaVO) origenExtra;
				origen = tarjetaOrigen;
			}

			favorite = (Favorite) arguments.getSerializable("favoritoVO");
			
			// Without a favourite selection, the transfer comes from the extras. Failing that, it
			// is built from the pan extra as a wallet card with no wallets yet, or else holds only
			// the origin, and a new Favorite wraps it. With a selection, its saved transfer
			// supplies the transfer, the wallet card and the wallet.
			if (getOriginAccountSelection() == null) {
				if (recarga == null) {
					if (arguments.containsKey("pan")) {
						CardWalletsVO wallet = new CardWalletsVO(arguments.getString("pan"), new Vector<WalletRange>());
						recarga = new WalletTransfer(origen, wallet, null, "");
					} else {
						recarga = new WalletTransfer(origen);
					}

				}
				favorite = new Favorite(getOperationId(), recarga);
			} else {
				WalletTransfer recargaFavorita = (WalletTransfer) getOriginAccountSelection().getFavoriteData();
				recarga = recargaFavorita;
				tarjetasMonedero = recargaFavorita.getCardWallet();
				monedero = recargaFavorita.getWallet();
			}
		}
	}

	@Override
	protected void onPostResume()
	{
		super.onPostResume();
		if (pendingAction != null)
		{
			pendingAction.run();
			pendingAction = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for origenRequestCode updates origen; cuentaOrigen and
		// tarjetaOrigen keep their earlier values.
		if (requestCode == origenRequestCode && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				origen = (ProductVO) bundle.getSerializable(AccountSelectorAdapter.SELECTED_ITEM_KEY);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected String getOperationId() {
		return "RecargaTJMonedero";
	}

	@Override
	protected GenericFormOperationFragment createFormFragment() {
		presenter = RecargaMonederoFormFragment.newInstance();
		return presenter;
	}

	@Override
	protected SerializableVO buildOperationVO() {
		// Before the form fragment exists, the stored transfer is returned unchanged. After that,
		// a new transfer is built from the current fields and the form's network amount.
		if (presenter != null) {
			return new WalletTransfer(origen, tarjetasMonedero, monedero, presenter.getNetworkAmount());
		} else {
			return recarga;
		}
	}

	@Override
	protected ReceiptModel getConfirmationData() {
		final ReceiptModel confirmationData = new ReceiptModel();
		confirmationData.setTitle(getString(R.string.title_recarga_monedero));
		confirmationData.setType("MSG", getString(R.string.messages_Resumen));
		// Needs the form fragment for the amount, and tarjetasMonedero and monedero must be set
		// for the rows below.
		confirmationData.addHighlightedRow(getString(R.string.messages_TraspasosImporte), presenter.getFormattedAmount());
		if (origen instanceof CuentaVO) {
			confirmationData.addRowWithValue(getString(R.string.messages_TraspasosOrigCuenta), origen.getAlias(), R.drawable.social_reply);
		}
		if (origen instanceof TarjetaVO) {
			confirmationData.addRowWithValue(getString(R.string.messages_TraspasosOrigTarjeta), origen.getAlias(), R.drawable.social_reply);
		}
		confirmationData.addRowWithValue(getString(R.string.message_tarjeta_monedero), tarjetasMonedero.getCardNumber(), R.drawable.icon_context_card);
		confirmationData.addRowWithValue(getString(R.string.message_monedero), monedero.getDescription(), R.drawable.icon_context_tarjeta_monedero);
		if (!shouldQueryCommissions())
		{
			confirmationData.addAmountRow(getString(R.string.messages_Comision), SessionController.getInstance().getSettings().getComisionRecarga());
		}
		return confirmationData;
	}

	@Override
	protected ModelAction createConfirmOperation() {
		// Both this operation and the commission query get a fresh snapshot from buildOperationVO
		// and use the activity itself as their callback.
		return RecargaTarjetaMonederoOperation.createRecharge((WalletTransfer) buildOperationVO(), (ResultCallback) this);
	}

	
	@Override
	protected ModelAction getCommissionOperation() {
		return RecargaTarjetaMonederoOperation.createQuery((WalletTransfer) buildOperationVO(), (ResponseListener) this);
	}

	@Override
	public void onCardNumberSelected(final String cardNumber) {
		// Shows loading, then queries the wallets of the selected card number. Both reply paths
		// call onReload first. A parsed reply rebuilds the wallet card with that number and its
		// wallets, then shows the result on the UI thread. A navigation reply goes to
		// handleOperationResult.
		showLoading();

		final CardBin bin = new CardBin(cardNumber);
		final BinQueryOperation operation = new BinQueryOperation(bin, new ResponseListener() {
			@Override
			public void onResponse(Hashtable data, ModelAction.ScreenAction action) {
				onReload();
				handleOperationResult(data, action);
			}

			@Override
			public void onResponse(Object response) {
				onReload();
				WalletList walletList = (WalletList) response;

				tarjetasMonedero = new CardWalletsVO(cardNumber, walletList.getWallets());
				runOnUiThread(new Runnable() {
					public void run() {
						showMonederosResult();
					}
				});

			}
		});
		// Called directly here, onStart prepares the command, adds the card parameter and sends
		// it.
		operation.onStart();
	}

	private void showMonederosResult()
	{
		// No wallets shows the empty-list toast. Exactly one wallet is preselected in the form, so
		// a card with a single wallet needs no manual choice. Two or more are left for the user to
		// pick.
		if (tarjetasMonedero.getPurses() == null || tarjetasMonedero.getPurses().size() == 0)
		{
			Toast.makeText(this, getString(R.string.messages_no_hay_monederos), Toast.LENGTH_SHORT).show();
		} else
		{
			Toast.makeText(this, getString(R.string.messages_monederos_cargados), Toast.LENGTH_SHORT).show();
			if (tarjetasMonedero.getPurses().size() == 1 && presenter != null)
			{
				presenter.selectWallet((WalletRange) tarjetasMonedero.getPurses().get(0));
			}
		}
	}

	private void handleOperationResult(Hashtable data, final ModelAction.ScreenAction action) {
		// Only a timeout exit goes to the superclass. Any other navigation shows, on the UI
		// thread, the same toast as an empty wallet list.
		if (action == ModelAction.ScreenAction.TIMEOUT_EXIT_ACTION) {
			super.onResponse(data, action);
		} else {
			final Context activity = this;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, getString(R.string.messages_no_hay_monederos), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	@Override
	public void onEditOrigin() {
		// Offers every eligible account and card except the current origin. The list is final so
		// the click handler can index into it.
		Vector<CuentaVO> cuentas = getCuentasDisponibles();
		Vector<TarjetaVO> tarjetas = getTarjetasDisponibles();
		final Vector<ProductVO> origins = new Vector<>();
		if (cuentas != null)
			origins.addAll(cuentas);
		if (tarjetas != null)
			origins.addAll(tarjetas);
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.dialogoSelector);
		alertDialog.setNegativeButton(R.string.cmd_Cancelar, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AccountSelectorAdapter listAdapter = new AccountSelectorAdapter(this, origins);
		alertDialog.setTitle(getString(R.string.cuenta_tarjeta_selector_origen));
		alertDialog.setAdapter(listAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, final int which) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The dialog's index follows the order built above, accounts first and
						// then cards: with 2 accounts and 3 cards, index 2 is the first card. Only
						// origen changes, and the form then reloads it.
						origen = origins.get(which);
						if (presenter != null) {
							presenter.loadOrigin();
						}
					}
				});
			}
		});
		alertDialog.create().show();
	}

	@Override
	public ProductVO getOrigin() {
		return origen;
	}

	@Override
	public CardWalletsVO getWalletList() {
		return tarjetasMonedero;
	}

	@Override
	public void onWalletSelected(WalletRange wallet) {
		monedero = wallet;
	}

	@Override
	public void onWalletListLoaded(CardWalletsVO list) {
		tarjetasMonedero = list;

	}

	/**
	 * Keeps the accounts that allow RecargaTJMonedero, are visible and do not match the current
	 * origin; the card filter below has the same rules except visibility.
	 */
	private Vector<CuentaVO> getCuentasDisponibles() {
		Vector listaCuentas = SessionCache.getInstance().getAccounts();
		Vector<CuentaVO> listaFiltrada = new Vector<CuentaVO>();
		for (CuentaVO cuenta : (Vector<CuentaVO>) listaCuentas) {
			if (cuenta.canMakeOperation("RecargaTJMonedero") && cuenta.getVisible() && !matchesAccount(origen, cuenta)) {
				listaFiltrada.addElement(cuenta);
			}
		}
		return listaFiltrada;
	}

	private Vector<TarjetaVO> getTarjetasDisponibles() {
		Vector listaTarjetas = SessionCache.getInstance().getCards();
		Vector<TarjetaVO> listaFiltrada = new Vector<TarjetaVO>();
		for (TarjetaVO tarjeta : (Vector<TarjetaVO>) listaTarjetas) {
			if (tarjeta.canMakeOperation("RecargaTJMonedero") && !matchesCard(origen, tarjeta)) {
				listaFiltrada.addElement(tarjeta);
			}
		}
		return listaFiltrada;
	}

	@Override
	public WalletRange getSelectedWallet() {
		return monedero;
	}

	@Override
	protected void performContinue() {
		// Stores the snapshot before continuing, so getRecargaSelection returns the values entered
		// in the form.
		recarga = (WalletTransfer) buildOperationVO();
		super.performContinue();
	}

	@Override
	public void onFinish() {
		showErrorDialog();
	}

	/**
	 * Only the first error-free call moves to a follow-up screen instead of finishing. That screen
	 * is the centres list when location permission is held, App.isGooglePlayAvailable() is true
	 * and location is enabled, and RecargaFormFragment otherwise. Any later call finishes through
	 * the superclass.
	 */
	@Override
	public void onFinish2() {

		/**
		 * Para poder volver a cajeros si se pidieron permisos
		 */
		
		if (!permissionRequested)
		{
			// An error shows the error dialog and leaves permissionRequested false, so the next
			// call repeats this check.
			if (errorOccurred) {
				onFinish();
			} else {
				// Set before the request, so the next call after the follow-up screen finishes
				// normally.
				permissionRequested = true;
				
				// Runtime requests are made only above LOLLIPOP_MR1; on older versions without the
				// permission, the form fragment is shown instead.
				if (androidx.core.content.ContextCompat.checkSelfPermission(this,
						Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
				{
					// Si no se tiene el permiso
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
					{
						setLastActivityCheck(false);

						final Context context = this;

						// The answer arrives in onLocationPermissionResult, which only queues the
						// screen change for onPostResume.
						PermissionManager.requestPermission(this, ExecutionScopes.FineLocationCodes.INSTANCE,
								permissionResult -> onLocationPermissionResult(context, permissionResult));
					}
					else
					{
						// Si no se pueden pedir permisos
						showFragment(RecargaFormFragment.newInstance(), "EXTRA", GenericOperationActivity.ActivityState.RESULT_SCREEN);
					}
				}
				else
				{
					// With the permission already held, the screen is chosen at once, using the
					// same rule as the granted branch of onLocationPermissionResult.
					CrashReporter.setCrashKey(Manifest.permission.ACCESS_FINE_LOCATION, true);
					if (App.isGooglePlayAvailable() && MapUtils.isLocationEnabled(this)) {
						showFragment(CajerosListFragment.showFavoriteButton(), "EXTRA", GenericOperationActivity.ActivityState.RESULT_SCREEN);
					} else {
						showFragment(RecargaFormFragment.newInstance(), "EXTRA", GenericOperationActivity.ActivityState.RESULT_SCREEN);
					}
				}
			}
		}
		else
		{
			// Se vuelve por cajeros
			super.onFinish2();
		}
	}
	
	/**
	 * Returns Unit because the permission callback is a Kotlin function. A grant queues the same
	 * screen choice as an already-held permission, and a denial queues the form fragment. Nothing
	 * is shown here directly.
	 */
	private Unit onLocationPermissionResult(final Context context, Boolean permissionResult)
	{
		if (permissionResult)
		{
			pendingAction = new Runnable() {
				@Override
				public void run()
				{
					CrashReporter.setCrashKey(Manifest.permission.ACCESS_FINE_LOCATION, true);
					if (App.isGooglePlayAvailable() && MapUtils.isLocationEnabled(context))
					{
						showFragment(CajerosListFragment.showFavoriteButton(), "EXTRA", GenericOperationActivity.ActivityState.RESULT_SCREEN);
					} else
					{
						showFragment(RecargaFormFragment.newInstance(), "EXTRA", GenericOperationActivity.ActivityState.RESULT_SCREEN);
					}
				}
			};
		}
		else
		{
			pendingAction = new Runnable() {
				@Override
				public void run()
				{
					showFragment(RecargaFormFragment.newInstance(), "EXTRA", GenericOperationActivity.ActivityState.RESULT_SCREEN);
				}
			};
		}
		return Unit.INSTANCE;
	}

	@Override
	public void getRecentContacts3() {
		// Llamada a super.onFinish2() para no volver a gestionar aquí los permisos de localización
		// desde la pantalla de cajeros
		super.onFinish2();
	}

	@Override
	protected String getCommissionCode() {
		return "0.0";
	}

	@Override
	protected String getLogTag()
	{
		return "RecargaMonederoActivity";
	}

	@Override
	public WalletTransfer getRecargaSelection()
	{
		return recarga;
	}

	@Override
	protected boolean shouldQueryCommissions()
	{
		return true;
	}
}
