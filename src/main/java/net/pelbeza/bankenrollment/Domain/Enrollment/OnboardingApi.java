/*
 * Wraps each step of a remote onboarding flow as an asynchronous Retrofit call on the service from
 * OBAServiceHolder.getService. Each reply becomes a call on one of the small listener interfaces
 * declared below. Apart from the enrollment call, every request carries the same leading
 * arguments: OBAServiceHolder.secondaryEndpoint, the literals "1.7.3", "Android" and "es", the
 * device ANDROID_ID, and the secret and onboarding id read from OnboardingPreferences at the
 * moment of the call. Most failures pass through buildErrorDetail, so listeners get one
 * ErrorDetail shape whether the network, the server or the parsing failed. The stats methods send
 * events and discard the outcome.
 */
package net.pelbeza.bankenrollment.Domain.Enrollment;


import es.caixagalicia.activamovil.R;
import android.content.Context;
import android.provider.Settings;

import app.analytics2.OnboardingPreferences;
import app.enrollment.api.CallState;
import app.enrollment.api.ContactDetails;
import app.enrollment.api.DocumentTypeCatalog;
import app.enrollment.api.ErrorResponse;
import app.enrollment.api.ErrorResponse.ErrorDetail;
import app.enrollment.api.IdentityData;
import app.enrollment.api.LegalText;
import app.enrollment.api.LocationCatalog;
import app.enrollment.api.OnboardingResponse;
import app.enrollment.api.WorkCatalog;
import app.util.Logger2;

import com.braroto.onboarding.FC;
import com.braroto.onboarding.IntegrationSingletonHolder;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedFile;

/**
 * Holds no per-request state. Every method builds its own anonymous Callback, so several requests
 * can be in flight at once, and each reports only to the listener passed with it.
 */
public class OnboardingApi {

    /**
     * Shared instance kept in a static field by getInstance and reused once created.
     */
    private static OnboardingApi instance;
    /**
     * Preference-backed store read on every request for the onboarding id (getUserId) and the
     * secret (getSessionToken). Nothing is cached here, so values written to the store show up on
     * the next request.
     */
    OnboardingPreferences session;
    /**
     * Context given at construction, used for string resources in buildErrorDetail and for the
     * content resolver in getAndroidId. Each request method takes its own Context for the service
     * lookup instead.
     */
    private final Context ctx;

    /**
     * Creates the shared instance with the first Context passed. Later calls return that same
     * instance and ignore their argument.
     */
    public static OnboardingApi getInstance(Context ctx) {
        if (instance == null)
            instance = new OnboardingApi(ctx);
        return instance;
    }

    /**
     * Public, so callers can also build instances outside getInstance. Each one fetches its store
     * from OnboardingPreferences.getInstance for the given context.
     */
    public OnboardingApi(Context ctx) {
        this.ctx = ctx;
        session = OnboardingPreferences.getInstance(ctx);
    }

    /**
     * Returns the stored onboarding id, sent as the last identifying argument of every request
     * except the enrollment call.
     */
    public String getUserId() {
        return session.getOnboardingId();
    }

    /**
     * Reads Settings.Secure.ANDROID_ID through the constructor's context on each call. The value
     * is the device argument of every request, enrollment included.
     */
    public String getAndroidId() {
        return Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns the stored secret, sent as the session token argument on every request after
     * enrollment.
     */
    public String getSessionToken(){
        return session.getSecret();
    }

    /**
     * Maps a Retrofit failure to the ErrorDetail that listeners receive, trying three cases in
     * order: no error object, a network failure, then an HTTP error whose body is parsed as
     * ErrorResponse JSON. Callers also pass null on purpose when a successful reply has no usable
     * body, to get the generic message.
     */
    private ErrorDetail buildErrorDetail(RetrofitError retrofitError) {
        // ErrorDetail is an inner class, so it needs an enclosing ErrorResponse instance; that
        // temporary instance is not used for anything else.
        ErrorDetail errorDetail = new ErrorResponse().new ErrorDetail();
        // Null input yields the generic error string and an empty technical message, with code,
        // flagged and shown left untouched.
        if (retrofitError == null) {
            errorDetail.setMessage(ctx.getResources().getString(R.string.automated_enrollment_otp_error_screen_text1));
            errorDetail.setTechnicalMessage("");
            return errorDetail;
        }
        String errorString;
        ErrorResponse error;
        // A NETWORK failure has no HTTP response, so the body is never read. It gets the
        // connection message with flagged and shown set to true, and no technical message.
        if (retrofitError.getKind() == RetrofitError.Kind.NETWORK) {
            errorDetail.setMessage(ctx.getResources().getString(R.string.automated_enrollment_connection_error));
            errorDetail.setFlagged(true);
            errorDetail.setShown(true);
            return errorDetail;
        }
        try {
            // Only status 502 is copied into code, and this happens before the body is parsed. A
            // 502 with an unreadable body therefore still ends with code 502 plus the generic
            // message from the catch. Any other status, such as 404, leaves code unset.
            if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 502) {
                errorDetail.setCode(retrofitError.getResponse().getStatus());
            }

            // The cast and the chained getResponse() sit inside the try. A missing response or a
            // body of another type throws here and lands in the catch, which sets the generic
            // message.
            TypedByteArray body = (TypedByteArray) retrofitError.getResponse()
                    .getBody();

            // Decodes the raw bytes with the platform default charset before Gson parses them.
            errorString = new String(body.getBytes());
            // An empty body makes fromJson return null, so the next line throws and the catch
            // supplies the generic message instead.
            error = new Gson().fromJson(errorString, ErrorResponse.class);
            errorDetail.setMessage(error.getError().getMessage());
            errorDetail.setTechnicalMessage(error.getError().getTechnicalMessage());
        } catch (Exception e) {
            Logger2.error("", "Exception: " + Logger2.stackTrace(e));
            errorDetail.setMessage(ctx.getResources().getString(R.string.automated_enrollment_otp_error_screen_text1));
            errorDetail.setTechnicalMessage("");
        }
        return errorDetail;

    }

    /**
     * First call of the flow. Unlike every other request it sends no session token or user id,
     * only the device id, the fixed literals and the push token. The reply goes to onSuccess
     * without a null check.
     */
    public void doOnBoardingEnroll2(Context context, String pushNotificationToken, final ResponseListener listener){
        Callback<OnboardingResponse> callback = new Callback<OnboardingResponse>() {

            @Override
            public void success(OnboardingResponse t, Response response) {
                if(listener != null){
                    listener.onSuccess(t);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(listener != null){
                    listener.onError(buildErrorDetail(error));
                }
            }
        };
        // The service call returns at once; success or failure above runs later, when Retrofit
        // completes the request.
        OBAServiceHolder.getService(context).doOnBoardingEnroll(OBAServiceHolder.secondaryEndpoint, "1.7.3", getAndroidId(), "Android", "es", pushNotificationToken, callback);
    }

    /**
     * Asks the server for the next step. NextModuleListener receives the raw reply on success and
     * the buildErrorDetail result on failure.
     */
    public void getNextModule(Context context, final NextModuleListener listener){
        Callback<OnboardingResponse> callback = new Callback<OnboardingResponse>() {

            @Override
            public void success(OnboardingResponse t, Response response) {
                if(listener != null){
                    listener.onNextModule(t);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(listener != null){
                    listener.onNextModuleError(buildErrorDetail(error));
                }
            }
        };
        OBAServiceHolder.getService(context).getNextModule(OBAServiceHolder.secondaryEndpoint, "1.7.3", getAndroidId(), "Android", getSessionToken(),  "es", getUserId(), callback);
    }

    /**
     * success dereferences the reply to pass only its text string, so it relies on a non-null
     * LegalText body.
     */
    public void getLegalText2(Context context, final LegalTextListener listener){
        Callback<LegalText> callback = new Callback<LegalText>() {

            @Override
            public void success(LegalText t, Response response) {
                if(listener != null){
                    listener.onLegalText(t.getLegalText());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(listener != null){
                    listener.onLegalTextError(buildErrorDetail(error));
                }
            }
        };
        OBAServiceHolder.getService(context).getLegalText(OBAServiceHolder.secondaryEndpoint, "1.7.3", getAndroidId(), "Android", getSessionToken(),  "es", getUserId(), callback);
    }

    /**
     * Sends the accept flag as given. The reply reaches onSuccess even when accept is false,
     * because only transport or HTTP failures go to onError.
     */
    public void acceptLegal(Context context, boolean accept, final ResponseListener listener){
        Callback<OnboardingResponse> callback = new Callback<OnboardingResponse>() {

            @Override
            public void success(OnboardingResponse t, Response response) {
                if(listener != null){
                    listener.onSuccess(t);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(listener != null){
                    listener.onError(buildErrorDetail(error));
                }
            }
        };
        OBAServiceHolder.getService(context).legalAcceptance(OBAServiceHolder.secondaryEndpoint, "1.7.3", getAndroidId(), "Android", getSessionToken(),  "es", getUserId(), accept, callback);
    }

    /**
     * Sends callOffset alone. sendCallPreferenceWithDetail below uses the service overload that
     * adds a detail string after it.
     */
    public void sendCallPreference2(Context context, String callOffset, final ResponseListener listener){
        Callback<OnboardingResponse> callback = new Callback<OnboardingResponse>() {

            @Override
            public void success(OnboardingResponse t, Response response) {
                if(listener != null){
                    listener.onSuccess(t);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(listener != null){
                    listener.onError(buildErrorDetail(error));
                }
            }
        };
        OBAServiceHolder.getService(context).sendCallPreference(OBAServiceHolder.secondaryEndpoint, "1.7.3", getAndroidId(), "Android", getSessionToken(),  "es", getUserId(), callOffset, callback);
    }

    /**
     * Calls the sendCallPreference overload with detail placed after callOffset. Both are Strings,
     * so swapping them would still compile but send the wrong values.
     */
    public void sendCallPreferenceWithDetail(Context context, String callOffset,
                                   String detail, final ResponseListener listener){
        Callback<OnboardingResponse> callback = new Callback<OnboardingResponse>() {

            @Override
            public void success(OnboardingResponse t, Response response) {
                if(listener != null){
                    listener.onSuccess(t);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(listener != null){
                    listener.onError(buildErrorDetail(error));
                }
            }
        };
        OBAServiceHolder.getService(context).sendCallPreference(OBAServiceHolder.secondaryEndpoint, "1.7.3", getAndroidId(), "Android", getSessionToken(),  "es", getUserId(), callOffset, detail, callback);
    }

    /**
     * Reports wifiState as a boolean argument, using the plain ResponseListener handling shared by
     * most methods here.
     */
    public void sendWifiState2(Context context, boolean wifiState, final ResponseListener listener){
        Callback<OnboardingResponse> callback = new Callback<OnboardingResponse>() {

            @Override
            public void success(OnboardingResponse t, Response response) {
                if(listener != null){
                    listener.onSuccess(t);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(listener != null){
                    listener.onError(buildErrorDetail(error));
                }
            }
        };
        OBAServiceHolder.getService(context).sendWifiState(OBAServiceHolder.secondaryEndpoint, "1.7.3", getAndroidId(), "Android", getSessionToken(),  "es", getUserId(), wifiState  , callback);
    }

    /**
     * Uploads an ID image together with the tokens map. The TypedFile's MIME type comes from
     * URLConnection.getContentType on the file's own URL, and the request goes out only if that
     * probe finished without an IOException. Success needs both a reply and a non-null
     * getResponse(); otherwise onError gets the generic message from buildErrorDetail(null).
     */
    public void sendIdCard(Context context, Map<String, String> tokens, File image,
                           final ResponseListener listener){

        Callback<OnboardingResponse> callback = new Callback<OnboardingResponse>() {
            @Override
            public void success(OnboardingResponse t, Response response) {
                if(listener != null){
                    if(t != null && t.getResponse() != null){
                        listener.onSuccess(t);
                    }else{
                        listener.onError(buildErrorDetail(null));
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(listener != null){
                    listener.onError(buildErrorDetail(error));
                }
            }
        };
        TypedFile imageFile = null;
        try {
            // Opening a connection on a file URL lets the JDK report a content type. The stream
            // that reading the type opened on the file is closed right after, since only the type
            // was needed.
            URLConnection connection = image.toURI().toURL().openConnection();
            imageFile = new TypedFile(connection.getContentType(), image);
            connection.getInputStream().close();
        } catch (IOException e) {
        }
        // imageFile is still null if the probe threw, and in that case no request is made.
        if(imageFile != null){
            OBAServiceHolder.getService(context).sendIDCard(OBAServiceHolder.secondaryEndpoint, "1.7.3", getAndroidId(), "Android", getSessionToken(),  "es", getUserId(), tokens, imageFile, callback);
        }
    }

    /**
     * Fetches the data read from the user's document and rebuilds it as an IdentityData. A missing
     * reply body and a transport failure both end in onUserDataError, which carries no
     * ErrorDetail, so the cause is not passed on.
     */
    public void getUserData2(Context context, final UserDataListener listener){
        Callback<OnboardingResponse> callback = new Callback<OnboardingResponse>() {

            @Override
            public void success(OnboardingResponse t, Response response) {
                if(listener != null){
                    // The arguments are positional and follow the IdentityData constructor's
                    // order; the reply carries no postal code, issue date or MRZ.
                    if(t == null || t.getResponse() == null){
                        listener.onUserDataError();
                        return;
                    }
                    OnboardingResponse.OnboardingData r = t.getResponse();
                    // Each getter is read once from the reply, and null fields flow into
                    // IdentityData unchanged.
                    IdentityData identityData = new IdentityData(r.getName(), r.getSurname1(), r.getSurname2(), r.getSex(), r.getBirthdate(),
                            r.getBirthPlace(), r.getNationality(), r.getAddress(), r.getCity(), r.getState(), null, r.getExpiry(),
                            r.getDocNumber(), "", r.getCountry(), r.getParents(), null, r.getDocumentTypeId());
                    // Marks the record with IdentityData.idDetectedStatus before the listener sees
                    // it.
                    identityData.setScanResult(IdentityData.idDetectedStatus);
                    listener.onUserData(identityData);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(listener != null){
                    listener.onUserDataError();
                }
            }
        };
        OBAServiceHolder.getService(context).getUserData(OBAServiceHolder.secondaryEndpoint, "1.7.3", getAndroidId(), "Android", getSessionToken(),  "es", getUserId(), callback);
    }

    /**
     * Sends the userData map as given; its keys and values are not checked here.
     */
    public void sendUserData2(Context context, Map<String, String> userData, final ResponseListener listener){
        Callback<OnboardingResponse> callback = new Callback<OnboardingResponse>() {

            @Override
            public void success(OnboardingResponse t, Response response) {
                if(listener != null){
                    listener.onSuccess(t);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(listener != null){
                    listener.onError(buildErrorDetail(error));
                }
            }
        };
        OBAServiceHolder.getService(context).sendUserData(OBAServiceHolder.secondaryEndpoint, "1.7.3", getAndroidId(), "Android", getSessionToken(),  "es", getUserId(), userData, callback);
    }

    /**
     * Requests the call state. CallStatusListener gets the CallState reply without a null check.
     * Any failure becomes onCallStatusError with no detail, because buildErrorDetail is not called
     * here.
     */
    public void getCallStatus2(Context context, final CallStatusListener listener) {
        Callback<CallState> callback = new Callback<CallState>() {

            @Override
            public void success(CallState t, Response response) {
                if (listener != null) {
                    listener.onCallStatus(t);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (listener != null) {
                    listener.onCallStatusError();
                }
            }
        };
        OBAServiceHolder.getService(context).getCallStatus(OBAServiceHolder.secondaryEndpoint,
                "1.7.3", getAndroidId(), "Android", getSessionToken(), "es",
                getUserId(), callback);
    }

    /**
     * Uploads a map of TypedFile parts, with type sent alongside as an int. Unlike sendIdCard and
     * sendVideo2, the caller builds the TypedFile objects and chooses their MIME types.
     */
    public void sendFile2(Context context, Map<String, TypedFile> file, int type, final ResponseListener listener){
        Callback<OnboardingResponse> callback = new Callback<OnboardingResponse>() {

            @Override
            public void success(OnboardingResponse t, Response response) {
                if(listener != null){
                    listener.onSuccess(t);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(listener != null){
                    listener.onError(buildErrorDetail(error));
                }
            }
        };
        OBAServiceHolder.getService(context).sendFile(OBAServiceHolder.secondaryEndpoint, "1.7.3", getAndroidId(), "Android", getSessionToken(),  "es", getUserId(), file, type, callback);
    }

    /**
     * Uses the same content-type probe as sendIdCard: if it throws, videoFile stays null and
     * nothing is sent. The reply is passed on without the getResponse() check that sendIdCard
     * makes.
     */
    public void sendVideo2(Context context, File file, final ResponseListener listener){
        Callback<OnboardingResponse> callback = new Callback<OnboardingResponse>() {

            @Override
            public void success(OnboardingResponse t, Response response) {
                if(listener != null){
                    listener.onSuccess(t);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(listener != null){
                    listener.onError(buildErrorDetail(error));
                }
            }
        };
        TypedFile videoFile = null;
        try {
            URLConnection connection = file.toURI().toURL().openConnection();
            videoFile = new TypedFile(connection.getContentType(), file);
            connection.getInputStream().close();
        } catch (IOException e) {
        }
        if(videoFile != null) {
            OBAServiceHolder.getService(context).sendVideo(OBAServiceHolder.secondaryEndpoint, "1.7.3", getAndroidId(), "Android", getSessionToken(), "es", getUserId(), videoFile, callback);
        }
    }

    /**
     * Sends the userHangOut flag and relays the reply through ResponseListener.
     */
    public void sendHangOut2(Context context, boolean userHangOut, final ResponseListener listener){
        Callback<OnboardingResponse> callback = new Callback<OnboardingResponse>() {

            @Override
            public void success(OnboardingResponse t, Response response) {
                if(listener != null){
                    listener.onSuccess(t);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(listener != null){
                    listener.onError(buildErrorDetail(error));
                }
            }
        };
        OBAServiceHolder.getService(context).sendHangOut(OBAServiceHolder.secondaryEndpoint, "1.7.3", getAndroidId(), "Android", getSessionToken(),  "es", getUserId(), userHangOut, callback);
    }

    /**
     * The reply arrives as a generic OnboardingResponse, so the listener reads whatever fields it
     * needs from it.
     */
    public void getCompanyInfo2(Context context, final ResponseListener listener){
        Callback<OnboardingResponse> callback = new Callback<OnboardingResponse>() {

            @Override
            public void success(OnboardingResponse t, Response response) {
                if(listener != null){
                    listener.onSuccess(t);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(listener != null){
                    listener.onError(buildErrorDetail(error));
                }
            }
        };
        OBAServiceHolder.getService(context).getCompanyInfo(OBAServiceHolder.secondaryEndpoint, "1.7.3", getAndroidId(), "Android", getSessionToken(),  "es", getUserId(), callback);
    }

    /**
     * Only the server request is made. The onboarding id and secret in session stay as they were,
     * so later requests still send them.
     */
    public void abortOnBoarding2(Context context, final ResponseListener listener){
        Callback<OnboardingResponse> callback = new Callback<OnboardingResponse>() {

            @Override
            public void success(OnboardingResponse t, Response response) {
                if(listener != null){
                    listener.onSuccess(t);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(listener != null){
                    listener.onError(buildErrorDetail(error));
                }
            }
        };
        OBAServiceHolder.getService(context).abortOnBoarding(OBAServiceHolder.secondaryEndpoint, "1.7.3", getAndroidId(), "Android", getSessionToken(),  "es", getUserId(), callback);
    }

    /**
     * Passes otp through as a String, without trimming or format checks.
     */
    public void sendOtp(Context context,
                                String otp, final ResponseListener listener) {
        Callback<OnboardingResponse> callback = new Callback<OnboardingResponse>() {

            @Override
            public void success(OnboardingResponse t, Response response) {
                if (listener != null) {
                    listener.onSuccess(t);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (listener != null) {
                    listener.onError(buildErrorDetail(error));
                }
            }
        };
        OBAServiceHolder.getService(context).sendOTP(
                OBAServiceHolder.secondaryEndpoint,
                "1.7.3",
                getAndroidId(),
                "Android", getSessionToken(),  "es", getUserId(), otp, callback);
    }

    /**
     * Takes no input beyond the shared identifying arguments.
     */
    public void requestOtp(Context context,
                                final ResponseListener listener) {
        Callback<OnboardingResponse> callback = new Callback<OnboardingResponse>() {

            @Override
            public void success(OnboardingResponse t, Response response) {
                if (listener != null) {
                    listener.onSuccess(t);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (listener != null) {
                    listener.onError(buildErrorDetail(error));
                }
            }
        };
        OBAServiceHolder.getService(context).requestOTP(
                OBAServiceHolder.secondaryEndpoint,
                "1.7.3",
                getAndroidId(),
                "Android", getSessionToken(),  "es", getUserId(), callback);
    }

    /**
     * Relays the reply through the plain ResponseListener handling.
     */
    public void sendEarlyData2(Context context, final ContactDetails contactDetails, final ResponseListener listener){
        Callback<OnboardingResponse> callback = new Callback<OnboardingResponse>() {

            @Override
            public void success(OnboardingResponse t, Response response) {
                if(listener != null){
                    listener.onSuccess(t);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(listener != null){
                    listener.onError(buildErrorDetail(error));
                }
            }
        };
        // contactDetails must be non-null. Name, phone and email are sent in that order as
        // separate arguments.
        OBAServiceHolder.getService(context).sendEarlyData(OBAServiceHolder.secondaryEndpoint, "1.7.3", getAndroidId(), "Android", getSessionToken(),  "es", getUserId(), contactDetails.getName(), contactDetails.getPhone(), contactDetails.getEmail(), callback);
    }

    /**
     * Hands the LocationCatalog reply over unchanged. The location lookups below follow the same
     * pattern and differ only in their filter arguments.
     */
    public void retrieveAddressInformation2(Context context, final AddressInfoListener listener){
        Callback<LocationCatalog> callback = new Callback<LocationCatalog>() {

            @Override
            public void success(LocationCatalog t, Response response) {
                if(listener != null){
                    listener.onAddressInfo(t);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(listener != null){
                    listener.onAddressInfoError(buildErrorDetail(error));
                }
            }
        };
        OBAServiceHolder.getService(context).retrieveAddressInformation(OBAServiceHolder.secondaryEndpoint, "1.7.3", getAndroidId(), "Android", getSessionToken(),  "es", getUserId(), callback);
    }

    /**
     * Takes no filter, unlike the municipality and city lookups that follow.
     */
    public void retrieveProvinces2(Context context, final ProvincesListener listener){
        Callback<LocationCatalog> callback = new Callback<LocationCatalog>() {

            @Override
            public void success(LocationCatalog t, Response response) {
                if(listener != null){
                    listener.onProvinces(t);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(listener != null){
                    listener.onProvincesError(buildErrorDetail(error));
                }
            }
        };
        OBAServiceHolder.getService(context).retrieveProvinces(OBAServiceHolder.secondaryEndpoint, "1.7.3", getAndroidId(), "Android", getSessionToken(),  "es", getUserId(), callback);
    }

    /**
     * targetProvince is passed through unchanged as the filter.
     */
    public void retrieveMunicipality2(Context context, String targetProvince, final MunicipalityListener listener){
        Callback<LocationCatalog> callback = new Callback<LocationCatalog>() {

            @Override
            public void success(LocationCatalog t, Response response) {
                if(listener != null){
                    listener.onMunicipalities(t);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(listener != null){
                    listener.onMunicipalitiesError(buildErrorDetail(error));
                }
            }
        };
        OBAServiceHolder.getService(context).retrieveMunicipality(OBAServiceHolder.secondaryEndpoint, "1.7.3", getAndroidId(),
                "Android", getSessionToken(),  "es", getUserId(), targetProvince, callback);
    }

    /**
     * Sends targetProvince and then targetMunicipality, in that order, as plain Strings.
     */
    public void retrieveCity2(Context context, String targetProvince, String targetMunicipality, final CityListener listener){
        Callback<LocationCatalog> callback = new Callback<LocationCatalog>() {

            @Override
            public void success(LocationCatalog t, Response response) {
                if(listener != null){
                    listener.onCities(t);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(listener != null){
                    listener.onCitiesError(buildErrorDetail(error));
                }
            }
        };
        OBAServiceHolder.getService(context).retrieveCity(OBAServiceHolder.secondaryEndpoint, "1.7.3", getAndroidId(), "Android", getSessionToken(),  "es", getUserId(), targetProvince, targetMunicipality, callback);
    }

    /**
     * Always passes the literal true as the boolean argument of retrieveCountries.
     */
    public void retrieveCountries2(Context context, final CountriesListener listener){
        Callback<LocationCatalog> callback = new Callback<LocationCatalog>() {

            @Override
            public void success(LocationCatalog t, Response response) {
                if(listener != null){
                    listener.onCountries(t);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(listener != null){
                    listener.onCountriesError(buildErrorDetail(error));
                }
            }
        };
        OBAServiceHolder.getService(context).retrieveCountries(OBAServiceHolder.secondaryEndpoint, "1.7.3", getAndroidId(), "Android", getSessionToken(),  "es", getUserId(), true, callback);
    }

    /**
     * Like sendWorkData2 and sendWagesData2, treats a reply without getResponse() as an error and
     * routes it through buildErrorDetail(null).
     */
    public void sendAddressData2(Context context, Map<String, String> addressData, final ResponseListener listener){
        Callback<OnboardingResponse> callback = new Callback<OnboardingResponse>() {
            @Override
            public void success(OnboardingResponse t, Response response) {
                if(listener != null){
                    if(t != null && t.getResponse() != null){
                        listener.onSuccess(t);
                    }else{
                        listener.onError(buildErrorDetail(null));
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(listener != null){
                    listener.onError(buildErrorDetail(error));
                }
            }
        };
        OBAServiceHolder.getService(context).sendAddressData(OBAServiceHolder.secondaryEndpoint, "1.7.3", getAndroidId(), "Android", getSessionToken(),  "es", getUserId(), addressData, callback);
    }

    /**
     * For example, a reply that parses to an OnboardingResponse with no response object reaches
     * onError with the generic message and an empty technical message, not onSuccess.
     */
    public void sendWorkData2(Context context, Map<String, String> workData, final ResponseListener listener){
        Callback<OnboardingResponse> callback = new Callback<OnboardingResponse>() {
            @Override
            public void success(OnboardingResponse t, Response response) {
                if(listener != null){
                    if(t != null && t.getResponse() != null){
                        listener.onSuccess(t);
                    }else{
                        listener.onError(buildErrorDetail(null));
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(listener != null){
                    listener.onError(buildErrorDetail(error));
                }
            }
        };
        OBAServiceHolder.getService(context).sendWorkData(OBAServiceHolder.secondaryEndpoint, "1.7.3", getAndroidId(), "Android", getSessionToken(),  "es", getUserId(), workData, callback);
    }

    /**
     * Same null-body handling as sendAddressData2, applied to the wages map.
     */
    public void sendWagesData2(Context context, Map<String, String> wagesData, final ResponseListener listener){
        Callback<OnboardingResponse> callback = new Callback<OnboardingResponse>() {
            @Override
            public void success(OnboardingResponse t, Response response) {
                if(listener != null){
                    if(t != null && t.getResponse() != null){
                        listener.onSuccess(t);
                    }else{
                        listener.onError(buildErrorDetail(null));
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(listener != null){
                    listener.onError(buildErrorDetail(error));
                }
            }
        };
        OBAServiceHolder.getService(context).sendWagesData(OBAServiceHolder.secondaryEndpoint, "1.7.3", getAndroidId(), "Android", getSessionToken(),  "es", getUserId(), wagesData, callback);
    }

    /**
     * A null WorkCatalog and a transport failure both end in onWorkDataError, which receives no
     * detail.
     */
    public void getWorkData2(Context context, final WorkDataListener listener){
        Callback<WorkCatalog> callback = new Callback<WorkCatalog>() {

            @Override
            public void success(WorkCatalog t, Response response) {
                if(listener != null){
                    if(t != null){
                        listener.onWorkData(t);
                    }else{
                        listener.onWorkDataError();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(listener != null){
                    listener.onWorkDataError();
                }
            }
        };
        OBAServiceHolder.getService(context).getWorkData(OBAServiceHolder.secondaryEndpoint, "1.7.3", getAndroidId(), "Android", getSessionToken(),  "es", getUserId(), callback);
    }

    /**
     * On a reply without getResponse(), the listener gets onError(null) rather than the generic
     * ErrorDetail that the address, work and wages methods give.
     */
    public void sendToTransfer2(Context context, boolean select, final ResponseListener listener){
        Callback<OnboardingResponse> callback = new Callback<OnboardingResponse>() {
            @Override
            public void success(OnboardingResponse t, Response response) {
                if(listener != null){
                    if(t != null && t.getResponse() != null){
                        listener.onSuccess(t);
                    }else{
                        listener.onError(null);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(listener != null){
                    listener.onError(buildErrorDetail(error));
                }
            }
        };
        // Records the event through IntegrationSingletonHolder before the request is sent, so it
        // is logged whatever the outcome.
        IntegrationSingletonHolder.getInstance().registrarFlurry(FC.EV_ONBOARDING_SELECCIONAR_TRANSFERENCIA);
        OBAServiceHolder.getService(context).sendToTransfer(OBAServiceHolder.secondaryEndpoint, "1.7.3", getAndroidId(), "Android", getSessionToken(),  "es", getUserId(), select, callback);
    }

    /**
     * Checks only that the reply is non-null, not getResponse(); a null reply gives onError(null).
     * The listener comes before the modules array here, while backMultipleModules2 takes the array
     * first.
     */
    public void skipModules2(Context context, final ResponseListener listener, int[] modules){
        Callback<OnboardingResponse> callback = new Callback<OnboardingResponse>() {
            @Override
            public void success(OnboardingResponse t, Response response) {
                if(listener != null){
                    if(t != null){
                        listener.onSuccess(t);
                    }else{
                        listener.onError(null);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(listener != null){
                    listener.onError(buildErrorDetail(error));
                }
            }
        };
        OBAServiceHolder.getService(context).skipModules(OBAServiceHolder.secondaryEndpoint, "1.7.3", getAndroidId(), "Android", getSessionToken(),  "es", getUserId(), modules, callback);
    }

    /**
     * Requests one step back, with the same null handling as skipModules2.
     */
    public void back2(Context context, final ResponseListener listener){
        Callback<OnboardingResponse> callback = new Callback<OnboardingResponse>() {
            @Override
            public void success(OnboardingResponse t, Response response) {
                if(listener != null){
                    if(t != null){
                        listener.onSuccess(t);
                    }else{
                        listener.onError(null);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(listener != null){
                    listener.onError(buildErrorDetail(error));
                }
            }
        };
        OBAServiceHolder.getService(context).back(OBAServiceHolder.secondaryEndpoint, "1.7.3", getAndroidId(), "Android", getSessionToken(),  "es", getUserId(), callback);
    }

    /**
     * Like back2, but also sends the modules array.
     */
    public void backMultipleModules2(Context context, int[] modules, final ResponseListener listener){
        Callback<OnboardingResponse> callback = new Callback<OnboardingResponse>() {
            @Override
            public void success(OnboardingResponse t, Response response) {
                if(listener != null){
                    if(t != null){
                        listener.onSuccess(t);
                    }else{
                        listener.onError(null);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(listener != null){
                    listener.onError(buildErrorDetail(error));
                }
            }
        };
        OBAServiceHolder.getService(context).backMultipleModules(OBAServiceHolder.secondaryEndpoint, "1.7.3", getAndroidId(), "Android", getSessionToken(),  "es", getUserId(), modules, callback);
    }

    /**
     * A null DocumentTypeCatalog and a transport failure both give onCombosError with no detail.
     */
    public void getCombos2(Context context, final CombosListener listener){
        Callback<DocumentTypeCatalog> callback = new Callback<DocumentTypeCatalog>() {
            @Override
            public void success(DocumentTypeCatalog t, Response response) {
                if(listener != null){
                    if(t != null){
                        listener.onCombos(t);
                    }else{
                        listener.onCombosError();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(listener != null){
                    listener.onCombosError();
                }
            }
        };
        OBAServiceHolder.getService(context).getCombos(OBAServiceHolder.secondaryEndpoint, "1.7.3", getAndroidId(), "Android", getSessionToken(),  "es", getUserId(), callback);
    }

    /**
     * Passes id through as the filter and hands the WorkCatalog to the listener without a null
     * check; failures carry the buildErrorDetail result.
     */
    public void retrieveOccupations2(Context context, String id, final OccupationsListener listener){
        Callback<WorkCatalog> callback = new Callback<WorkCatalog>() {
            @Override
            public void success(WorkCatalog t, Response response) {
                if(listener != null){
                    listener.onOccupations(t);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(listener != null){
                    listener.onOccupationsError(buildErrorDetail(error));
                }
            }
        };
        OBAServiceHolder.getService(context).retrieveOccupations(OBAServiceHolder.secondaryEndpoint, "1.7.3", getAndroidId(), "Android", getSessionToken(),  "es", getUserId(), id, callback);
    }

    /**
     * Sends activity and then id, in that order, before the callback.
     */
    public void retrieveProfessions2(Context context, String activity, String id, final ProfessionsListener listener){
        Callback<WorkCatalog> callback = new Callback<WorkCatalog>() {
            @Override
            public void success(WorkCatalog t, Response response) {
                if(listener != null){
                    listener.onProfessions(t);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(listener != null){
                    listener.onProfessionsError(buildErrorDetail(error));
                }
            }
        };
        OBAServiceHolder.getService(context).retrieveProfessions(OBAServiceHolder.secondaryEndpoint, "1.7.3", getAndroidId(), "Android", getSessionToken(), "es", getUserId(),activity, id, callback);
    }

    /**
     * Sends an event and ignores the result. Both callbacks are empty, so the reply and any error
     * are dropped and the caller never learns the outcome.
     */
    public void statsFinOkVideoCall(Context context) {
        Callback<OnboardingResponse> callback = new Callback<OnboardingResponse>() {
            @Override
            public void success(OnboardingResponse t, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {
            }
        };
        OBAServiceHolder.getService(context).statsFinOkVideoLlamada(OBAServiceHolder.secondaryEndpoint, "1.7.3",
        getAndroidId(), "Android", getSessionToken(), "es",
        getUserId(), callback);
    }

    /**
     * Same shape as statsFinOkVideoCall; only the service method differs.
     */
    public void statsVideoCallRejected(Context context) {
        Callback<OnboardingResponse> callback = new Callback<OnboardingResponse>() {
            @Override
            public void success(OnboardingResponse t, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {
            }
        };
        OBAServiceHolder.getService(context).statsVideoLlamadaRechazada(OBAServiceHolder.secondaryEndpoint, "1.7.3",
                getAndroidId(), "Android", getSessionToken(), "es",
                getUserId(), callback);
    }

    /**
     * Same shape as the other stats methods; only the service method differs.
     */
    public void statsVideoCallDone(Context context) {
        Callback<OnboardingResponse> callback = new Callback<OnboardingResponse>() {
            @Override
            public void success(OnboardingResponse t, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {
            }
        };
        OBAServiceHolder.getService(context).statsVideoLlamadaRealizada(OBAServiceHolder.secondaryEndpoint, "1.7.3",
                getAndroidId(), "Android", getSessionToken(), "es",
                getUserId(), callback);
    }

    /**
     * Same shape as the other stats methods; only the service method differs.
     */
    public void statsVideoCallOnHold(Context context) {
        Callback<OnboardingResponse> callback = new Callback<OnboardingResponse>() {
            @Override
            public void success(OnboardingResponse t, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {
            }
        };
        OBAServiceHolder.getService(context).statsVideoLlamadaEnEspera(OBAServiceHolder.secondaryEndpoint, "1.7.3",
                getAndroidId(), "Android", getSessionToken(), "es",
                getUserId(), callback);
    }

    /**
     * Last of the stats methods, again differing only in the service method called.
     */
    public void statsFinNkDenied(Context context) {
        Callback<OnboardingResponse> callback = new Callback<OnboardingResponse>() {
            @Override
            public void success(OnboardingResponse t, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {
            }
        };
        OBAServiceHolder.getService(context).statsFinNkDenegado(OBAServiceHolder.secondaryEndpoint, "1.7.3",
                getAndroidId(), "Android", getSessionToken(), "es",
                getUserId(), callback);
    }

    /**
     * Used by most calls that send data. onError gets null from sendToTransfer2, skipModules2,
     * back2 and backMultipleModules2, and a buildErrorDetail result otherwise, so implementations
     * must accept null.
     */
    public interface ResponseListener{
        public void onSuccess(OnboardingResponse response);
        public void onError(ErrorDetail error);
    }

    /**
     * Used only by getNextModule; its error always carries a buildErrorDetail result.
     */
    public interface NextModuleListener{
        public void onNextModuleError(ErrorDetail error);
        public void onNextModule(OnboardingResponse response);
    }

    /**
     * onLegalText receives only the text string taken from the LegalText reply.
     */
    public interface LegalTextListener{
        public void onLegalText(String legalText);
        public void onLegalTextError(ErrorDetail error);
    }

    /**
     * onUserDataError takes no argument, so getUserData2 cannot pass the failure cause.
     */
    public interface UserDataListener{
        public void onUserDataError();
        public void onUserData(IdentityData identityData);
    }

    /**
     * onCallStatus may receive whatever the reply parsed to, because getCallStatus2 does no null
     * check.
     */
    public interface CallStatusListener {
        void onCallStatusError();
        void onCallStatus(CallState callState);
    }

    /**
     * The five location listeners share one shape: the unchecked LocationCatalog reply on success,
     * and a buildErrorDetail result on failure.
     */
    public interface AddressInfoListener {
        void onAddressInfo(LocationCatalog locations);
        void onAddressInfoError(ErrorDetail errorDetail);
    }

    /**
     * Fed by retrieveCountries2 only.
     */
    public interface CountriesListener {
        void onCountries(LocationCatalog locations);
        void onCountriesError(ErrorDetail errorDetail);
    }

    /**
     * Fed by retrieveProvinces2 only.
     */
    public interface ProvincesListener {
        void onProvinces(LocationCatalog locations);
        void onProvincesError(ErrorDetail errorDetail);
    }

    /**
     * Fed by retrieveMunicipality2 with the catalog filtered by targetProvince.
     */
    public interface MunicipalityListener {
        void onMunicipalities(LocationCatalog locations);
        void onMunicipalitiesError(ErrorDetail errorDetail);
    }

    /**
     * Fed by retrieveCity2 with the catalog filtered by province and municipality.
     */
    public interface CityListener {
        void onCities(LocationCatalog locations);
        void onCitiesError(ErrorDetail errorDetail);
    }

    /**
     * Called by getWorkData2 only; the error path carries no detail.
     */
    public interface WorkDataListener {
        void onWorkDataError();
        void onWorkData(WorkCatalog workCatalog);
    }

    /**
     * Called by getCombos2 only; onCombosError covers both a null reply and a transport failure.
     */
    public interface CombosListener {
        void onCombosError();
        void onCombos(DocumentTypeCatalog documentTypeCatalog);
    }

    /**
     * Used by retrieveOccupations2 only.
     */
    public interface OccupationsListener {
        void onOccupationsError(ErrorDetail error);
        void onOccupations(WorkCatalog workCatalog);
    }

    /**
     * Used by retrieveProfessions2 only.
     */
    public interface ProfessionsListener {
        void onProfessionsError(ErrorDetail error);
        void onProfessions(WorkCatalog workCatalog);
    }

}
