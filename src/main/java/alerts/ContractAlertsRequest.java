package alerts;

import activa.model.ModelAction;
import alerts2.Alert;
import alerts2.AlertSettings;
import alerts2.ContractAlerts;
import app.callback.RequestListener;
import com.elroro.CoreFacade;
import util.Constants;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Modelo para la operativa de alta, modificacion, baja de alertas
 */
public class ContractAlertsRequest extends ModelAction {
	private int operationType;
	private ArrayList<Alert> alertItems;
	private boolean withIban;
	/**
	 * Holds one hashtable per alert, built once in the constructor. Later changes to alertItems
	 * are not reflected in what is sent.
	 */
	private ArrayList alertTables;
	private RequestListener navigator;
	private AlertSettings alertData;

	/**
	 * Constructor
	 * 
	 * @param alertSettings datos de las alertas y del contrato
	 * @param operation 0 alta, 1 modificacion, 2 baja
	 * @param alerts alertas a enviar
	 * @param changeIban indica si en la modificacion se envia el IBAN
	 * @param navigator receptor de la respuesta
	 */
	public ContractAlertsRequest(AlertSettings alertSettings, int operation, ArrayList<Alert> alerts, boolean changeIban,
			RequestListener navigator) {
		super();
		this.navigator = navigator;
		alertData = alertSettings;
		operationType = operation;
		alertItems = alerts;
		withIban = changeIban;
		alertTables = new ArrayList();
		// A null alerts list sends an empty DATOS_ALERTAS list.
		if (alerts != null)
			for (int i = 0; i < alerts.size(); i++) {
				alertTables.add(alerts.get(i).toKHashtable());
			}

		setCommandName("AlertasGestionContrato");
	}

	/**
	 * Paso de la accion 0 del modelo
	 */
	@Override
	public void onStart() {
		prepareCommand();
		String commandOperation = "";
		// Any operationType other than 0, 1 or 2 sends an empty CODIGOOPERACION. reportResult then
		// registers the event under an empty name.
		if (operationType == 0) {
			commandOperation = "ALTACONTRATO";
		} else if (operationType == 1) {
			commandOperation = "MODIFICACIONCONTRATO";
		} else if (operationType == 2) {
			commandOperation = "BAJACONTRATO";
		}
		putParam("CODIGOOPERACION", commandOperation);
		putParam("ORIGEN", alertData.getCarousel());
		Hashtable data = new Hashtable();
		ContractAlerts contract = alertData.getContract();

		if (null != contract) {
			// Hashtable rejects null values, so a null contract number or debit account throws
			// here.
			data.put("NUC_CONTRATO_ALERTAS", contract.getContractNumber());

			data.put("NUC_CUENTA_CARGO", contract.getDebitAccount());
			
		}
		
		// IBAN is sent on every alta, and on a modification only when changeIban is true, never on
		// a baja. Without an account an empty string is put, since Hashtable cannot hold null.
		if (operationType == 0 || (operationType == 1 && withIban)) {
			if (alertData.getAccount() != null) {
				data.put("IBAN", alertData.getAccount().getIban());
			} else {
				data.put("IBAN", "");
			}
		}
		putParam("DATOS_CONTRATO", data);

		putParam("DATOS_ALERTAS", alertTables);
		startCommand();
	}

	/**
	 * Accion 1, en caso de error se pasa al navigator el popup y la pantalla que indica la respuesta.
	 */
	@Override
	protected void navigate(Hashtable<String, Object> hashtable, ScreenAction accion) {
		// The KO event is registered under the operation's own command before the response is
		// read.
		reportResult(false);
		
		Hashtable pantalla = (Hashtable) hashtable.get("PANTALLA");
		String popupTitle = (String) hashtable.get("POPUP_TITULO");
		String popupBody = (String) hashtable.get("POPUP_TEXTO");
		
		navigator.send(popupTitle, popupBody, pantalla, accion);

	}

	/**
	 * Accion 2, cuando nos vuelve el resultado del modelo
	 */
	@Override
	protected void onResult(Hashtable result) {
		reportResult(true);
		
		// A response without DATOS_CONTRATO passes null to ContractAlerts.
		ContractAlerts alertsContract = new ContractAlerts((Hashtable) result.get("DATOS_CONTRATO"));
		navigator.onResponse(alertsContract);
	}

	
	/**
	 * Repeats the 0/1/2 mapping used in onStart, so adding an operation means updating both
	 * places.
	 */
	private void reportResult(boolean ok) {
		String commandName = "";
		if (operationType == 0) {
			commandName = Constants.cmdAvisosAlta;
		} else if (operationType == 1) {
			commandName = Constants.cmdAvisosActualizacion;
		} else if (operationType == 2) {
			commandName = Constants.cmdAvisosBaja;
		}
		CoreFacade.registerEventDetailed(commandName, "resultado_operacion", ok ? "OK" : "KO");
	}
	
}
