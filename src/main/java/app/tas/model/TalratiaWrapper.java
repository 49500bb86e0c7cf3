/*
 * Wraps a native risk-assessment SDK behind a shared instance that tracks whether the SDK has
 * started, the current session object, the last error text and the last support snapshot. initSdk
 * must succeed first, because every SDK-backed method checks the initialized flag and otherwise
 * records "SDK not initialized" in lastError. genSupportInfo2 gathers version data and the device
 * key, then calls calcRiskScore2 to turn assessment items into TasEvent objects, and caches the
 * result for getSupportInfo. initSession creates the session object that the login, in-session and
 * transaction risk checks hand to the SDK. Non-zero SDK return codes become null, false or an
 * unsuccessful request, not exceptions.
 */
package app.tas.model;

import android.content.Context;

import app.auth.Credentials;
import app.config.ClientInfoProvider;
import performance.PerformanceTrace;
import com.braroto.abancanetwork.utils.AppLog;
import com.talratia.tas.TAS_CLIENT_INFO;
import com.talratia.tas.TAS_DRA_ITEM_INFO;
import com.talratia.tas.TAS_INT_REF;
import com.talratia.tas.TAS_LONG_REF;
import com.talratia.tas.TAS_OBJECT;
import com.talratia.tas.TAS_OBJECT_REF;
import com.talratia.tas.TAS_STRING_REF;
import com.talratia.tas.TAS_VERSION_INFO;
import com.talratia.tas.atas;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.UUID;

public class TalratiaWrapper {

  static final String LOG_TAG = "TAZ_TalratiaWrapper";
  /**
   * Created on the first getInstance call and then reused; the risk checks read the session handle
   * through this instance.
   */
  private static TalratiaWrapper instance;
  /**
   * Sentinel that getPuid returns when there is no client number or hashing fails; initSdk
   * compares against it, ignoring case, to decide whether to call onPinValidated.
   */
  private final String unknownUser = "UNKNOWN_USER";
  /**
   * Holder that the SDK fills with the session object; null means no live session. initSession
   * sets it and destroySession clears it.
   */
  private TAS_OBJECT_REF sessionRef;
  /**
   * Assigned before the SDK session call, so it keeps its value even when that call fails and
   * sessionRef is cleared.
   */
  private String sessionId;
  private boolean initialized = false;
  /**
   * Only calcRiskScore2 resets this to null at its start; the other methods overwrite it on
   * failure and otherwise leave it as it was.
   */
  private String lastError = null;
  /**
   * Set only when genSupportInfo2 runs to its end, so an earlier failure keeps the previous
   * snapshot.
   */
  private TasEvaluationResult supportInfo;

  /** Static 'instance' method */
  public static TalratiaWrapper getInstance() {
    if (instance == null) {
      instance = new TalratiaWrapper();
    }
    return instance;
  }

  /** Public constructor */
  public TalratiaWrapper() {
    super();
  }

  public boolean isInitialized() {
    return initialized;
  }

  /**
   * Initializes de Trustleer SDK if it wasn't initialized before.
   *
   * @param context
   * @return true if and only if the Talratia SDK has been correctly initialized
   */
  public boolean initSdk(Context context) {
    AppLog.debug(LOG_TAG, "in initSdK() - starting");
    // An early return here skips the timing trace and the PUID step, so repeat calls cost nothing.
    if (initialized) {
      AppLog.debug(LOG_TAG, "in initSdK() - already started");
      return true;
    } else {
      // The trace covers both the SDK start and the PUID check below; it is stopped once, just
      // before the return.
      PerformanceTrace trace =
              ClientInfoProvider.getInstance().getPerformanceTrace("talratiaStartTime");
      trace.start();

      try {
        final TAS_CLIENT_INFO clientInfo = new TAS_CLIENT_INFO();
        clientInfo.setVendorId(ClientInfoProvider.getInstance().getVendorID());
        clientInfo.setClientId(ClientInfoProvider.getInstance().getClientID());
        clientInfo.setClientKey(ClientInfoProvider.getInstance().getClientKey());

        // Both -9 and 0 count as success; any other code, or an exception, leaves initialized
        // false so a later call tries again.
        int tasRetCode = atas.a(context, clientInfo, initFlags);
        switch (tasRetCode) {
          case -9:
            // SDK was already initialized previously
            AppLog.debug(LOG_TAG, "Mobile SDK is already initialized.");
            initialized = true;
            break;

          case 0:
            // SDK is correctly initialized
            AppLog.debug(LOG_TAG, "Mobile SDK correctly initialized.");
            initialized = true;
            break;

          default:
            AppLog.error(LOG_TAG, "Failed to initialize the Mobile SDK; error: " + tasRetCode);
            initialized = false;
        }
      } catch (Exception exc) {
        AppLog.error(LOG_TAG, "Exception while initializing the Mobile SDK:" + exc.getMessage());
        exc.printStackTrace();
        initialized = false;
      }

      // A known user is one whose client number hashes successfully; only then is onPinValidated
      // called, otherwise the method just logs and waits.
      if (initialized) {
        String user = getPuid();
        if (!user.equalsIgnoreCase(unknownUser)) {
          onPinValidated();
        } else {
          AppLog.debug(LOG_TAG, "Usuario desconocido. Esperamos a la validación de PIN");
        }
      }
      AppLog.debug(LOG_TAG, "in initSdK() - end - retVal: " + initialized);

      trace.stop();

      return initialized;
    }
  }

  /**
   * Field initializers run during construction, before any method, so initSdk always passes this
   * value as the flags argument.
   */
  int initFlags = 96;

  /**
   * Returns null and sets lastError when any SDK call fails or throws; the trace is stopped on
   * every exit through the finally block.
   */
  public TasEvaluationResult genSupportInfo2() {
    if (!isInitialized()) {
      this.lastError = "SDK not initialized";
      return null;
    }

    PerformanceTrace trace =
            ClientInfoProvider.getInstance().getPerformanceTrace("talratiaRiskCheck");
    trace.start();

    TasEvaluationResult evalResult = new TasEvaluationResult();
    AppLog.verbose(LOG_TAG, "genSupportInfo() - Starting");
    String curFunc = "";
    try {
      TAS_VERSION_INFO versionInfo = new TAS_VERSION_INFO();
      curFunc = "TasGetCurrentVersion()";
      int retVal = com.talratia.tas.b_2.a(versionInfo);
      AppLog.verbose(LOG_TAG, "genSupportInfo() - After calling TasGetCurrentVersion; retCode: " + retVal);
      if (retVal != 0) {
        this.lastError = "TasObGetCollectionObjectPropertyItem() failed; retCode: " + retVal;
        return null;
      }
      // Each numeric version field is stored as text in a result field, e.g. a major version of 3
      // becomes "3" in the event id.
      evalResult.setEventId("" + versionInfo.getMajor());
      evalResult.setSessionId("" + versionInfo.getMinor());
      evalResult.setDescription("" + versionInfo.getBuild());
      evalResult.setDeviceId("" + versionInfo.getApiLevel());
      evalResult.setErrorMessage("" + versionInfo.getConfVer());
      evalResult.setDate(versionInfo.getConfLastUpdated());


      // Gets the devices key
      TAS_STRING_REF deviceKeyRef = new TAS_STRING_REF();
      TAS_LONG_REF lengthRef = new TAS_LONG_REF();
      curFunc = "TasGetDeviceKey() - getting DK's length";
      // Two calls are needed: this one, with no target, writes the key length into lengthRef, and
      // the next passes that same lengthRef so the SDK can fill deviceKeyRef.
      retVal = com.talratia.tas.b_2.a(null, lengthRef);
      if (retVal != 0) {
        this.lastError = "TasGetDeviceKey() failed; retCode: " + retVal;
        return null;
      }

      curFunc = "TasGetDeviceKey() - getting the DK";
      retVal = com.talratia.tas.b_2.a(deviceKeyRef, lengthRef);
      if (retVal != 0) {
        this.lastError = "TasGetDeviceKey() failed; retCode: " + retVal;
        return null;
      }

      evalResult.setSource(deviceKeyRef.get_value());
      // calcRiskScore2 may return null, which is stored as is, so a successful result can still
      // carry null events.
      evalResult.setEvents(calcRiskScore2());


    } catch (Exception exc) {
      this.lastError = String.format(
              "getMalwareAppNames() - Exception while calling %s; %s", curFunc, exc.getMessage());
      exc.printStackTrace();
      return null;
    } finally {
      // Runs on early returns and after exceptions alike, so the trace always stops and any
      // recorded error is logged once here.
      trace.stop();
      if (this.lastError != null) {
        AppLog.error(LOG_TAG, this.lastError);
      }
    }

    this.supportInfo = evalResult;
    return evalResult;
  }

  /**
   * Fetches an assessment object, reads its item count, copies each item into a new TasEvent and
   * then releases the object. A count of 0 yields an empty list; any failing call yields null.
   */
  public ArrayList<TasEvent> calcRiskScore2() {

    if (!isInitialized()) {
      this.lastError = "SDK not initialized";
      return null;
    }

    boolean success = true;
    TAS_OBJECT riskAssessment = null;
    TAS_OBJECT_REF assessmentOREF = new TAS_OBJECT_REF();
    String funcName = null;
    AppLog.debug(LOG_TAG, "in calcRiskScore() - start");

    this.lastError = null;
    ArrayList<TasEvent> events = new ArrayList<TasEvent>();
    try {

      funcName = "TasDraGetRiskAssessment()";
      int tasRetCode = com.talratia.tas.b_2.a(assessmentOREF);
      if (tasRetCode != 0) {
        this.lastError = "TasDraGetRiskAssessment() failed; retCode: " + tasRetCode;
        AppLog.error(
                LOG_TAG, "calcRiskScore() - TasDraGetRiskAssessment() failed; retCode: " + tasRetCode);
        return null;
      }

      riskAssessment = assessmentOREF.get_value();
      TAS_INT_REF countREF = new TAS_INT_REF();

      funcName = "TasDraGetRiskItemCount()";
      tasRetCode = com.talratia.tas.b_2.a(riskAssessment, countREF);
      if (tasRetCode != 0) {
        this.lastError = "TasDraGetRiskItemCount() failed; retCode: " + tasRetCode;
        AppLog.error(
                LOG_TAG, "calcRiskScore() - TasDraGetRiskItemCount() failed; retCode: " + tasRetCode);
        return null;
      }

      int itemCount = countREF.get_value();
      // One item holder is reused for every index; its values are copied into a fresh TasEvent
      // before the next call overwrites them.
      TAS_DRA_ITEM_INFO item = new TAS_DRA_ITEM_INFO();
      for (int i = 0; i < itemCount; i++) {
        funcName = "TasDraGetRiskItemCount() item #: " + i;
        tasRetCode = com.talratia.tas.b_2.a(riskAssessment, i, item);
        if (tasRetCode != 0) {
          this.lastError = "TasDraGetRiskAssessmentItemByIndex() failed on index: " + i;
          AppLog.error(
                  LOG_TAG,
                  "calcRiskScore() - TasDraGetRiskAssessmentItemByIndex() failed on index: " + i);
          return null;
        }

        // Build an event from the current item and add it to events.
        TasEvent currEvent = new TasEvent();
        currEvent.setDescription(item.getAdditionalData());
        currEvent.setCode(item.getItemValue());
        currEvent.setName(item.getItemName());
        currEvent.setTimestamp(item.getLastCalculated());
        events.add(currEvent);
      }

      // Destroy the object by calling TasDraReleaseRiskAssessment()
      funcName = "TasDraReleaseRiskAssessment";
      tasRetCode = com.talratia.tas.b_2.a(riskAssessment);
      // Clearing the reference after the release call stops the finally block from releasing it a
      // second time; if an exception happens first, finally still releases it.
      riskAssessment = null;
      if (tasRetCode != 0) {
        this.lastError = "TasDraReleaseRiskAssessment() failed; retCode: " + tasRetCode;
        AppLog.error(
                LOG_TAG,
                "calcRiskScore() - TasDraReleaseRiskAssessment() failed; retCode: " + tasRetCode);
        return null;
      }
    } catch (Exception exc) {
      // Only the exception path needs this flag, since the non-zero return codes above already
      // return null.
      success = false;
      this.lastError =
              String.format("calcRiskScore() - Exception while calling %s; %s", funcName, exc.getMessage());
      AppLog.errorWithTrace(LOG_TAG, this.lastError, exc);
    } finally {
      if (riskAssessment != null) {
        com.talratia.tas.b_2.a(riskAssessment);
      }
      if (this.lastError != null) {
        AppLog.error(LOG_TAG, this.lastError);
      }
    }


    AppLog.debug(LOG_TAG, "in calcRiskScore() - end");
    if (success) {
      return events;
    } else
      return null;
  }

  /**
   * Returns the lowercase SHA-256 hex of the client number, a 64-character string, or the sentinel
   * when the number is null or hashing throws.
   */
  public String getPuid() {
    String puid = unknownUser;
    String clientNumber = ClientInfoProvider.getInstance().getClientNumber();
    try {
      if (clientNumber != null) {
        AppLog.info(LOG_TAG, "El numero de cliente es " + clientNumber);

        puid = hashSha256(clientNumber);
      } else {
        AppLog.error(LOG_TAG, "No hay numero de cliente");
      }
    } catch (Exception e) {
      AppLog.error(LOG_TAG, "Exception when hashing client number " + e.getMessage());
    }
    AppLog.info(LOG_TAG, "Puid [ " + clientNumber + " ] [ " + puid + " ]");
    return puid;
  }

  /**
   * Each of the 32 digest bytes is written as two uppercase hex digits and the whole string is
   * lowercased, e.g. a byte of -1 becomes "ff". A null input makes getBytes throw, which is
   * rethrown as a RuntimeException.
   */
  public static String hashSha256(String toEncode) {
    try {
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      byte[] hash = digest.digest(toEncode.getBytes("UTF-8"));
      StringBuilder hexString = new StringBuilder();
      for (byte b : hash) {
        hexString.append(String.format("%02X", b));
      }
      return hexString.toString().toLowerCase();

    } catch (Exception ex) {
      String err = "Error generando el hash de  [ " + toEncode + " ]";
      AppLog.warn(LOG_TAG, err);
      throw new RuntimeException(err, ex);
    }
  }

  // Define a OREF for the new session
  public boolean initSession(boolean generated) {
    String scope = "";
    if (!isInitialized()) {
      this.lastError = "SDK not initialized";
      return false;
    }
    // Any earlier session is released first, so sessionRef is always null afterwards and the block
    // below always runs.
    destroySession();
    if (this.sessionRef == null) {
      this.sessionRef = new TAS_OBJECT_REF();
      // The scope comes from the stored credential when generated is false, or from a new random
      // UUID when it is true.
      if (!generated) {
        scope = Credentials.getDefault().getPassword();
      } else {
        scope = generateSessionId();
      }
      sessionId = scope;
      AppLog.debug(LOG_TAG, "Cookie para el session ID establecida");

      // On a non-zero code the holder is dropped, so getSessionHandle returns null and the risk
      // checks skip the SDK call.
      int tasRetCode = com.talratia.tas.b_2.a(this.sessionRef, scope);

      if (tasRetCode != 0) {
        AppLog.error(LOG_TAG, "Error inicializando session error: " + tasRetCode);
        this.sessionRef = null;
        return false;
      }
    }
    return true;
  }

  public String getSessionId() {
    return sessionId;
  }

  /**
   * Logs a non-zero release code but clears sessionRef regardless, so a failed release still
   * leaves no session.
   */
  private void destroySession() {
    int retVal;
    if (this.sessionRef != null) {
      retVal = com.talratia.tas.b_2.b(this.sessionRef.get_value());
      if (retVal != 0) AppLog.error(LOG_TAG, "Error destruyendo sesion: " + retVal);
    }
    this.sessionRef = null;
  }

  public TAS_OBJECT getSessionHandle() {

    return (this.sessionRef == null) ? null : this.sessionRef.get_value();
  }

  /**
   * Runs the shared risk check with the activity label "login".
   */
  public TasEvaluationRequest checkLoginRisk(String username) {
    return calcPinPointRisk(username, "login");
  }

  /**
   * Runs the shared risk check with the activity label "in session".
   */
  public TasEvaluationRequest checkInSessionRisk(String username) {
    return calcPinPointRisk(username, "in session");
  }

  /**
   * When the SDK is not ready or there is no session, the request is returned with its defaults;
   * otherwise the raw code goes into level, its description into note, and success is set only for
   * code 0.
   */
  private TasEvaluationRequest calcPinPointRisk(String username, String activity) {
    TasEvaluationRequest evalRequest = new TasEvaluationRequest(username);
    evalRequest.setActivity(activity);

    if (!isInitialized()) {
      this.lastError = "SDK not initialized";
      return evalRequest;
    }

    // A missing session returns early without setting lastError.
    if (getSessionHandle() == null) {
      return evalRequest;
    }

    PerformanceTrace trace =
            ClientInfoProvider.getInstance().getPerformanceTrace("talratiaPinPointFeedback");
    trace.start();

    int tasRetCode =
            com.talratia.tas.b_2.a(
                TalratiaWrapper.getInstance().getSessionHandle(), activity, null, 7000);
    evalRequest.setLevel(tasRetCode);

    TasResultCode talratiaCode = TasResultCode.tas2wrapCode(tasRetCode);
    evalRequest.setNote(talratiaCode.getTasErrorDesc());

    if (tasRetCode == 0) {
      AppLog.debug(LOG_TAG, "Calculado riesgo de [ " + activity + " ] del usuario");
      evalRequest.setSuccess(true);
    } else {
      AppLog.error(LOG_TAG,
              "Error calculando riesgo de [ " + activity + " ] del usuario [ " + tasRetCode + " ]");
    }

    trace.stop();

    return evalRequest;
  }

  /**
   * Follows the same steps as calcPinPointRisk with the fixed activity "transaction".
   */
  public TasEvaluationRequest checkTransactionRisk(
      String username, String activityTrsCdg, String activityTrsType, String activityIbanDst) {
    TasEvaluationRequest evalRequest = new TasEvaluationRequest(username);
    evalRequest.setActivity("transaction");
    if (!isInitialized()) {
      this.lastError = "SDK not initialized";
      return evalRequest;
    }

    if (getSessionHandle() == null) {
      return evalRequest;
    }

    PerformanceTrace trace =
            ClientInfoProvider.getInstance().getPerformanceTrace("talratiaPinPointFeedback");
    trace.start();

    int tasRetCode =
            com.talratia.tas.b_2.a(
                TalratiaWrapper.getInstance().getSessionHandle(), "transaction", null, 7000);
    evalRequest.setLevel(tasRetCode);

    TasResultCode talratiaCode = TasResultCode.tas2wrapCode(tasRetCode);
    evalRequest.setNote(talratiaCode.getTasErrorDesc());

    if (tasRetCode == 0) {
      AppLog.debug(LOG_TAG, "Calculado riesgo de [ " + "transaction" + " ] del usuario");
      evalRequest.setSuccess(true);
    } else {
      AppLog.error(LOG_TAG,
              "Error calculando riesgo de [ "
                      + "transaction"
                      + " ] del usuario [ "
                      + tasRetCode
                      + " ]");
    }

    trace.stop();

    return evalRequest;
  }

  /**
   * A null request gives an empty table. A null note is stored as "" because Hashtable rejects
   * null values.
   */
  public Hashtable buildResultMap(TasEvaluationRequest request) {
    Hashtable<String, String> result = new Hashtable<>();
    if (request != null) {
      result.put("PIN_POINT_RESULT_INT", String.valueOf(request.getLevel()));
      if (request.getNote() != null) {
        result.put("PIN_POINT_RESULT", request.getNote());
      } else {
        result.put("PIN_POINT_RESULT", "");
      }

    }
    return result;
  }

  /**
   * A random version-4 UUID in its 36-character text form.
   */
  public String generateSessionId() {
    return UUID.randomUUID().toString();
  }

  /**
   * Null until genSupportInfo2 has completed once.
   */
  public TasEvaluationResult getSupportInfo() {
    return supportInfo;
  }

  /**
   * initSdk calls this for a known user; its body is empty.
   */
  public void onPinValidated() {
  }
}
