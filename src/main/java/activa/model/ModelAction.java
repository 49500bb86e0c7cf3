/*
 * Base class for server commands. A subclass names the command, fills a parameter table, picks a
 * session or sessionless setup and then launches. Launching serializes and encrypts the table and
 * posts it through a ModelRequest. The request calls onResponse with a status; status 0 is routed
 * by its RESULTADO value to onResult or navigate, and error statuses build an error screen table
 * and navigate to an exit-type action. setCommandName must come before the prepare methods, which
 * read commandName, and every putParam must come before startCommand, which serializes the table
 * once.
 */
package activa.model;

import app.R;
import app.auth.Credentials;
import com.braroto.abancanetwork.utils.AppLog;
import com.braroto.abancanetwork.utils.NetworkHolder;
import com.braroto.abancanetwork.utils.SerializableConverter;
import com.braroto.abancanetwork.utils.URLManagerInterface;
import com.braroto.abancanetwork.utils.UrlManagerHolder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import uk.co.developnet.kserializable.SerializableBoolean;
import uk.co.developnet.kserializable.SerializableHashtable;
import uk.co.developnet.kserializable.SerializableInteger;
import uk.co.developnet.kserializable.SerializableLong;
import uk.co.developnet.kserializable.SerializableValue;
import uk.co.developnet.kserializable.SerializableString;
import uk.co.developnet.kserializable.SerializableVector;

/**
 * Implements ModelResponseListener so the ModelRequest built in startCommand reports back into
 * this same instance.
 */
public abstract class ModelAction implements ModelResponseListener {

	public static String TAG = "MODEL_ACTION";

    protected static final SerializableString TEXT_KEY = new SerializableString("TEXTO");
    protected static final SerializableString OUTPUT_KEY = new SerializableString("SALIDA");
    protected static final SerializableString YES_KEY = new SerializableString("SI");
    protected static final SerializableString NO_KEY = new SerializableString("NO");

    protected String commandName;
    /**
     * Outgoing command fields. Every putParam overload writes here, and startCommand serializes
     * the whole table in one pass.
     */
    protected Hashtable<SerializableString, SerializableValue> parameters;
    /**
     * Set to 1 by prepareCommand and to 2 by the two sessionless setups.
     */
    protected int commandType;
    protected String frontUrl;
    /**
     * Key that encrypts the command and is handed to ModelRequest to decrypt the reply; the
     * prepare method that ran last decides its value.
     */
    protected byte[] sessionKey;
    // placeholder value for the key used when no session exists
    private final byte[] defaultKey = {0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
    /**
     * The in-flight request created by startCommand, replaced on each launch.
     */
    private ModelRequest currentRequest;
    /**
     * Set by ModelActionQueue.append so the queue can be told when this action finishes.
     */
    private ModelActionListener actionListener = null;

    /**
     * Screen actions passed to navigate. statusOK maps result codes onto them, and statusERROR
     * uses EXIT_ACTION, or TIMEOUT_EXIT_ACTION for status 5.
     */
    public enum ScreenAction {
    	EXIT_ACTION, PREVIOUS_SCREEN_ACTION, BASE_SCREEN_ACTION, TIMEOUT_EXIT_ACTION, IGNORE_COMMISION_ERROR, BUSINESS_ACTION
    }

    /**
     * Called by ModelActionQueue when this action becomes the head of the queue.
     */
    public abstract void onStart();
    /**
     * Receives the converted response table only when RESULTADO is OK.
     */
    protected abstract void onResult(Hashtable<String, Object> data);
    /**
     * Receives either the response table or an error table holding a PANTALLA screen map, together
     * with the screen action to take.
     */
    protected abstract void navigate(Hashtable<String, Object> navigationData, ScreenAction action);

    public ModelAction() {
        this.parameters = new Hashtable<>();
    }

    /**
     * Session setup that passes false, so any RuntimeException from populateParameters propagates
     * to the caller.
     */
    protected void prepareCommand() {
    	populateParameters(false);
    }

    /**
     * Fills sessionKey, frontUrl and the common parameters from the stored credentials and
     * persisted forms. With pLicenciaSessionKey true, a RuntimeException is logged and becomes a
     * false return; with false, it is logged and rethrown.
     */
    protected boolean populateParameters(boolean pLicenciaSessionKey) {
        try {
        	Credentials credentials = Credentials.getDefault();
        	URLManagerInterface urlmi = UrlManagerHolder.getUrlManager();
                    
            // The key is the user value as bytes in the platform's default charset.
            sessionKey = credentials.getUser().getBytes();
        	
            
            String nLicencia = NetworkHolder.getNetworkIntegration().persistenceGetForm("NLICENCIA");
            String nActiva = NetworkHolder.getNetworkIntegration().persistenceGetForm("NACTIVA");
            String version = NetworkHolder.getNetworkIntegration().getAppVersion();

            frontUrl = urlmi.getFrontURL() + ";jsessionid=" + credentials.getPassword();
            
    		Date date = new Date();
        	
            // Each optional value is sent only when present, so a missing licence, Activa number
            // or version just omits that key.
            if(nLicencia != null) {
                putParam("NLICENCIA", new SerializableString(nLicencia));
            }

            if(nActiva != null) {
                // The key name for the Activa number comes from the network integration, not from
                // a fixed string.
                putParam(NetworkHolder.getNetworkIntegration().getIDFieldName().toString(), new SerializableString(nActiva));
            }

            if(version != null){
                putParam("VERSION", new SerializableString(version));
            }

            // IDCOMANDO is the current epoch time in milliseconds as decimal text, e.g. 1234567 ms
            // gives "1234567". Two commands prepared in the same millisecond therefore share an
            // id.
            putParam("IDCOMANDO", new SerializableString(date.getTime() + ""));
            putParam("NOMBRECOMANDO", new SerializableString(commandName));

            commandType = 1;
        	
            return true;
        } catch (RuntimeException e) {
            AppLog.warnWithTrace(TAG, "Error creating command " + commandName, e);
            if(!pLicenciaSessionKey) {
            	throw e;
            }
            return false;
        }
    }

    /**
     * Sessionless setup: uses defaultKey in place of a user-derived key and the auto-provision URL
     * for idActiva. It sends only IDCOMANDO and NOMBRECOMANDO, without the licence, Activa and
     * version fields.
     */
    protected void prepareAutoProvision(String idActiva) {
        URLManagerInterface urlmi = UrlManagerHolder.getUrlManager();
        sessionKey = this.defaultKey;
        frontUrl = urlmi.getAutoProvisionFrontURL(idActiva);

		Date date = new Date();
		putParam("IDCOMANDO", new SerializableString(date.getTime() + ""));
		putParam("NOMBRECOMANDO", new SerializableString(commandName));
        this.commandType = 2;
    }

    /**
     * Same sessionless setup as prepareAutoProvision, but it targets the reset-PIN URL for
     * docType.
     */
    protected void prepareResetPin(String docType) {
        URLManagerInterface urlmi = UrlManagerHolder.getUrlManager();
        sessionKey = this.defaultKey;
        frontUrl = urlmi.getResetPinUrl(docType);

		Date date = new Date();
		putParam("IDCOMANDO", new SerializableString(date.getTime() + ""));
		putParam("NOMBRECOMANDO", new SerializableString(commandName));
        this.commandType = 2;
    }

    protected void startCommand() {
        AppLog.info(TAG, "startCommand: " + commandName);
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            uk.co.developnet.kserializable.SerializableHashtable command = new uk.co.developnet.kserializable.SerializableHashtable(this.parameters);
            // Writes the whole table into bos; the bytes are read only after this, so every
            // parameter added so far is included.
            command.a(dos);

            // The IV is derived from sessionKey, and its encoded form is sent as the request
            // signature.
            byte[] innerKey = CipherUtils.createIv(sessionKey);
            byte[] cipheredCommand = CipherUtils.encrypt(sessionKey, innerKey, bos.toByteArray());

            String signature = CipherUtils.encode(innerKey);

            // encrypted=true makes ModelRequest decrypt the reply with this same sessionKey before
            // calling onResponse here.
            this.currentRequest = new ModelRequest(frontUrl, cipheredCommand, this, true, signature, sessionKey);
            this.currentRequest.execute();

        } catch (Exception e) {
            // Failures are only logged. If one happens before execute, no request is sent, so
            // neither onResult nor navigate runs for this launch.
            AppLog.warnWithTrace(TAG, "Exception startCommand " + e.getMessage(), e);
        }
    }

    /**
     * launch calls dispatch, which calls startCommand, so a subclass can override either step to
     * do work before the send.
     */
    protected void dispatch(){
        this.startCommand();
    }


    protected void launch(){
        this.dispatch();
    }

    /**
     * Called by ModelRequest with the decoded table and a status: 0 on success, 4 or 5 when the
     * reply could not be read or decrypted, or the raw HTTP code when it is not 200.
     */
    @Override
    public void onResponse(uk.co.developnet.kserializable.SerializableHashtable cc, int status) {
        // Every response refreshes the last activity time, whether it failed or not.
        NetworkHolder.getNetworkIntegration().setLastActivityTime(new Date().getTime());
        // 0: ok, 4: internal error, 5: session or crypto error
        switch (status) {
            case 0:
                statusOK(cc);
                break;
            case 4:
                statusERROR("Internal Server Error", 4);
                break;
            case 5:
                statusERROR("Session expired Error", 5);
                break;
            // Any other status, e.g. an HTTP 500 passed through by ModelRequest, becomes "Unknown
            // error 500" with status 500.
            default:
                statusERROR("Unknown error " + status, status);
        }
    }

    /**
     * Routes on the RESULTADO string: OK goes to onResult, each KO code maps to a screen action,
     * and unknown codes are treated as EXIT_ACTION.
     */
    protected void statusOK(uk.co.developnet.kserializable.SerializableHashtable cc) {
        AppLog.info(TAG, "statusOK: " + cc.toString());
        try {
            Hashtable<String, Object> table = SerializableConverter.convertHashtable(cc);
            String result = (String) table.get("RESULTADO");
            // A missing RESULTADO leaves result null, so equals throws a NullPointerException,
            // which the catch turns into statusERROR with status 4.
            if (result.equals("OK")) {
                this.onResult(table);
            } else if (result.equals("KO_DATOS_ENTRADA_INCORRECTOS")) {
                // When no licence number is stored, the base screen is shown instead of the
                // previous one.
                if(NetworkHolder.getNetworkIntegration().persistenceGetForm("NLICENCIA") == null) {
                    this.navigate(table, ScreenAction.BASE_SCREEN_ACTION);
                } else {
                    this.navigate(table, ScreenAction.PREVIOUS_SCREEN_ACTION);
                }
            } else if (result.equals("KO_ERROR_GATEWAY")) {
                this.navigate(table, ScreenAction.BASE_SCREEN_ACTION);
            } else if (result.equals("KO_ERROR_HOST")) {
                this.navigate(table, ScreenAction.BASE_SCREEN_ACTION);
            } else if (result.equals("KO_REPETIDO")) {
                this.navigate(table, ScreenAction.PREVIOUS_SCREEN_ACTION);
            } else if (result.equals("KO_VOLVER_MENU_PRINCIPAL")) {
                this.navigate(table, ScreenAction.BASE_SCREEN_ACTION);
            } else if (result.equals("KO_ERROR_NEGOCIO")) {
                this.navigate(table, ScreenAction.BUSINESS_ACTION);
            } else if (result.equals("KO_RMS")) {
                // KO_RMS wipes stored data except resources and KO_RMS_TOTAL wipes everything;
                // both then store USEJAD as NO before exiting.
                NetworkHolder.getNetworkIntegration().persistenceDeleteAllButResources();
                NetworkHolder.getNetworkIntegration().persistenceStoreForm("USEJAD", "NO");
                this.navigate(table, ScreenAction.EXIT_ACTION);
            } else if (result.equals("KO_RMS_TOTAL")) {
                NetworkHolder.getNetworkIntegration().persistenceDeleteAll();
                NetworkHolder.getNetworkIntegration().persistenceStoreForm("USEJAD", "NO");
                this.navigate(table, ScreenAction.EXIT_ACTION);
           } else {
                this.navigate(table, ScreenAction.EXIT_ACTION);
            }
        } catch (Exception e) {
            // This also catches exceptions thrown inside onResult or navigate and reports them as
            // an internal error.
            AppLog.warnWithTrace(TAG, "Exception processing statusOK",e);
            statusERROR("Exception " + e.getMessage(), 4);
        }
    }

    /**
     * Builds a PANTALLA screen table for the status, reports an analytics event and navigates.
     * Status 5 uses TIMEOUT_EXIT_ACTION and every other status uses EXIT_ACTION.
     */
    protected void statusERROR(String exceptionMessage, int status) {
        AppLog.warn(TAG, "statusERROR Type [ " + status + " ] ToShow [ " + exceptionMessage + " ]");
        Hashtable<String, Object> navigationData = new Hashtable<>();
        ScreenAction action = ScreenAction.EXIT_ACTION;

        Hashtable<String, String> pantalla;

        switch (status) {
            case 4:
                reportFlurryError("INTERNAL_ERROR", status);
                // Only the internal-error screen carries the exception message, as an extra line.
                pantalla = buildExceptionScreen(exceptionMessage);
                break;
            case 5:
                reportFlurryError("SESSION_ERROR", status);
                pantalla = buildCryptoErrorScreen();
                action = ScreenAction.TIMEOUT_EXIT_ACTION;
                break;
            default:
                reportFlurryError("UNKNOWN_ERROR", status);
                pantalla = buildServerErrorScreen(status);
        }

        // navigate receives only the PANTALLA entry, not the server's response table.
        navigationData.put("PANTALLA", pantalla);

        this.navigate(navigationData, action);
    }
    
    /**
     * Screen tables use 00_TITULO for the title and 00_LIN_PAN_ for the first text line, both read
     * from string resources.
     */
    private Hashtable<String, String> buildCryptoErrorScreen() {
        Hashtable<String, String> returnValue = new Hashtable<>();

        String title = NetworkHolder.getNetworkIntegration().getContext().getString(R.string.messages_ExceptionTitle);
        String label = NetworkHolder.getNetworkIntegration().getContext().getString(R.string.messages_ErrorCrypto);

        returnValue.put("00_TITULO", title);
        returnValue.put("00_LIN_PAN_", label);

        return returnValue;

    }

    /**
     * Same title and line layout, filled with the server-error text.
     */
    private Hashtable<String, String> buildServerErrorScreen(int statusCode) {
        Hashtable<String, String> returnValue = new Hashtable<>();

        String title = NetworkHolder.getNetworkIntegration().getContext().getString(R.string.messages_ExceptionTitle);
        String label = NetworkHolder.getNetworkIntegration().getContext().getString(R.string.messages_ErrorServer);

        returnValue.put("00_TITULO", title);
        returnValue.put("00_LIN_PAN_", label);

        return returnValue;
    }
    
    /**
     * Adds a second line, keyed 01_LIN_PAN_Extended Info, holding the raw exception message.
     */
    private Hashtable<String, String> buildExceptionScreen(String exceptionMessage) {
        Hashtable<String, String> returnValue = new Hashtable<>();

        String title = NetworkHolder.getNetworkIntegration().getContext().getString(R.string.messages_ExceptionTitle);
        String label = NetworkHolder.getNetworkIntegration().getContext().getString(R.string.messages_ExceptionText);

        returnValue.put("00_TITULO", title);
        returnValue.put("00_LIN_PAN_", label);
        returnValue.put("01_LIN_PAN_Extended Info", exceptionMessage);

        return returnValue;

    }

    /**
     * Must run before any prepare method, since they copy commandName into NOMBRECOMANDO;
     * reportFlurryError also reads it.
     */
    protected void setCommandName(String commandName) {
        this.commandName = commandName;
    }

    /**
     * Stores the value as given, with no conversion; the key is wrapped in a SerializableString
     * like in the other overloads.
     */
    @Deprecated
    protected void putParam(String key, SerializableValue value) {
        parameters.put(new SerializableString(key), value);
    }

    /**
     * The typed overloads convert through toSerializable, where a null value fails with a
     * NullPointerException.
     */
    protected void putParam(String key, String value) {
    	parameters.put(new SerializableString(key), toSerializable(value));
    }

    protected void putParam(String key, int value) {
    	parameters.put(new SerializableString(key), toSerializable(value));
    }

    protected void putParam(String key, boolean value) {
    	parameters.put(new SerializableString(key), toSerializable(value));
    }

	protected void putParam(String key, List value) {
		parameters.put(new SerializableString(key), toSerializable(value));
	}

	protected void putParam(String key, Hashtable<String, Object> value) {
		parameters.put(new SerializableString(key), toSerializable(value));
	}
    
    /**
     * Converts by runtime type and recurses into List and Hashtable. Any other type is sent as its
     * toString text, e.g. a Double 1.5 becomes SerializableString "1.5", and null throws a
     * NullPointerException.
     */
    private SerializableValue toSerializable(Object o) {
    	if(o instanceof Integer)
    		return new SerializableInteger(((Integer) o).intValue());
    	else if(o instanceof String)
    		return new SerializableString((String) o);
    	else if(o instanceof Long)
    		return new SerializableLong((Long) o);
    	else if (o instanceof Boolean)
    		return new SerializableBoolean((Boolean) o);
    	else if (o instanceof List)
    		return listToSerializable((List) o);
    	else if(o instanceof Hashtable)
    		return hashtableToSerializable((Hashtable<String, Object>) o);
    	else
    		return new SerializableString(o.toString());
    }
    
    /**
     * Keeps element order: [1, "a"] becomes a vector of SerializableInteger 1 and
     * SerializableString "a", and nested lists are converted the same way.
     */
    private SerializableVector listToSerializable(List l) {
    	List valores = new ArrayList();
    	Iterator i = l.iterator();
    	while(i.hasNext()) {
    		valores.add(toSerializable(i.next()));
    	}
    	return new SerializableVector(new Vector(valores));
    }
    
    /**
     * Wraps each key as a SerializableString and converts each value recursively.
     */
    private SerializableHashtable hashtableToSerializable(Hashtable<String, Object> h) {
    	Hashtable htParams = new Hashtable();
    	for(String key : h.keySet()) {
    		htParams.put(new SerializableString(key), toSerializable(h.get(key)));
    	}
    	return new SerializableHashtable(htParams);
    }

	public ModelActionListener getActionListener() {
		return actionListener;
	}

	/**
	 * ModelActionQueue sets itself here when the action is appended.
	 */
	public void setActionListener(ModelActionListener actionListener) {
		this.actionListener = actionListener;
	}

    /**
     * Sends an analytics event named Error with tipo_error and error_code as text. nombre_comando
     * is added only when commandName is set, because Hashtable rejects null values.
     */
    protected void reportFlurryError(String tipo, int status) {
        Hashtable eventParams = new Hashtable();
        eventParams.put("tipo_error", tipo);
        eventParams.put("error_code", "" + status);
        if(this.commandName != null){
            eventParams.put("nombre_comando", this.commandName);
        }
        
        NetworkHolder.getNetworkIntegration().registrarEventoFlurry("Error", eventParams);
    }
}
