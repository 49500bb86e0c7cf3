/*
 * Declares, for Retrofit 1, the asynchronous REST calls that drive an onboarding session on the
 * server, plus a group of POSTs that record statistics events. Each method returns void and hands
 * its parsed result to the Callback given as its last argument, so callers never block on the
 * network. Apart from doOnBoardingEnroll, every method sends the same six headers and names the
 * session through the onboarding_id path segment. doOnBoardingEnroll is the one call that needs
 * neither a Secret nor an onboarding_id. Retrofit builds the implementation at runtime from these
 * annotations, and OBAServiceHolder creates and caches that instance.
 */
package net.pelbeza.bankenrollment.Domain.Enrollment;

import java.util.Map;

import app.enrollment.api.CallState;
import app.enrollment.api.DocumentTypeCatalog;
import app.enrollment.api.LegalText;
import app.enrollment.api.LocationCatalog;
import app.enrollment.api.OnboardingResponse;
import app.enrollment.api.WorkCatalog;

import retrofit.Callback;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.PartMap;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

/**
 * In every method the headers come first, then the path, body or query values, then the callback.
 * Retrofit maps arguments by their annotations, not by position, but the Callback must stay last
 * for Retrofit 1 to treat the call as asynchronous.
 */
public interface OBAService {

    /**
     * PUTs a url-encoded form to the back path. Retrofit repeats the module_ids[] field once per
     * array element, so {3, 5} is sent as module_ids[]=3&module_ids[]=5.
     */
    @FormUrlEncoded
    @PUT("/api/v1/onboarding/back/{onboarding_id}")
    void backMultipleModules(@Header("Api-Key") String api_key,
                             @Header("App-Version") String app_version,
                             @Header("Device-Id") String device_id,
                             @Header("Device-OS") String device_os,
                             @Header("Secret") String secret,
                             @Header("Accept-Language") String accept_language,
                             @Path("onboarding_id") String onboarding_id,
                             @Field("module_ids[]") int[] modules,
                             Callback<OnboardingResponse> callback);

    /**
     * Uses the same PUT path as backMultipleModules but has no form annotations or fields, so the
     * request carries only the headers and the session id.
     */
    @PUT("/api/v1/onboarding/back/{onboarding_id}")
    void back(@Header("Api-Key") String api_key,
              @Header("App-Version") String app_version,
              @Header("Device-Id") String device_id,
              @Header("Device-OS") String device_os,
              @Header("Secret") String secret,
              @Header("Accept-Language") String accept_language,
              @Path("onboarding_id") String onboarding_id,
              Callback<OnboardingResponse> callback);

    /**
     * PUTs module ids to the skip path, encoded as repeated fields in the same way as
     * backMultipleModules. An empty array adds no module_ids[] field at all.
     */
    @PUT("/api/v1/onboarding/skip/{onboarding_id}")
    @FormUrlEncoded
    void skipModules(
            @Header("Api-Key") String api_key,
            @Header("App-Version") String app_version,
            @Header("Device-Id") String device_id,
            @Header("Device-OS") String device_os,
            @Header("Secret") String secret,
            @Header("Accept-Language") String accept_language,
            @Path("onboarding_id") String onboarding_id,
            @Field("module_ids[]") int[] modules,
            Callback<OnboardingResponse> callback);

    /**
     * PUTs the calling flag to the call path as the form text true or false. getCallStatus reads
     * the same path with GET and parses a CallState instead of an OnboardingResponse.
     */
    @PUT("/api/v1/onboarding/call/{onboarding_id}")
    @FormUrlEncoded
    void sendHangOut(@Header("Api-Key") String api_key,
                     @Header("App-Version") String app_version,
                     @Header("Device-Id") String device_id,
                     @Header("Device-OS") String device_os,
                     @Header("Secret") String secret,
                     @Header("Accept-Language") String accept_language,
                     @Path("onboarding_id") String onboarding_id,
                     @Field("calling") boolean calling,
                     Callback<OnboardingResponse> callback);

    /**
     * POSTs to the modules path both a free-form field map, with each entry becoming its own form
     * field, and the repeated module_ids[] list. Key-value data and a module list therefore travel
     * in one request.
     */
    @POST("/api/v1/onboarding/modules/{onboarding_id}")
    @FormUrlEncoded
    void sendMultipleParams(
            @Header("Api-Key") String api_key,
            @Header("App-Version") String app_version,
            @Header("Device-Id") String device_id,
            @Header("Device-OS") String device_os,
            @Header("Secret") String secret,
            @Header("Accept-Language") String accept_language,
            @Path("onboarding_id") String onboarding_id,
            @FieldMap Map<String, String> fields,
            @Field("module_ids[]") int[] modules,
            Callback<OnboardingResponse> callback);

    /**
     * POSTs an arbitrary map of form fields to the data path. The keys are sent exactly as given,
     * so the caller chooses the field names the server receives.
     */
    @POST("/api/v1/onboarding/data/{onboarding_id}")
    @FormUrlEncoded
    void sendUserData(@Header("Api-Key") String api_key,
                      @Header("App-Version") String app_version,
                      @Header("Device-Id") String device_id,
                      @Header("Device-OS") String device_os,
                      @Header("Secret") String secret,
                      @Header("Accept-Language") String accept_language,
                      @Path("onboarding_id") String onboarding_id,
                      @FieldMap Map<String, String> fields,
                      Callback<OnboardingResponse> callback);

    /**
     * POSTs a single email form field. sendEarlyData also sends an email field, but to the contact
     * path and together with name and phone.
     */
    @POST("/api/v1/onboarding/email/{onboarding_id}")
    @FormUrlEncoded
    void sendEmail(@Header("Api-Key") String api_key,
                   @Header("App-Version") String app_version,
                   @Header("Device-Id") String device_id,
                   @Header("Device-OS") String device_os,
                   @Header("Secret") String secret,
                   @Header("Accept-Language") String accept_language,
                   @Path("onboarding_id") String onboarding_id,
                   @Field("email") String email,
                   Callback<OnboardingResponse> callback);

    /**
     * Multipart POST that puts the TypedFile in a single part named video; the TypedFile supplies
     * the part's MIME type. The write timeout set in OBAServiceHolder bounds how long a single
     * write of the upload may stall.
     */
    @Multipart
    @POST("/api/v1/onboarding/video/{onboarding_id}")
    void sendVideo(
            @Header("Api-Key") String api_key,
            @Header("App-Version") String app_version,
            @Header("Device-Id") String device_id,
            @Header("Device-OS") String device_os,
            @Header("Secret") String secret,
            @Header("Accept-Language") String accept_language,
            @Path("onboarding_id") String onboarding_id,
            @Part("video") TypedFile video,
            Callback<OnboardingResponse> callback);

    /**
     * POSTs a map of form fields to the financial path. It has the same shape as sendUserData and
     * sendWorkData, and only the path differs.
     */
    @FormUrlEncoded
    @POST("/api/v1/onboarding/financial/{onboarding_id}")
    void sendWagesData(
            @Header("Api-Key") String api_key,
            @Header("App-Version") String app_version,
            @Header("Device-Id") String device_id,
            @Header("Device-OS") String device_os,
            @Header("Secret") String secret,
            @Header("Accept-Language") String accept_language,
            @Path("onboarding_id") String onboarding_id,
            @FieldMap Map<String, String> fields,
            Callback<OnboardingResponse> callback);

    /**
     * PUTs the transfer flag to the transfer path as the text true or false.
     */
    @PUT("/api/v1/onboarding/transfer/{onboarding_id}")
    @FormUrlEncoded
    void sendToTransfer(@Header("Api-Key") String api_key,
                        @Header("App-Version") String app_version,
                        @Header("Device-Id") String device_id,
                        @Header("Device-OS") String device_os,
                        @Header("Secret") String secret,
                        @Header("Accept-Language") String accept_language,
                        @Path("onboarding_id") String onboarding_id,
                        @Field("transfer") boolean transfer,
                        Callback<OnboardingResponse> callback);

    /**
     * POSTs the at_home flag as true or false. The similar single-flag calls sendHangOut and
     * sendToTransfer use PUT instead, so check the verb when copying one of them.
     */
    @POST("/api/v1/onboarding/home/{onboarding_id}")
    @FormUrlEncoded
    void sendHouseState(@Header("Api-Key") String api_key,
                        @Header("App-Version") String app_version,
                        @Header("Device-Id") String device_id,
                        @Header("Device-OS") String device_os,
                        @Header("Secret") String secret,
                        @Header("Accept-Language") String accept_language,
                        @Path("onboarding_id") String onboarding_id,
                        @Field("at_home") boolean at_home,
                        Callback<OnboardingResponse> callback);

    /**
     * Multipart POST to the document path. Each map entry becomes one file part named by its key,
     * so two entries send two files in one request, followed by a separate module_id part.
     */
    @Multipart
    @POST("/api/v1/onboarding/document/{onboarding_id}")
    void sendFile(@Header("Api-Key") String api_key,
                  @Header("App-Version") String app_version,
                  @Header("Device-Id") String device_id,
                  @Header("Device-OS") String device_os,
                  @Header("Secret") String secret,
                  @Header("Accept-Language") String accept_language,
                  @Path("onboarding_id") String onboarding_id,
                  @PartMap() Map<String, TypedFile> files,
                  @Part("module_id") int module_id,
                  Callback<OnboardingResponse> callback);

    /**
     * Multipart POST that mixes text and a file. Each entry of fields becomes a text part under
     * its key, and the file goes in the idcard part. getUserData reads the same idcard path with
     * GET.
     */
    @Multipart
    @POST("/api/v1/onboarding/idcard/{onboarding_id}")
    void sendIDCard(
            @Header("Api-Key") String api_key,
            @Header("App-Version") String app_version,
            @Header("Device-Id") String device_id,
            @Header("Device-OS") String device_os,
            @Header("Secret") String secret,
            @Header("Accept-Language") String accept_language,
            @Path("onboarding_id") String onboarding_id,
            @PartMap Map<String, String> fields,
            @Part("idcard") TypedFile idcard,
            Callback<OnboardingResponse> callback);

    /**
     * POSTs the wifi_on flag to the wifi path, sent as true or false.
     */
    @POST("/api/v1/onboarding/wifi/{onboarding_id}")
    @FormUrlEncoded
    void sendWifiState(@Header("Api-Key") String api_key,
                       @Header("App-Version") String app_version,
                       @Header("Device-Id") String device_id,
                       @Header("Device-OS") String device_os,
                       @Header("Secret") String secret,
                       @Header("Accept-Language") String accept_language,
                       @Path("onboarding_id") String onboarding_id,
                       @Field("wifi_on") boolean wifi_on,
                       Callback<OnboardingResponse> callback);

    /**
     * POSTs a map of form fields to the work path. The GET calls on the same path
     * (retrieveOccupations, retrieveProfessions and getWorkData) parse a WorkCatalog rather than
     * an OnboardingResponse.
     */
    @POST("/api/v1/onboarding/work/{onboarding_id}")
    @FormUrlEncoded
    void sendWorkData(@Header("Api-Key") String api_key,
                      @Header("App-Version") String app_version,
                      @Header("Device-Id") String device_id,
                      @Header("Device-OS") String device_os,
                      @Header("Secret") String secret,
                      @Header("Accept-Language") String accept_language,
                      @Path("onboarding_id") String onboarding_id,
                      @FieldMap Map<String, String> fields,
                      Callback<OnboardingResponse> callback);

    /**
     * POSTs the pass value as a url-encoded form field, so it travels in the request body rather
     * than in the URL.
     */
    @POST("/api/v1/onboarding/password/{onboarding_id}")
    @FormUrlEncoded
    void sendPass(@Header("Api-Key") String api_key,
                  @Header("App-Version") String app_version,
                  @Header("Device-Id") String device_id,
                  @Header("Device-OS") String device_os,
                  @Header("Secret") String secret,
                  @Header("Accept-Language") String accept_language,
                  @Path("onboarding_id") String onboarding_id,
                  @Field("pass") String pass,
                  Callback<OnboardingResponse> callback);

    /**
     * Overload that sends both preference and schedule_id to the callpreference path. Java selects
     * this version when the caller passes the extra schedule_id string before the callback.
     */
    @FormUrlEncoded
    @POST("/api/v1/onboarding/callpreference/{onboarding_id}")
    void sendCallPreference(
            @Header("Api-Key") String api_key,
            @Header("App-Version") String app_version,
            @Header("Device-Id") String device_id,
            @Header("Device-OS") String device_os,
            @Header("Secret") String secret,
            @Header("Accept-Language") String accept_language,
            @Path("onboarding_id") String onboarding_id,
            @Field("preference") String preference,
            @Field("schedule_id") String schedule_id,
            Callback<OnboardingResponse> callback);

    /**
     * Overload without schedule_id, so the form carries only preference. Both overloads hit the
     * same path, and the two requests differ only by the schedule_id field.
     */
    @FormUrlEncoded
    @POST("/api/v1/onboarding/callpreference/{onboarding_id}")
    void sendCallPreference(
            @Header("Api-Key") String api_key,
            @Header("App-Version") String app_version,
            @Header("Device-Id") String device_id,
            @Header("Device-OS") String device_os,
            @Header("Secret") String secret,
            @Header("Accept-Language") String accept_language,
            @Path("onboarding_id") String onboarding_id,
            @Field("preference") String preference,
            Callback<OnboardingResponse> callback);

    /**
     * Unlike the other single-value senders, the otp is sent as a multipart part rather than a
     * url-encoded field, so the request is multipart/form-data. requestOTP uses GET on the same
     * path.
     */
    @Multipart
    @POST("/api/v1/onboarding/otp/{onboarding_id}")
    void sendOTP(
            @Header("Api-Key") String api_key,
            @Header("App-Version") String app_version,
            @Header("Device-Id") String device_id,
            @Header("Device-OS") String device_os,
            @Header("Secret") String secret,
            @Header("Accept-Language") String accept_language,
            @Path("onboarding_id") String onboarding_id,
            @Part("otp") String otp,
            Callback<OnboardingResponse> callback);

    /**
     * GETs the idcard path, the same path sendIDCard POSTs to, and delivers the body as an
     * OnboardingResponse.
     */
    @GET("/api/v1/onboarding/idcard/{onboarding_id}")
    void getUserData(@Header("Api-Key") String api_key,
                     @Header("App-Version") String app_version,
                     @Header("Device-Id") String device_id,
                     @Header("Device-OS") String device_os,
                     @Header("Secret") String secret,
                     @Header("Accept-Language") String accept_language,
                     @Path("onboarding_id") String onboarding_id,
                     Callback<OnboardingResponse> callback);

    /**
     * GETs the combos path and parses the body into a DocumentTypeCatalog.
     */
    @GET("/api/v1/onboarding/combos/{onboarding_id}")
    void getCombos(@Header("Api-Key") String api_key,
                   @Header("App-Version") String app_version,
                   @Header("Device-Id") String device_id,
                   @Header("Device-OS") String device_os,
                   @Header("Secret") String secret,
                   @Header("Accept-Language") String accept_language,
                   @Path("onboarding_id") String onboarding_id,
                   Callback<DocumentTypeCatalog> callback);

    /**
     * GET of the address path with no query, parsed as a LocationCatalog. retrieveProvinces builds
     * exactly the same request, so the two differ only by method name.
     */
    @GET("/api/v1/onboarding/address/{onboarding_id}")
    void retrieveAddressInformation(@Header("Api-Key") String api_key,
                                    @Header("App-Version") String app_version,
                                    @Header("Device-Id") String device_id,
                                    @Header("Device-OS") String device_os,
                                    @Header("Secret") String secret,
                                    @Header("Accept-Language") String accept_language,
                                    @Path("onboarding_id") String onboarding_id,
                                    Callback<LocationCatalog> callback);

    /**
     * Sends the same request as retrieveAddressInformation, with no query parameters added to the
     * address GET.
     */
    @GET("/api/v1/onboarding/address/{onboarding_id}")
    void retrieveProvinces(@Header("Api-Key") String api_key,
                           @Header("App-Version") String app_version,
                           @Header("Device-Id") String device_id,
                           @Header("Device-OS") String device_os,
                           @Header("Secret") String secret,
                           @Header("Accept-Language") String accept_language,
                           @Path("onboarding_id") String onboarding_id,
                           Callback<LocationCatalog> callback);

    /**
     * Adds the only_countries query to the address GET, written into the URL as true or false,
     * e.g. ?only_countries=true.
     */
    @GET("/api/v1/onboarding/address/{onboarding_id}")
    void retrieveCountries(@Header("Api-Key") String api_key,
                           @Header("App-Version") String app_version,
                           @Header("Device-Id") String device_id,
                           @Header("Device-OS") String device_os,
                           @Header("Secret") String secret,
                           @Header("Accept-Language") String accept_language,
                           @Path("onboarding_id") String onboarding_id,
                           @Query("only_countries") boolean only_countries,
                           Callback<LocationCatalog> callback);

    /**
     * Adds a state_id query to the address GET. The response is still parsed as a LocationCatalog.
     */
    @GET("/api/v1/onboarding/address/{onboarding_id}")
    void retrieveMunicipality(@Header("Api-Key") String api_key,
                              @Header("App-Version") String app_version,
                              @Header("Device-Id") String device_id,
                              @Header("Device-OS") String device_os,
                              @Header("Secret") String secret,
                              @Header("Accept-Language") String accept_language,
                              @Path("onboarding_id") String onboarding_id,
                              @Query("state_id") String state_id,
                              Callback<LocationCatalog> callback);

    /**
     * Sends both municipality_id and state_id as queries on the address GET, e.g.
     * ?municipality_id=7&state_id=2.
     */
    @GET("/api/v1/onboarding/address/{onboarding_id}")
    void retrieveCity(@Header("Api-Key") String api_key,
                      @Header("App-Version") String app_version,
                      @Header("Device-Id") String device_id,
                      @Header("Device-OS") String device_os,
                      @Header("Secret") String secret,
                      @Header("Accept-Language") String accept_language,
                      @Path("onboarding_id") String onboarding_id,
                      @Query("municipality_id") String municipality_id,
                      @Query("state_id") String state_id,
                      Callback<LocationCatalog> callback);

    /**
     * The Java parameter named state_id fills the activity_id query on the work GET. Only the
     * annotation name reaches the request, so renaming the Java parameter changes nothing on the
     * wire.
     */
    @GET("/api/v1/onboarding/work/{onboarding_id}")
    void retrieveOccupations(@Header("Api-Key") String api_key,
                             @Header("App-Version") String app_version,
                             @Header("Device-Id") String device_id,
                             @Header("Device-OS") String device_os,
                             @Header("Secret") String secret,
                             @Header("Accept-Language") String accept_language,
                             @Path("onboarding_id") String onboarding_id,
                             @Query("activity_id") String state_id,
                             Callback<WorkCatalog> callback);

    /**
     * Adds two queries to the work GET. The state_id argument becomes activity_id and the
     * municipality_id argument becomes occupation_id, e.g. ?activity_id=4&occupation_id=9.
     */
    @GET("/api/v1/onboarding/work/{onboarding_id}")
    void retrieveProfessions(@Header("Api-Key") String api_key,
                             @Header("App-Version") String app_version,
                             @Header("Device-Id") String device_id,
                             @Header("Device-OS") String device_os,
                             @Header("Secret") String secret,
                             @Header("Accept-Language") String accept_language,
                             @Path("onboarding_id") String onboarding_id,
                             @Query("activity_id") String state_id,
                             @Query("occupation_id") String municipality_id,
                             Callback<WorkCatalog> callback);

    /**
     * Plain GET of the work path with no query parameters, parsed as a WorkCatalog like the two
     * lookups above.
     */
    @GET("/api/v1/onboarding/work/{onboarding_id}")
    void getWorkData(@Header("Api-Key") String api_key,
                     @Header("App-Version") String app_version,
                     @Header("Device-Id") String device_id,
                     @Header("Device-OS") String device_os,
                     @Header("Secret") String secret,
                     @Header("Accept-Language") String accept_language,
                     @Path("onboarding_id") String onboarding_id,
                     Callback<WorkCatalog> callback);

    /**
     * GETs the module path and parses an OnboardingResponse. It sends no data beyond the headers
     * and the session id.
     */
    @GET("/api/v1/onboarding/module/{onboarding_id}")
    void getNextModule(@Header("Api-Key") String api_key,
                        @Header("App-Version") String app_version,
                        @Header("Device-Id") String device_id,
                        @Header("Device-OS") String device_os,
                        @Header("Secret") String secret,
                        @Header("Accept-Language") String accept_language,
                        @Path("onboarding_id") String onboarding_id,
                        Callback<OnboardingResponse> callback);

    /**
     * POSTs a map of form fields to the address path, which the retrieve calls above read with
     * GET.
     */
    @FormUrlEncoded
    @POST("/api/v1/onboarding/address/{onboarding_id}")
    void sendAddressData(@Header("Api-Key") String api_key,
                         @Header("App-Version") String app_version,
                         @Header("Device-Id") String device_id,
                         @Header("Device-OS") String device_os,
                         @Header("Secret") String secret,
                         @Header("Accept-Language") String accept_language,
                         @Path("onboarding_id") String onboarding_id,
                         @FieldMap Map<String, String> fields,
                         Callback<OnboardingResponse> callback);

    /**
     * Sends DELETE to the abort path with no body. The result still arrives as an
     * OnboardingResponse.
     */
    @DELETE("/api/v1/onboarding/abort/{onboarding_id}")
    void abortOnBoarding(@Header("Api-Key") String api_key,
                         @Header("App-Version") String app_version,
                         @Header("Device-Id") String device_id,
                         @Header("Device-OS") String device_os,
                         @Header("Secret") String secret,
                         @Header("Accept-Language") String accept_language,
                         @Path("onboarding_id") String onboarding_id,
                         Callback<OnboardingResponse> callback);


    /**
     * The only method here without a Secret header or an onboarding_id path segment, so it needs
     * neither value. It POSTs the push notification token as a form field to a fixed path.
     */
    @POST("/api/v1/onboarding/enroll")
    @FormUrlEncoded
    void doOnBoardingEnroll(@Header("Api-Key") String api_key,
                            @Header("App-Version") String app_version,
                            @Header("Device-Id") String device_id,
                            @Header("Device-OS") String device_os,
                            @Header("Accept-Language") String accept_language,
                            @Field("push_notification_token") String push_notification_token,
                            Callback<OnboardingResponse> callback);

    /**
     * GET of the call path, parsed as a CallState. sendHangOut writes to the same path with PUT.
     */
    @GET("/api/v1/onboarding/call/{onboarding_id}")
    void getCallStatus(@Header("Api-Key") String api_key,
                       @Header("App-Version") String app_version,
                       @Header("Device-Id") String device_id,
                       @Header("Device-OS") String device_os,
                       @Header("Secret") String secret,
                       @Header("Accept-Language") String accept_language,
                       @Path("onboarding_id") String onboarding_id,
                       Callback<CallState> callback);

    /**
     * GETs the legal path and parses the body into LegalText. legalAcceptance POSTs to the same
     * path.
     */
    @GET("/api/v1/onboarding/legal/{onboarding_id}")
    void getLegalText(@Header("Api-Key") String api_key,
                      @Header("App-Version") String app_version,
                      @Header("Device-Id") String device_id,
                      @Header("Device-OS") String device_os,
                      @Header("Secret") String secret,
                      @Header("Accept-Language") String accept_language,
                      @Path("onboarding_id") String onboarding_id,
                      Callback<LegalText> callback);

    /**
     * POSTs the accepted flag, as true or false, to the legal path that getLegalText reads.
     */
    @POST("/api/v1/onboarding/legal/{onboarding_id}")
    @FormUrlEncoded
    void legalAcceptance(@Header("Api-Key") String api_key,
                         @Header("App-Version") String app_version,
                         @Header("Device-Id") String device_id,
                         @Header("Device-OS") String device_os,
                         @Header("Secret") String secret,
                         @Header("Accept-Language") String accept_language,
                         @Path("onboarding_id") String onboarding_id,
                         @Field("accepted") boolean accepted,
                         Callback<OnboardingResponse> callback);

    /**
     * GETs the company path and delivers an OnboardingResponse. It sends no data beyond the
     * headers and the session id.
     */
    @GET("/api/v1/onboarding/company/{onboarding_id}")
    void getCompanyInfo(@Header("Api-Key") String api_key,
                        @Header("App-Version") String app_version,
                        @Header("Device-Id") String device_id,
                        @Header("Device-OS") String device_os,
                        @Header("Secret") String secret,
                        @Header("Accept-Language") String accept_language,
                        @Path("onboarding_id") String onboarding_id,
                        Callback<OnboardingResponse> callback);

    /**
     * GET of the otp path that carries nothing beyond the headers and the session id. sendOTP
     * POSTs an otp part to this same path.
     */
    @GET("/api/v1/onboarding/otp/{onboarding_id}")
    void requestOTP(@Header("Api-Key") String api_key,
                    @Header("App-Version") String app_version,
                    @Header("Device-Id") String device_id,
                    @Header("Device-OS") String device_os,
                    @Header("Secret") String secret,
                    @Header("Accept-Language") String accept_language,
                    @Path("onboarding_id") String onboarding_id,
                    Callback<OnboardingResponse> callback);

    /**
     * POSTs a single phone form field to the phone path.
     */
    @POST("/api/v1/onboarding/phone/{onboarding_id}")
    @FormUrlEncoded
    void sendPhoneNumber(@Header("Api-Key") String api_key,
                         @Header("App-Version") String app_version,
                         @Header("Device-Id") String device_id,
                         @Header("Device-OS") String device_os,
                         @Header("Secret") String secret,
                         @Header("Accept-Language") String accept_language,
                         @Path("onboarding_id") String onboarding_id,
                         @Field("phone") String phone,
                         Callback<OnboardingResponse> callback);

    /**
     * POSTs name, phone and email as three form fields to the contact path in one request.
     */
    @POST("/api/v1/onboarding/contact/{onboarding_id}")
    @FormUrlEncoded
    void sendEarlyData(@Header("Api-Key") String api_key,
                       @Header("App-Version") String app_version,
                       @Header("Device-Id") String device_id,
                       @Header("Device-OS") String device_os,
                       @Header("Secret") String secret,
                       @Header("Accept-Language") String accept_language,
                       @Path("onboarding_id") String onboarding_id,
                       @Field("name") String name,
                       @Field("phone") String phone,
                       @Field("email") String email,
                       Callback<OnboardingResponse> callback);

    //***************  STATISTICS *******************//

    @POST("/stats/pendiente_validacion/{onboarding_id}")
    void statsPendienteValidacion(@Header("Api-Key") String api_key,
                                  @Header("App-Version") String app_version,
                                  @Header("Device-Id") String device_id,
                                  @Header("Device-OS") String device_os,
                                  @Header("Secret") String secret,
                                  @Header("Accept-Language") String accept_language,
                                  @Path("onboarding_id") String onboarding_id,
                                  Callback<OnboardingResponse> callback);

    /**
     * POST to the videollamada_realizada path, outside the /api/v1/onboarding prefix. Like each
     * statistics call, it carries no form or query values, only the headers and the session id in
     * the path.
     */
    @POST("/stats/videollamada_realizada/{onboarding_id}")
    void statsVideoLlamadaRealizada(@Header("Api-Key") String api_key,
                                    @Header("App-Version") String app_version,
                                    @Header("Device-Id") String device_id,
                                    @Header("Device-OS") String device_os,
                                    @Header("Secret") String secret,
                                    @Header("Accept-Language") String accept_language,
                                    @Path("onboarding_id") String onboarding_id,
                                    Callback<OnboardingResponse> callback);

    /**
     * Statistics POST to the videollamada_en_espera path, with the same shape as the call above.
     */
    @POST("/stats/videollamada_en_espera/{onboarding_id}")
    void statsVideoLlamadaEnEspera(@Header("Api-Key") String api_key,
                                   @Header("App-Version") String app_version,
                                   @Header("Device-Id") String device_id,
                                   @Header("Device-OS") String device_os,
                                   @Header("Secret") String secret,
                                   @Header("Accept-Language") String accept_language,
                                   @Path("onboarding_id") String onboarding_id,
                                   Callback<OnboardingResponse> callback);

    /**
     * Statistics POST to videollamada_rechazada. The response body is still parsed as an
     * OnboardingResponse, as in every statistics call.
     */
    @POST("/stats/videollamada_rechazada/{onboarding_id}")
    void statsVideoLlamadaRechazada(@Header("Api-Key") String api_key,
                                    @Header("App-Version") String app_version,
                                    @Header("Device-Id") String device_id,
                                    @Header("Device-OS") String device_os,
                                    @Header("Secret") String secret,
                                    @Header("Accept-Language") String accept_language,
                                    @Path("onboarding_id") String onboarding_id,
                                    Callback<OnboardingResponse> callback);


    /**
     * Statistics POST to fin_ok_transferencia, sent with no request fields.
     */
    @POST("/stats/fin_ok_transferencia/{onboarding_id}")
    void statsFinOkTransferencia(@Header("Api-Key") String api_key,
                                 @Header("App-Version") String app_version,
                                 @Header("Device-Id") String device_id,
                                 @Header("Device-OS") String device_os,
                                 @Header("Secret") String secret,
                                 @Header("Accept-Language") String accept_language,
                                 @Path("onboarding_id") String onboarding_id,
                                 Callback<OnboardingResponse> callback);

    /**
     * Statistics POST to fin_ok_videollamada, with the same headers and path id as the others.
     */
    @POST("/stats/fin_ok_videollamada/{onboarding_id}")
    void statsFinOkVideoLlamada(@Header("Api-Key") String api_key,
                                @Header("App-Version") String app_version,
                                @Header("Device-Id") String device_id,
                                @Header("Device-OS") String device_os,
                                @Header("Secret") String secret,
                                @Header("Accept-Language") String accept_language,
                                @Path("onboarding_id") String onboarding_id,
                                Callback<OnboardingResponse> callback);

    /**
     * Statistics POST to fin_nk_denegado, the last call in the statistics group.
     */
    @POST("/stats/fin_nk_denegado/{onboarding_id}")
    void statsFinNkDenegado(@Header("Api-Key") String api_key,
                            @Header("App-Version") String app_version,
                            @Header("Device-Id") String device_id,
                            @Header("Device-OS") String device_os,
                            @Header("Secret") String secret,
                            @Header("Accept-Language") String accept_language,
                            @Path("onboarding_id") String onboarding_id,
                            Callback<OnboardingResponse> callback);

}
