/*
 * Builds and dispatches the per-product option menus for the accounts, cards, loans, insurance and
 * investments tabs. Tab fragments are created on first request and cached on this instance.
 * Tab-to-section positions are read from and saved to PositionStore, and rebuilt when they don't
 * cover all five slots. Menu builders turn the options hidden by the product and by the session
 * settings into lists of integer codes. The open methods map those same codes to navigation
 * actions, showing a read-only dialog instead of write operations while the session's force-logout
 * flag is set.
 */
package app.menu;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.core.util.Pair;

import com.elroro.screen.activity.ScreenCallback;
import com.elroro.utils.DialogUtils;
import com.elroro.vo.CuentaVO;
import com.elroro.vo.TarjetaVO;

import es.caixagalicia.activamovil.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import app.ui.base2.ThrottledFragment;
import app.controller.SessionController;
import app.position.PositionStore;
import app.home.fragments.AccountsFragment;
import app.home.fragments.InvestmentsFragment;
import app.home.fragments.PrestamosFragment;
import app.home.fragments.TarjetasFragment;
import app.insurance.ui.SegurosFragment;
import app.direct_debit.actions.DebitActivityLauncher;
import app.limits.AumentoLimiteTarjetaActivityAction;
import app.navigation.AccountDetailAction;
import app.navigation.ActivacionTarjetaAction;
import app.navigation.BlockCardAction;
import app.navigation.CardDetailActivityAction;
import app.navigation.CardReportAction;
import app.navigation.CashLimitAction;
import app.navigation.ModalidadPagoAction;
import app.navigation.OteesAction;
import app.navigation.PagoMovilesAction;
import app.navigation.PagoRecibosPrevioAction;
import app.navigation.RechargeMobileActivityAction;
import app.navigation.RechargeWalletActivityAction;
import app.navigation.SolicitudPinActivityAction;
import app.navigation.SpecialPurchasesAction;
import app.navigation.TraspasosAction;
import app.navigation.TransferActivityAction;
import app.navigation.VirtualCardListActivityAction;

public class ProductMenuController {

	/**
	 * Each field stays null until getTab first asks for its position, then the same fragment is
	 * returned on every later call.
	 */
	private ThrottledFragment accountsTab, cardsTab,loansTab, insuranceTab, valuesTab;

	private Activity activity;

	public ProductMenuController(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Positions 0 to 4 follow the same section order as getTab and applyTabSetting. Any other
	 * value gives an empty string.
	 */
	public String getTabTitle(int position) {
		switch (position) {
		case 0:
			/* Cuentas */
			return activity.getResources().getString(R.string.title_Cuentas);

		case 1:
			/* Tarjetas */
			return activity.getResources().getString(R.string.title_Tarjetas);

		case 2:
			/* Préstamos y créditos */
			return activity.getResources().getString(R.string.title_Prestamos);
		case 3:
			/* Seguros */
			return activity.getResources().getString(R.string.title_Seguros);


		case 4:
			/* Valores */
			return activity.getResources().getString(R.string.title_Valores);
			

		default:
			return "";
		}

	}

	/**
	 * The controller is only set on a fragment when it is first created; a different controller
	 * passed on a later call is ignored. Positions outside 0 to 4 return null.
	 */
	public ThrottledFragment getTab(int position, ScreenCallback controller) {
		ThrottledFragment tab = null;
		switch (position) {
		case 0:
			/* Cuentas */

			if (accountsTab == null) {
				AccountsFragment accountsFragment = new AccountsFragment();
				accountsFragment.setController(controller);
				accountsTab = accountsFragment;
			}
			tab = accountsTab;
			break;
		case 1:
			/* Tarjetas */
			if (cardsTab == null) {
				final TarjetasFragment cardsFragment = new TarjetasFragment();
				cardsFragment.setController(controller);
				cardsTab = cardsFragment;
			}
			tab = cardsTab;
			break;
		case 2:
			/* Préstamos y créditos */
			if (loansTab == null) {
				final PrestamosFragment loansFragment = new PrestamosFragment();
				loansFragment.setController(controller);
				loansTab = loansFragment;
			}
			tab = loansTab;
			break;
		case 3:
			/* Seguros */

			if (insuranceTab == null) {
				final SegurosFragment insuranceFragment = new SegurosFragment();
				insuranceFragment.setController(controller);
				insuranceTab = insuranceFragment;
			}
			tab = insuranceTab;

			break;
		case 4:
			/* Valores */
			if (valuesTab == null) {
				final InvestmentsFragment investmentsFragment = new InvestmentsFragment();
				investmentsFragment.setController(controller);
				valuesTab = investmentsFragment;
			}
			tab = valuesTab;
			break;
		}

		return tab;
	}

	/*
	 * Maps each stored tab position to its section index
	 */
	public HashMap<Integer, Integer> getSectionIndexes() {
		// Keys are the stored tab positions and values are section indexes. Because the map is
		// keyed by position, two sections stored at the same position collapse into one entry.
		HashMap<Integer, Integer> sectionIndexes = new HashMap<Integer, Integer>();

		sectionIndexes.put(PositionStore.getAccountsPosition(), 0);
		sectionIndexes.put(PositionStore.getCardsPosition(), 1);
		sectionIndexes.put(PositionStore.getLoansPosition(), 2);
		sectionIndexes.put(PositionStore.getValuesPosition(), 4);
		sectionIndexes.put(PositionStore.getInsurancesPosition(), 3);

		// Check to make sure all values stored correctly, if not clear and write
		// again
		Integer[] numbers = new Integer[] { 0, 1, 2, 3, 4 };
		List<Integer> allPositions = new ArrayList<Integer>(Arrays.asList(numbers));
		// Example: if accounts and cards are both stored at 0, the keys are {0,2,3,4}. 1 is
		// missing, so the stored positions are cleared and rebuilt.
		if (!sectionIndexes.keySet().containsAll(allPositions)) {
			sectionIndexes = buildSectionIndexes();
		}
		return sectionIndexes;

	}

	private HashMap<Integer, Integer> buildSectionIndexes() {

		// Clears the saved positions before reading the getters again. The rebuilt map is returned
		// without a second completeness check.
		PositionStore.clearPositions();

		HashMap<Integer, Integer> sectionIndexes = new HashMap<Integer, Integer>();

		sectionIndexes.put(PositionStore.getAccountsPosition(), 0);
		sectionIndexes.put(PositionStore.getCardsPosition(), 1);
		sectionIndexes.put(PositionStore.getLoansPosition(), 2);
		sectionIndexes.put(PositionStore.getValuesPosition(), 4);
		sectionIndexes.put(PositionStore.getInsurancesPosition(), 3);

		return sectionIndexes;
	}

	/**
	 * position is the section index (0 accounts, 1 cards, 2 loans, 3 insurance, 4 values), and
	 * tabPosition is the slot it moves to. Each case sets the value and then persists it. Other
	 * positions change nothing.
	 */
	public void applyTabSetting(int position, int tabPosition) {
		switch (position) {
		case 0:
			PositionStore.setAccountsPosition(tabPosition);
			PositionStore.saveAccountsPosition();
			break;
		case 1:
			PositionStore.setCardsPosition(tabPosition);
			PositionStore.saveCardsPosition();
			break;
			
		case 2:
			PositionStore.setLoansPosition(tabPosition);
			PositionStore.saveLoansPosition();
			break;
		case 3:
			PositionStore.setInsurancesPosition(tabPosition);
			PositionStore.saveInsurancesPosition();
			break;
		case 4:			
			PositionStore.setValuesPosition(tabPosition);
			PositionStore.saveValuesPosition();
			break;
		}
	}




	/**
	 * Each added code matches a case in openAccountAction. Every option starts visible and can
	 * only be turned off, by the account's own hidden list or by the session settings. Codes are
	 * added in the fixed order 3,5,4,1,7,2,6,8,10, with details code 9 appended last. Example: if
	 * everything but Traspasos is hidden, the result is [4, 9].
	 */
	public ArrayList<Integer> getAccountMenuItems(CuentaVO cuenta) {
		ArrayList<Integer> opcionesItem = new ArrayList<Integer>();

		boolean responseTransfer = true;
		boolean responseLastMov = true;
		boolean responseTraspasos = true;
		boolean responseRecargas = true;
		boolean responseDomiciliaciones = true;
		boolean responsePagoMoviles = true;
		boolean responsePagoRecibos = true;
		boolean responseAltaOTEE = true;
		boolean responseTjMonedero = true;

		// Check options hidden for this account
		Vector<String> opcionesOcultas = cuenta.getOcultas();

		// Names are compared case-sensitively and unknown names are ignored. The account's hidden
		// list must not be null, because the loop iterates it directly.
		for (String opcion : opcionesOcultas) {
			if(opcion.equals("Transferencias")){
				responseTransfer = false;
			}else if(opcion.equals("UltimosMovimientos")){
				responseLastMov = false;
			}else if(opcion.equals("Traspasos")){
				responseTraspasos = false;
			}else if(opcion.equals("RecargaMoviles")){
				responseRecargas = false;
			}else if(opcion.equals("ConsultaDomiciliaciones")){
				responseDomiciliaciones = false;
			}else if(opcion.equals("PagoMoviles")){
				responsePagoMoviles = false;
			}else if(opcion.equals("PagoRecibos")){
				responsePagoRecibos = false;
			}else if(opcion.equals("AltaOTEE")){
				responseAltaOTEE = false;
			}else if(opcion.equals("RecargaTJMonedero")){
				responseTjMonedero = false;
			}
		}

		// Check in settings

		Vector<String> verTransferencias = null;
		// When there are no settings, or they have no hidden list, only the account's own list
		// applies.
		if(SessionController.attach(activity).getSettings() != null){
			verTransferencias = SessionController.attach(activity).getSettings().getOperacionesOcultas();
		}


		if (verTransferencias!=null)
			for (String opcion : verTransferencias) {
				if(opcion.equals("Transferencias")){
					responseTransfer = false;
				}else if(opcion.equals("UltimosMovimientos")){
					responseLastMov = false;
				}else if(opcion.equals("Traspasos")){
					responseTraspasos = false;
				}else if(opcion.equals("RecargaMoviles")){
					responseRecargas = false;
				}else if(opcion.equals("ConsultaDomiciliaciones")){
					responseDomiciliaciones = false;
				}else if(opcion.equals("PagoMoviles")){
					responsePagoMoviles = false;
				}else if(opcion.equals("PagoRecibos")){
					responsePagoRecibos = false;
				}else if(opcion.equals("AltaOTEE")){
					responseAltaOTEE = false;
				}else if(opcion.equals("RecargaTJMonedero")){
					responseTjMonedero = false;
				}
		}	

		if (responseTransfer)
			opcionesItem.add(3);

		if (responseLastMov)
			opcionesItem.add(5);

		if (responseTraspasos)
			opcionesItem.add(4);

		if (responseRecargas)
			opcionesItem.add(1);

		if (responseDomiciliaciones)
			opcionesItem.add(7);

		if (responsePagoMoviles)
			opcionesItem.add(2);

		if (responsePagoRecibos)
			opcionesItem.add(6);

		if (responseAltaOTEE)
			opcionesItem.add(8);

		if (responseTjMonedero)
			opcionesItem.add(10);

		// Details (9) is added only when at least one other option survived, so an account with
		// everything hidden gets an empty menu.
		if (opcionesItem.size() > 0)
			opcionesItem.add(9);
		return opcionesItem;
	}

	/**
	 * Codes match the cases in openCardAction. A card counts as enabled when it can't be switched
	 * off or is currently switched on. A switchable card that is off starts with only movements
	 * (8) visible, plus special purchases (14) if flagged, then details (11).
	 */
	public ArrayList<Integer> getCardMenuItems(TarjetaVO cardVO) {

		// Create card menu

		// Options other than movements start disabled while the card is switched off
		boolean cardEnabled = (cardVO.isApagable() && cardVO.isEncendida())
				|| !cardVO.isApagable();

		boolean responseActivate = cardEnabled;
		boolean responseLastMov = true;
		boolean responseTraspasos = cardEnabled;
		boolean responseRecargas = cardEnabled;
		boolean responseModalidadPago = cardEnabled;
		boolean responseLimiteCajeros = cardEnabled;
		boolean responseBloqueoTarjetas = cardEnabled;
		boolean responsePagoRecibos = cardEnabled;
		boolean responsePeticionPinTarjeta = cardEnabled;
		boolean responseInformeGastosTarjeta = cardEnabled;
		boolean responseTjMonedero = cardEnabled;
		boolean tjVirtualLista = cardEnabled;
		boolean responseAumentoLimiteTemporal = cardEnabled;

		// Check in card if has exceptions to apply
		Iterator<String> iterator = cardVO.getOcultas().iterator();

		// Most names match case-sensitively. TjVirtualListaTarjetas and AmpliarLimiteTarjetaInit
		// are matched ignoring case, here and in the settings loop.
		while (iterator.hasNext()) {
			String exception = iterator.next();
			if (exception.equals("ActivacionTarjeta")) {
				responseActivate = false;
			} else if (exception.equals("MovimientosTarjeta")) {
				responseLastMov = false;
			} else if (exception.equals("Traspasos")) {
				responseTraspasos = false;
			} else if (exception.equals("RecargaMoviles")) {
				responseRecargas = false;
			} else if (exception.equals("ModalidadDePago")) {
				responseModalidadPago = false;
			} else if (exception.equals("LimiteEnCajeros")) {
				responseLimiteCajeros = false;
			} else if (exception.equals("BloqueoTarjetas")) {
				responseBloqueoTarjetas = false;
			} else if (exception.equals("PagoRecibos")) {
				responsePagoRecibos = false;
			} else if (exception.equals("PeticionPinTarjeta")) {
				responsePeticionPinTarjeta = false;
			} else if (exception.equals("InformeGastosTarjeta")) {
				responseInformeGastosTarjeta = false;
			} else if (exception.equals("RecargaTJMonedero")) {
				responseTjMonedero = false;
			} else if (exception.equalsIgnoreCase("TjVirtualListaTarjetas")) {
				tjVirtualLista = false;
			} else if (exception.equalsIgnoreCase("AmpliarLimiteTarjetaInit")) {
				responseAumentoLimiteTemporal = false;
			}
		}

		// Check in settings if has exceptions to apply
		Vector<String> ocultasSettings = null;
		// The session settings hide options the same way as the card list. They can turn options
		// off but never back on.
		if (SessionController.attach(activity).getSettings() != null) {
			ocultasSettings = SessionController.attach(activity).getSettings().getOperacionesOcultas();
		}
		if (ocultasSettings != null) {
			for (String settingsException : ocultasSettings) {
				if (settingsException.equals("ActivacionTarjeta")) {
					responseActivate = false;
				} else if (settingsException.equals("MovimientosTarjeta")) {
					responseLastMov = false;
				} else if (settingsException.equals("Traspasos")) {
					responseTraspasos = false;
				} else if (settingsException.equals("RecargaMoviles")) {
					responseRecargas = false;
				} else if (settingsException.equals("ModalidadDePago")) {
					responseModalidadPago = false;
				} else if (settingsException.equals("LimiteEnCajeros")) {
					responseLimiteCajeros = false;
				} else if (settingsException.equals("BloqueoTarjetas")) {
					responseBloqueoTarjetas = false;
				} else if (settingsException.equals("PagoRecibos")) {
					responsePagoRecibos = false;
				} else if (settingsException.equals("PeticionPinTarjeta")) {
					responsePeticionPinTarjeta = false;
				} else if (settingsException.equals("InformeGastosTarjeta")) {
					responseInformeGastosTarjeta = false;
				} else if (settingsException.equals("RecargaTJMonedero")) {
					responseTjMonedero = false;
				} else if (settingsException
						.equalsIgnoreCase("TjVirtualListaTarjetas")) {
					tjVirtualLista = false;
				} else if (settingsException.equalsIgnoreCase("AmpliarLimiteTarjetaInit")) {
					responseAumentoLimiteTemporal = false;
				}
			}
		}

		ArrayList<Integer> opcionesItem = new ArrayList<Integer>();
		if (responseActivate)
			opcionesItem.add(6);

		if (responseLastMov)
			opcionesItem.add(8);

		if (responseTraspasos)
			opcionesItem.add(1);

		if (responseRecargas)
			opcionesItem.add(2);

		if (responseModalidadPago)
			opcionesItem.add(3);

		if (responseLimiteCajeros)
			opcionesItem.add(4);

		if (responseBloqueoTarjetas)
			opcionesItem.add(5);

		if (responsePagoRecibos)
			opcionesItem.add(7);

		if (responsePeticionPinTarjeta)
			opcionesItem.add(9);

		if (responseInformeGastosTarjeta)
			opcionesItem.add(10);

		if (responseTjMonedero) {
			opcionesItem.add(12);
		}

		if (tjVirtualLista)
			opcionesItem.add(13);

		// Compras especiales
		if (cardVO.isComprasEspeciales())
			opcionesItem.add(14);

		if (responseAumentoLimiteTemporal)
			opcionesItem.add(15);


		// Details (11) is appended last and only when the list already has an entry.
		if (opcionesItem.size() > 0)
			opcionesItem.add(11);

		return opcionesItem;
	}

	/**
	 * Delegates with no input table (null entrada).
	 */
	public void openAccountAction(int sectionIndex, CuentaVO cuenta,
			Pair<View, String>[] aparentElements) {
		openAccountAction(sectionIndex, cuenta, aparentElements, null);
	}

	@SuppressWarnings("unchecked")
	public void openAccountAction(int sectionIndex, CuentaVO cuenta,
			Pair<View, String>[] aparentElements, Hashtable<String, String> entrada) {

		// Codes 1, 2, 3, 4, 6 and 10 are blocked while getForceLogout is true and show the
		// read-only dialog instead. Codes 5, 7, 8 and 9 always run, and unknown codes do nothing.
		SessionController session = SessionController.attach(activity);
		// Opcion de menu seleccionada
		switch (sectionIndex) {
		case 1:
			if(!session.getForceLogout()){
				new RechargeMobileActivityAction(activity, cuenta, entrada).launch();
			}
			else{
				showReadOnlyWarning();
			}
			break;
		case 2:
			if(!session.getForceLogout()){
				new PagoMovilesAction(activity, cuenta, entrada).launch();
			}
			else{
				showReadOnlyWarning();
			}
			break;
		case 3:
			if(!session.getForceLogout()){
				new TransferActivityAction(activity, null, cuenta, entrada)
					.launch();
			}
			else{
				showReadOnlyWarning();
			}
			break;
		case 4:
			if(!session.getForceLogout()){
				new TraspasosAction(activity, cuenta, entrada).execute();
			}
			else{
				showReadOnlyWarning();
			}
			break;
		case 5:
			// Same action as code 9; the boolean flag (false here, true for details) is the only
			// difference.
			new AccountDetailAction(activity, cuenta, false,
					aparentElements).execute();
			break;
		case 6:
			if(!session.getForceLogout()){
				new PagoRecibosPrevioAction(activity, cuenta, entrada).launch();
			}
			else{
				showReadOnlyWarning();
			}
			break;
		case 7:
			new DebitActivityLauncher(activity, cuenta.getNumeroCuenta())
					.start();
			break;
		case 8:
			new OteesAction(activity, cuenta).launch();
			break;
		case 9:
			/* Detalles */
			new AccountDetailAction(activity, cuenta,true,	aparentElements).execute();

			break;
		case 10:
			if(!session.getForceLogout()){
				new RechargeWalletActivityAction(activity, cuenta, entrada).launch();
			}
			else{
				showReadOnlyWarning();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Uses the activity passed to the constructor as the dialog context.
	 */
	private void showReadOnlyWarning(){
		showReadOnlyMessage(activity);
	}
	

	/**
	 * Static so code without a controller instance can show the same read-only dialog from any
	 * Context.
	 */
	public static void showReadOnlyMessage(Context context) {
		DialogUtils.showDialog(context,
				context.getString(R.string.messages_Warning),
				context.getString(R.string.messages_ReadOnly), 0, null);
	}

	/**
	 * Delegates with no input table (null entrada).
	 */
	public void openCardAction(int sectionIndex, TarjetaVO card,
			Pair<View, String>[] aparentElements) {
		openCardAction(sectionIndex, card, aparentElements, null);
	}

	@SuppressWarnings("unchecked")
	public void openCardAction(int sectionIndex, final TarjetaVO card,
			Pair<View, String>[] aparentElements, Hashtable<String, String> entrada) {

		// Codes 1 to 7 and 12 are blocked while getForceLogout is true. Codes 8, 9, 10, 11, 13, 14
		// and 15 always run, and unknown codes do nothing.
		SessionController session = SessionController.attach(activity);
		// Opcion de menu seleccionada
		switch (sectionIndex) {
		case 1:
			if(!session.getForceLogout()){
				new TraspasosAction(activity, card,entrada).execute();
			}
			else{
				showReadOnlyWarning();
			}
			break;
		case 2:
			if(!session.getForceLogout()){
				new RechargeMobileActivityAction(activity, card,entrada).launch();
			}
			else{
				showReadOnlyWarning();
			}
			break;
		case 3:
			if(!session.getForceLogout()){
				new ModalidadPagoAction(activity,card).launch();
			}
			else{
				showReadOnlyWarning();
			}
			break;
		case 4:
			if (!session.getForceLogout()) {
				new CashLimitAction(activity, card, entrada).launch();
			} else {
				showReadOnlyWarning();
			}
			break;
		case 5:
			if (!session.getForceLogout()) {
				new BlockCardAction(activity, card, entrada).execute();
			} else {
				showReadOnlyWarning();
			}
			break;
		case 6:
			if (!session.getForceLogout()) {
				new ActivacionTarjetaAction(activity, card, entrada).execute();
			} else {
				showReadOnlyWarning();
			}
			break;
		case 7:
			if (!session.getForceLogout()) {
				new PagoRecibosPrevioAction(activity, card, entrada).launch();
			} else {
				showReadOnlyWarning();
			}
			break;
		case 8:
			/* Ultimos movimientos */
			new CardDetailActivityAction(activity, card, false,aparentElements).launch();

			break;
		case 9:
			/* Solicitud reemision pin */
			new SolicitudPinActivityAction(activity, card, entrada).launch();
			break;
		case 10:
			/* Informe gastos */
			CardReportAction.create(activity, card).launch();
			break;
		// Same action as code 8, with the boolean flag set to true instead of false.
		case 11:
			/* Detalles */
			new CardDetailActivityAction(activity, card, true,
					aparentElements).launch();
			break;
		case 12:
			if(!session.getForceLogout()){
				new RechargeWalletActivityAction(activity,card,entrada).launch();
			}
			else{
				showReadOnlyWarning();
			}
			break;
		case 13:
			VirtualCardListActivityAction.create(activity, card).launch();
			break;
		case 14:
			new SpecialPurchasesAction(activity, card).execute();
			break;
		case 15:
			new AumentoLimiteTarjetaActivityAction(activity, card).execute();
			break;
		default:
			break;
		}

	}

}
