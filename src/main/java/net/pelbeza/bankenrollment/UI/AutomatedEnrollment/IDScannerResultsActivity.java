/*
 * Shows, edits and submits identity data for an enrollment step, either with stored card images
 * plus data fetched through getUserData2, or as a hand-filled form seeded from the previous
 * module's data. Startup is a chain of callbacks: loadData requests the country catalog,
 * onCountries then requests document types, and only after that answer do setupSexListener,
 * setupFormMode and setupSpinnerListeners run. setupFormMode picks the manual path
 * (applyDocumentData, applyField, fillFromScan) or the scan path (loadImages, getUserData2,
 * onUserData, fillFromServer). Field texts, spinner ids and the two DocumentPair objects are
 * shared state that refreshSubmitState rechecks on each change, and a valid submit turns them into
 * a request map sent with sendUserData2.
 */
package net.pelbeza.bankenrollment.UI.AutomatedEnrollment;

import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.braroto.onboarding.IntegrationSingletonHolder;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pelbeza.bankenrollment.Utils.Widgets.CustomImageView;
import net.pelbeza.bankenrollment.Domain.Enrollment.OnboardingApi;

import app.analytics2.OnboardingPreferences;
import app.enrollment.api.DocumentPair;
import app.enrollment.api.DocumentTypeCatalog;
import app.enrollment.api.ErrorResponse;
import app.enrollment.api.IdentityData;
import app.enrollment.api.LocationCatalog;
import app.enrollment.api.OnboardingResponse;
import app.enrollment.api.SelectOption;
import app.onboarding2.OnBoardingConfig;
import app.util.ActivityPause;
import app.util.ImageScaler;
import app.util.Logger2;
import app.util.ValidationUtils;

import widgets.SpinnerNothingSelectedAdapter;
import res.R;

/**
 * Acts as its own click listener and as the listener for the country catalog, the user-data lookup
 * and the send reply, so onCountries, onUserData, onSuccess and onError below all run on this
 * instance.
 */
public class IDScannerResultsActivity extends BaseActivity implements View.OnClickListener, OnboardingApi.CountriesListener,
        OnboardingApi.ResponseListener, OnboardingApi.UserDataListener {

    CustomImageView frontImage;
    CustomImageView backImage;

    /**
     * Hidden in manual mode and when neither card image exists.
     */
    LinearLayout photoLayout;

    LinearLayout countriesLayout;
    Spinner countrySpinner;

    LinearLayout nationalityLayout;
    /**
     * The country and nationality spinners both list titles from the same countries catalog.
     */
    Spinner nationalitySpinner;
    Spinner documentTypeSpinner;

    TextInputLayout nameLayout;
    TextInputLayout surname1Layout;
    TextInputLayout surname2Layout;
    TextInputLayout dniLayout;
    TextInputLayout birthLayout;
    TextInputLayout expiresLayout;
    TextInputLayout birthPlaceLayout;

    EditText nameText;
    EditText surname1Text;
    EditText surname2Text;
    EditText dniText;
    EditText birthText;
    EditText expiresText;
    EditText birthPlaceText;
    TextView sendButton;
    TextView titleText;

    RadioGroup sexGroup;
    RadioButton maleRadio;
    RadioButton femaleRadio;

    /**
     * Holds "M", "F" or "" until a radio is checked; only the sexGroup listener writes it, so
     * radios checked from code count only once setupSexListener has run.
     */
    private String sex = "";
    /**
     * Country catalog shared by the country and nationality spinners; starts as an empty list in
     * loadData and is replaced in onCountries, where it can become null if the catalog carries
     * none.
     */
    public List<SelectOption> countries;
    public List<SelectOption> documentTypes;

    private Bitmap videoFrame;
    private Bitmap frontBitmap;
    private Bitmap backBitmap;
    /**
     * Option id, not title, of the chosen nationality; "" means none, which keeps both isFormValid
     * and validateForm failing.
     */
    private String nationality = "";
    /**
     * Option id of the chosen document type, also compared with "D" when deciding whether
     * unmatched country values are kept; neither validation method checks it.
     */
    private String documentType = "";

    /**
     * Starts true and is replaced from preferences in setupFormMode; it selects the form path, the
     * back behaviour and a submit branch.
     */
    private boolean manualDataEntry = true;

    OnboardingPreferences preferences;

    /**
     * Raised by onUserInteraction and lowered by each spinner listener after it acts, so
     * selections made from code with no touch since the last handled one are ignored by the
     * listeners.
     */
    private boolean userInteracted = false;
    /**
     * Catalog id of the birth country, or "" when unset, which fails validation.
     */
    private String birthCountry = "";

    /**
     * Its declared identity collects previous data, spinner choices and preselections; its
     * detected identity is rebuilt by buildDeclaredIdentity and read by sendData.
     */
    DocumentPair scanPair;
    /**
     * Its declared identity holds the getUserData2 result, the baseline buildDeclaredIdentity
     * compares the form against.
     */
    private DocumentPair serverPair;
    /**
     * Reflects isFormValid as last applied by refreshSubmitState; onClick ignores the send button
     * while it is false.
     */
    private boolean submitEnabled = false;

    /**
     * Pattern formatDate parses incoming values with, after putting the year first.
     */
    private SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Pattern the date fields show and showDatePicker parses back; formatDate turns 1990-05-17
     * into 17-05-1990.
     */
    private SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MM-yyyy");

    private OnboardingApi onboardingApi;
    /**
     * Parsed from the intent's "response" JSON; supplies previousData for applyDocumentData and
     * the previous module for back navigation.
     */
    private OnboardingResponse onboardingResponse;

    /**
     * Titles in catalog order; selectSpinnerItem searches them to find a spinner position.
     */
    public ArrayList<String> countryNames;
    public ArrayList<String> nationalityNames;
    public ArrayList<String> documentTypeNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_scanner_results);

        if (getIntent() != null) {

            // Gson turns the "response" extra into an OnboardingResponse before any view is bound;
            // a missing extra gives a null string, for which fromJson returns null.
            onboardingResponse = new Gson().fromJson(getIntent().getStringExtra("response"), OnboardingResponse.class);
            setResponse(onboardingResponse);

        }

        bindViews();

        // Moves initial focus to the parent view so no input field starts focused.
        findViewById(R.id.parentView).requestFocus();

        // loadData must follow bindViews, because its callbacks fill spinners and layouts that
        // bindViews looked up.
        loadData();
    }

    /**
     * Only the background and submitEnabled change; the button stays clickable either way and
     * onClick checks the flag.
     */
    public void enableSubmit() {

        submitEnabled = true;
        sendButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_tos_selector));
    }

    public void disableSubmit() {

        submitEnabled = false;
        sendButton.setBackgroundColor(getResources().getColor(R.color.btn_disabled_white));
    }

    /**
     * Looks up every view used later; both the send button and the ln_back view route to onClick.
     */
    private void bindViews() {
        frontImage = (CustomImageView) findViewById(R.id.ivIDFrontPhoto);
        backImage = (CustomImageView) findViewById(R.id.ivIDBackPhoto);
        photoLayout = (LinearLayout) findViewById(R.id.photo_layout);
        countriesLayout = (LinearLayout) findViewById(R.id.ln_countries);
        countrySpinner = (Spinner) findViewById(R.id.sp_country);
        nationalityLayout = (LinearLayout) findViewById(R.id.ln_nationality);
        nationalitySpinner = (Spinner) findViewById(R.id.sp_nationality);
        documentTypeSpinner = (Spinner) findViewById(R.id.sp_id_cards);

        nameLayout = (TextInputLayout) findViewById(R.id.tilDeclaredName);
        surname1Layout = (TextInputLayout) findViewById(R.id.tilDeclaredSurname1);
        surname2Layout = (TextInputLayout) findViewById(R.id.tilDeclaredSurname2);
        dniLayout = (TextInputLayout) findViewById(R.id.tilDeclaredDNI);
        birthLayout = (TextInputLayout) findViewById(R.id.tilDeclaredBirth);
        expiresLayout = (TextInputLayout) findViewById(R.id.tilDeclaredExpires);
        birthPlaceLayout = (TextInputLayout) findViewById(R.id.tilDeclaredBirthPlace);

        nameText = (EditText) findViewById(R.id.etDeclaredName);
        surname1Text = (EditText) findViewById(R.id.etDeclaredSurname1);
        surname2Text = (EditText) findViewById(R.id.etDeclaredSurname2);
        dniText = (EditText) findViewById(R.id.etDeclaredDNI);
        birthText = (EditText) findViewById(R.id.etDeclaredBirth);
        expiresText = (EditText) findViewById(R.id.etDeclaredExpires);
        birthPlaceText = (EditText) findViewById(R.id.etDeclaredBirthPlace);
        sendButton = (TextView) findViewById(R.id.btnSendDocu);

        titleText = (TextView) findViewById(R.id.tvTitle);

        sexGroup = (RadioGroup) findViewById(R.id.rgSex);
        maleRadio = (RadioButton) findViewById(R.id.rbMale);
        femaleRadio = (RadioButton) findViewById(R.id.rbFemale);

        sendButton.setOnClickListener(this);
        findViewById(R.id.ln_back).setOnClickListener(this);
    }

    /**
     * Runs only after a catalog callback has answered, so the spinners already have adapters when
     * either path preselects items. With manual entry off, the card images are loaded and the user
     * data fetched; otherwise the empty form is shown and seeded from previous data.
     */
    private void setupFormMode() {

        manualDataEntry = preferences.isManualDataEntry();

        if (!manualDataEntry) {

            loadImages();
            showScanResults();
        } else
            showManualForm();
    }


    /**
     * Checking either radio clears the error validateForm put on maleRadio and sets sex; any other
     * checked id leaves sex as it was.
     */
    private void setupSexListener() {

        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                maleRadio.setError(null);
                femaleRadio.setError(null);

                if (checkedId == R.id.rbMale)
                    sex = "M";
                else if (checkedId == R.id.rbFemale)
                    sex = "F";
            }
        });
    }

    /**
     * Creates the shared objects before any callback can use them, then requests the country
     * catalog; the loading dialog stays up until the follow-up of onCountries or onCountriesError
     * dismisses it.
     */
    private void loadData() {
        preferences = OnboardingPreferences.getInstance(getApplicationContext());

        scanPair = new DocumentPair();
        serverPair = new DocumentPair();

        onboardingApi = OnboardingApi.getInstance(getApplicationContext());

        countries = new ArrayList<>();

        //SE CREA LA CARPETA DONDE SE GUARDAN LAS FOTOS
        File folder = new File(OnBoardingConfig.getEnrollmentFolder(this));

        // mkdir creates only the last directory level, and its result is not checked.
        if (!folder.exists())
            folder.mkdir();

        showLoadingDialog(getResources().getString(R.string.enrollment_address_loading_title_gen),
                getResources().getString(R.string.please_wait));

        // The answer arrives in onCountries or onCountriesError on this instance.
        onboardingApi.retrieveCountries2(this, this);

    }

    /**
     * Each listener maps the chosen title back to its catalog id by scanning the list, stores it
     * in the matching field and in scanPair's declared identity, then rechecks the form. Example:
     * picking a title whose option has id 34 sets birthCountry to "34". Any exception, such as a
     * null declared identity in the nationality or document type listener, is swallowed and leaves
     * the state as updated so far.
     */
    private void setupSpinnerListeners() {
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                try {

                    if (userInteracted)
                        if (countries != null) {

                            // Holds the title until a catalog entry with that title is found, then
                            // that entry's id.
                            birthCountry = adapterView.getItemAtPosition(position).toString();

                            for (SelectOption c : countries)
                                if (birthCountry.equals(c.getTitle())) {
                                    birthCountry = String.valueOf(c.getId());
                                    if (scanPair.getDeclaredIdentity() != null)
                                        scanPair.getDeclaredIdentity().setScanResult(birthCountry);

                                }

                            userInteracted = false;
                            refreshSubmitState();
                        }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        nationalitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                try {

                    if (userInteracted)
                        if (countries != null) {

                            nationality = adapterView.getItemAtPosition(position).toString();

                            for (SelectOption c : countries)
                                if (nationality.equals(c.getTitle())) {
                                    nationality = String.valueOf(

                                            c.getId());
                                    // Nationality ids live in the declared identity's birth place
                                    // slot, the same slot the fill methods read back for the
                                    // nationality spinner.
                                    scanPair.getDeclaredIdentity().setBirthPlace(nationality);
                                }

                            userInteracted = false;
                            refreshSubmitState();
                        }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        documentTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    if (userInteracted)
                        if (documentTypes != null) {

                            documentType = adapterView.getItemAtPosition(position).toString();

                            for (SelectOption c : documentTypes)
                                if (documentType.equals(c.getTitle())) {
                                    documentType = String.valueOf(

                                            c.getId());

                                    // Document type ids live in the postal code slot, as
                                    // applyField also stores them.
                                    scanPair.getDeclaredIdentity().setPostalCode(documentType);
                                }

                            userInteracted = false;
                            refreshSubmitState();
                        }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Reads images from the enrollment folder; only the two card images use resize set to true,
     * and a missing file yields null.
     */
    private void loadImages() {

        videoFrame = loadBitmap(OnBoardingConfig.getEnrollmentFolder(this) + "video.jpg", false);
        frontBitmap = loadBitmap(OnBoardingConfig.getEnrollmentFolder(this) + "idcard_front.jpg", true);
        backBitmap = loadBitmap(OnBoardingConfig.getEnrollmentFolder(this) + IDScannerActivity.ID_BACK_FILE, true);
    }

    /**
     * The photo row is hidden only when both card images are missing; with one present, the other
     * view is given a null bitmap.
     */
    private void showScanResults() {

        titleText.setText(getResources().getString(

                R.string.enrollment_id_scan_form_title0));

        // Handle missing photos
        if (frontBitmap == null && backBitmap == null)
            photoLayout.setVisibility(View.GONE);

        else {
            photoLayout.setVisibility(View.VISIBLE);

            frontImage.setImageBitmap(frontBitmap);
            backImage.setImageBitmap(backBitmap);
        }

        // A second loading dialog covers the user-data request and is dismissed in onUserData or
        // onUserDataError.
        showLoadingDialog("", getResources().getString(R.string.automated_enrollment_results_getuserdata_progress_text));
        onboardingApi.getUserData2(this, this);
    }

    /**
     * refreshSubmitState runs before applyDocumentData so the button starts disabled on the empty
     * form; applyDocumentData then fills fields and rechecks.
     */
    private void showManualForm() {

        titleText.setText(getResources().getString(R.string.enrollment_id_scan_form_title0));

        photoLayout.setVisibility(View.GONE);
        backImage.setVisibility(View.GONE);
        frontImage.setVisibility(View.GONE);

        setupDatePickers();
        watchFields();

        refreshSubmitState();

        applyDocumentData();

    }

    /**
     * Normalises a date to dd-MM-yyyy. A value whose first dash-separated part is not four
     * characters long is reversed first, so "17-05-1990" becomes "1990-05-17"; that is parsed as
     * yyyy-MM-dd and reformatted to "17-05-1990". If the reversal lacks three parts or parsing
     * fails, the exception is printed and the string is returned as it stood after the last step
     * that worked; a null input comes back null.
     */
    public String formatDate(String date) {

        try {
            String[] splitDate = date.split("-");

            if (splitDate[0].length() != 4)
                date = splitDate[2].trim() + "-" + splitDate[1].trim() + "-" + splitDate[0].trim();

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Date data = this.isoDateFormat.parse(date);
            date = this.displayDateFormat.format(data);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return date;
    }

    /**
     * Copies scanPair's declared identity into the form, skipping empty values so existing text is
     * kept. Slots are read as applyField stored them: the sex slot fills the name field, province
     * the number field, expiry date the birth place field, nationality and city the two date
     * fields through formatDate, and birth date picks the radio.
     */
    public void fillFromScan() {

        if (scanPair.getDeclaredIdentity() != null && !TextUtils.isEmpty(scanPair.getDeclaredIdentity().getSex()))
            nameText.setText(scanPair.getDeclaredIdentity().getSex());

        if (scanPair.getDeclaredIdentity() != null && !TextUtils.isEmpty(scanPair.getDeclaredIdentity().getSurname1()))
            surname1Text.setText(scanPair.getDeclaredIdentity().getSurname1());

        if (scanPair.getDeclaredIdentity() != null && !TextUtils.isEmpty(scanPair.getDeclaredIdentity().getSurname2()))
            surname2Text.setText(scanPair.getDeclaredIdentity().getSurname2());

        if (scanPair.getDeclaredIdentity() != null && !TextUtils.isEmpty(scanPair.getDeclaredIdentity().getProvince()))
            dniText.setText(scanPair.getDeclaredIdentity().getProvince());

        if (scanPair.getDeclaredIdentity() != null && !TextUtils.isEmpty(scanPair.getDeclaredIdentity().getExpiryDate()))
            birthPlaceText.setText(scanPair.getDeclaredIdentity().getExpiryDate());

        if (scanPair.getDeclaredIdentity() != null && !TextUtils.isEmpty(scanPair.getDeclaredIdentity().getNationality()))
            birthText.setText(formatDate(scanPair.getDeclaredIdentity().getNationality()));

        if (scanPair.getDeclaredIdentity() != null && !TextUtils.isEmpty(scanPair.getDeclaredIdentity().getCity()))
            expiresText.setText(formatDate(scanPair.getDeclaredIdentity().getCity()));

        // A birth place id missing from the catalog clears nationality, which keeps validation
        // failing until the user picks one.
        if (scanPair.getDeclaredIdentity() != null && !TextUtils.isEmpty(scanPair.getDeclaredIdentity().getBirthPlace())) {

            try {
                String scanResult = scanPair.getDeclaredIdentity().getBirthPlace();

                int position = selectSpinnerItem(nationalitySpinner, scanResult, countries, nationalityNames);

                if (position > -1)
                    nationality = scanPair.getDeclaredIdentity().getBirthPlace();
                else
                    nationality = "";
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        // Any birth date slot value other than m or f, ignoring case, checks the male radio.
        if (scanPair.getDeclaredIdentity() != null && !TextUtils.isEmpty(scanPair.getDeclaredIdentity().getBirthDate())) {

            if (scanPair.getDeclaredIdentity() != null && scanPair.getDeclaredIdentity().getBirthDate() != null && scanPair.getDeclaredIdentity().getBirthDate().equalsIgnoreCase("m"))
                maleRadio.setChecked(true);

            else if (scanPair.getDeclaredIdentity() != null && scanPair.getDeclaredIdentity().getBirthDate() != null && scanPair.getDeclaredIdentity().getBirthDate().equalsIgnoreCase("f"))
                femaleRadio.setChecked(true);

            else
                maleRadio.setChecked(true);
        }

        setupDatePickers();
        watchFields();

        // Preselection runs after the fields, so each default applies only where the data above
        // left birthCountry, nationality or documentType empty; preselectCountry needs a non-null
        // declared identity.
        preselectCountry(scanPair);
        preselectCountryCodes();
        preselectNationality();
        preselectDocumentType();

    }

    /**
     * Same field mapping as fillFromScan but read from serverPair, plus the document type from the
     * postal code slot.
     */
    public void fillFromServer() {

        if (serverPair.getDeclaredIdentity() != null && !TextUtils.isEmpty(serverPair.getDeclaredIdentity().getSex()))
            nameText.setText(serverPair.getDeclaredIdentity().getSex());

        if (serverPair.getDeclaredIdentity() != null && !TextUtils.isEmpty(serverPair.getDeclaredIdentity().getSurname1()))
            surname1Text.setText(serverPair.getDeclaredIdentity().getSurname1());

        if (serverPair.getDeclaredIdentity() != null && !TextUtils.isEmpty(serverPair.getDeclaredIdentity().getSurname2()))
            surname2Text.setText(serverPair.getDeclaredIdentity().getSurname2());

        if (serverPair.getDeclaredIdentity() != null && !TextUtils.isEmpty(serverPair.getDeclaredIdentity().getProvince()))
            dniText.setText(serverPair.getDeclaredIdentity().getProvince());

        if (serverPair.getDeclaredIdentity() != null && !TextUtils.isEmpty(serverPair.getDeclaredIdentity().getPostalCode())) {
            String scanResult = serverPair.getDeclaredIdentity().getPostalCode();

            if (documentTypes != null)
                selectSpinnerItem(documentTypeSpinner, scanResult, documentTypes, documentTypeNames);
            // Stored even when no spinner entry matches or documentTypes is null.
            documentType = scanResult;
        }

        if (serverPair.getDeclaredIdentity() != null && !TextUtils.isEmpty(serverPair.getDeclaredIdentity().getExpiryDate()))
            birthPlaceText.setText(serverPair.getDeclaredIdentity().getExpiryDate());

        if (serverPair.getDeclaredIdentity() != null && !TextUtils.isEmpty(serverPair.getDeclaredIdentity().getNationality()))
            birthText.setText(formatDate(serverPair.getDeclaredIdentity().getNationality()));

        if (serverPair.getDeclaredIdentity() != null && !TextUtils.isEmpty(serverPair.getDeclaredIdentity().getCity()))
            expiresText.setText(formatDate(serverPair.getDeclaredIdentity().getCity()));

        if (serverPair.getDeclaredIdentity() != null && !TextUtils.isEmpty(serverPair.getDeclaredIdentity().getBirthPlace())) {

            try {
                String scanResult = serverPair.getDeclaredIdentity().getBirthPlace();

                int position;

                position = selectSpinnerItem(nationalitySpinner, scanResult, countries, nationalityNames);

                // Unlike fillFromScan, an unmatched nationality is kept unless documentType is
                // "D"; documentType was set just above from the server data when present. Example:
                // id 99 not in the catalog with documentType "P" still sets nationality to "99".
                if (position > -1 || !"D".equals(documentType))
                    nationality = serverPair.getDeclaredIdentity().getBirthPlace();
                else
                    nationality = "";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (serverPair.getDeclaredIdentity() != null && !TextUtils.isEmpty(serverPair.getDeclaredIdentity().getBirthDate())) {

            if (serverPair.getDeclaredIdentity() != null && serverPair.getDeclaredIdentity().getBirthDate() != null && serverPair.getDeclaredIdentity().getBirthDate().equalsIgnoreCase("m"))
                maleRadio.setChecked(true);

            else if (serverPair.getDeclaredIdentity() != null && serverPair.getDeclaredIdentity().getBirthDate() != null && serverPair.getDeclaredIdentity().getBirthDate().equalsIgnoreCase("f"))
                femaleRadio.setChecked(true);

            else
                maleRadio.setChecked(true);
        }

        setupDatePickers();
        watchFields();

        // preselectCountry reads serverPair here, so it throws when serverPair has no declared
        // identity.
        preselectCountry(serverPair);
        preselectCountryCodes();
        preselectNationality();
        preselectDocumentType();

    }

    /**
     * Acts only when the response carries previous data for the next module, and makes sure
     * scanPair has a declared identity first, passing serverPair's when one exists, because
     * applyField writes into it without null checks.
     */
    public void applyDocumentData() {

        if (onboardingResponse != null && onboardingResponse.getNextModule().getPreviousData() != null) {
            if (scanPair.getDeclaredIdentity() == null) {
                if (serverPair.getDeclaredIdentity() != null)
                    scanPair.setDeclaredIdentity(serverPair.getDeclaredIdentity());
                else
                    scanPair.setDeclaredIdentity(new IdentityData());
            }

            HashMap<String, Object> data = onboardingResponse.getNextModule().getPreviousData();

            if (data != null) {
                // HashMap iteration order is unspecified, so document_type_id may be applied
                // before or after nationality and birth_country_id. Those keys test documentType
                // as it stands at that moment. The key must be non-null; a null value is passed
                // on as null.
                for (Map.Entry<String, Object> set : data.entrySet()) {

                    applyField(set.getKey().toString(), set.getValue() != null ? set.getValue().toString() : null);
                }
                // fillFromScan runs once, after every key has been applied, then the button state
                // is rechecked.
                fillFromScan();
                refreshSubmitState();
            }

        }
    }

    /**
     * Maps one previous-data key into a slot of scanPair's declared identity, ignoring null and
     * empty values. The slots are not named after the keys (name goes to sex, birthdate to
     * nationality, expiry to city and so on), and sendData and the fill methods rely on the same
     * mapping. Unknown keys are ignored, and scanPair must already have a declared identity.
     */
    public void applyField(String key, String value) {

        if (key.equals("id_number") && !TextUtils.isEmpty(value))
            scanPair.getDeclaredIdentity().setProvince(value);

        if (key.equals("doc_number") && !TextUtils.isEmpty(value))
            scanPair.getDeclaredIdentity().setAddress(value);

        if (key.equals("expiry") && !TextUtils.isEmpty(value))
            scanPair.getDeclaredIdentity().setCity(value);

        if (key.equals("name") && !TextUtils.isEmpty(value))
            scanPair.getDeclaredIdentity().setSex(value);

        if (key.equals("surname_1") && !TextUtils.isEmpty(value))
            scanPair.getDeclaredIdentity().setSurname1(value);

        if (key.equals("surname_2") && !TextUtils.isEmpty(value))
            scanPair.getDeclaredIdentity().setSurname2(value);

        if (key.equals("sex") && !TextUtils.isEmpty(value))
            scanPair.getDeclaredIdentity().setBirthDate(value);

        if (key.equals("birthdate") && !TextUtils.isEmpty(value))
            scanPair.getDeclaredIdentity().setNationality(value);

        if (key.equals("birth_place_1") && !TextUtils.isEmpty(value))
            scanPair.getDeclaredIdentity().setExpiryDate(value);

        // documentType is assigned before the spinner lookup, so it holds even when the lookup
        // throws on a null documentTypes and the exception is swallowed.
        if (key.equals("document_type_id") && !TextUtils.isEmpty(value)) {

            try {

                documentType = value;
                scanPair.getDeclaredIdentity().setPostalCode(value);
                selectSpinnerItem(documentTypeSpinner, value, documentTypes, documentTypeNames);
            } catch (Exception e) {

            }
        }

        // The raw id goes into the scan result slot whether or not it matches. Example: with
        // documentType "D", an id 99 missing from the catalog leaves birthCountry ""; with any
        // other document type birthCountry becomes "99" anyway.
        if (key.equals("birth_country_id") && !TextUtils.isEmpty(value)) {
            scanPair.getDeclaredIdentity().setScanResult(value);

            try {

                int position = selectSpinnerItem(countrySpinner, value, countries, countryNames);

                if (position > -1 || !"D".equals(documentType))
                    birthCountry = value;
                else
                    birthCountry = "";
            } catch (Exception e) {

            }
        }

        if (key.equals("parents") && !TextUtils.isEmpty(value))
            scanPair.getDeclaredIdentity().setIssueDate(value);

        // On a catalog match selectSpinnerItem has already set nationality and the birth place
        // slot; the lines below set the same id again.
        if (key.equals("nationality") && !TextUtils.isEmpty(value)) {

            try {

                int position = selectSpinnerItem(nationalitySpinner, value, countries, nationalityNames);

                if (position > -1 || !"D".equals(documentType)) {
                    nationality = value;
                    scanPair.getDeclaredIdentity().setBirthPlace(nationality);
                } else
                    nationality = "";

            } catch (Exception e) {

            }

        }

        // The address, city and state keys land in the country, parents and document number slots;
        // the state value later drives preselectCountry.
        if (key.equals("address") && !TextUtils.isEmpty(value))
            scanPair.getDeclaredIdentity().setCountry(value);

        if (key.equals("city") && !TextUtils.isEmpty(value))
            scanPair.getDeclaredIdentity().setParents(value);

        if (key.equals("state") && !TextUtils.isEmpty(value))
            scanPair.getDeclaredIdentity().setDocumentNumber(value);
    }

    /**
     * Finds the option whose id equals value, then the names entry equal to its title, and selects
     * that index plus one, past the nothing-selected row that the SpinnerNothingSelectedAdapter
     * wrapper puts first. Returns the names index, or -1 when nothing matched; with duplicates the
     * last match wins. Example: id "34" whose title sits at names index 5 selects position 6 and
     * returns 5. A null list or names throws to the caller.
     */
    private int selectSpinnerItem(Spinner spinner, String value, List<SelectOption> list, ArrayList<String> names) {

        int positionSelect = -1;

        // For the nationality spinner a match also writes nationality and the birth place slot,
        // which needs scanPair's declared identity to exist.
        if (spinner.getId() == R.id.sp_nationality) {

            for (int a = 0; a < list.size(); a++)
                if (TextUtils.equals(value, list.get(a).getId().toString())) {
                    for (int b = 0; b < names.size(); b++) {
                        if (TextUtils.equals(list.get(a).getTitle(), names.get(b).toString())) {
                            spinner.setSelection(b + 1);
                            nationality = list.get(a).getId();
                            scanPair.getDeclaredIdentity().setBirthPlace(nationality);
                            Logger2.debug("nationality",
                                    "" + nationality);
                            positionSelect = b;
                        }
                    }
                }

        } else {
            for (int a = 0; a < list.size(); a++)
                if (TextUtils.equals(value, list.get(a).getId().toString())) {
                    for (int b = 0; b < names.size(); b++) {
                        if (TextUtils.equals(list.get(a).getTitle(), names.get(b).toString())) {
                            spinner.setSelection(b + 1);
                            positionSelect = b;
                        }
                    }
                }
        }
        return positionSelect;
    }

    /**
     * Makes both date fields non-focusable so no keyboard opens; tapping opens the picker, which
     * is then the only way to change them.
     */
    private void setupDatePickers() {

        expiresText.setFocusable(false);
        expiresText.setClickable(true);
        expiresText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePicker(expiresText);
            }
        });

        birthText.setFocusable(false);
        birthText.setClickable(true);
        birthText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePicker(birthText);
            }
        });
    }

    /**
     * Opens on the field's date when its text parses as dd-MM-yyyy, otherwise on today.
     */
    private void showDatePicker(final EditText field) {

        final Calendar c = Calendar.getInstance();

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        if (!TextUtils.isEmpty(field.getText().toString())) {
            try {
                c.setTime(displayDateFormat.parse(field.getText().toString()));
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Launch Date Picker Dialog
        DatePickerDialog dpd = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    // monthOfYear is zero-based, hence the +1; picking 5 March 1990 writes
                    // "5-3-1990 ".
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // Display Selected date on EditText
                        field.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year + " ");
                        refreshSubmitState();
                    }
                }, year, month, day);
        dpd.show();
    }

    /**
     * The send button does nothing while submitEnabled is false; ln_back shares handleBack with
     * the system back key.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnSendDocu:

                if (submitEnabled)
                    submit();

                break;

            case R.id.ln_back:

                handleBack();
        }
    }

    /**
     * Replaces the default finish with handleBack, so in manual mode the server is called before
     * leaving.
     */
    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Asks the server to step back through sendToTransfer2 with false; on success a next module
     * with id 3 finishes this screen with that response, and any other id navigates to the
     * previous module of the response this screen opened with.
     */
    private void goBack() {
        showLoadingDialog("", "Volviendo al paso anterior");
        onboardingApi.sendToTransfer2(this, false, new OnboardingApi.ResponseListener() {
            @Override
            public void onSuccess(OnboardingResponse response) {

                dismissLoadingDialog();

                if (response.getNextModule().getId().intValue() == 3)

                    finishWithResult(response, true);
                else
                    IDScannerResultsActivity.this.navigateBack(onboardingResponse.getPrevModule());

            }

            @Override
            public void onError(ErrorResponse.ErrorDetail errorDetail) {

                dismissLoadingDialog();

                handleRequestError(errorDetail);

            }
        });
    }

    /**
     * Manual entry goes through the server call in goBack; otherwise navigation happens without a
     * request.
     */
    public void handleBack() {

        if (manualDataEntry)
            goBack();
        else
            navigateBack(onboardingResponse.getPrevModule());

    }

    /**
     * Returns null for a missing file without calling ImageScaler; an existing file is decoded and
     * passed to ImageScaler.scaleAndCrop with the resize flag.
     */
    private Bitmap loadBitmap(String path, boolean resize) {

        Bitmap bitmap = null;
        File file = new File(path);

        if (file.exists())
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        else
            return null;

        return ImageScaler.scaleAndCrop(bitmap, resize);
    }

    /**
     * Shows the progress dialog first; when validateForm passes, the outgoing identity is built
     * and sent, and the dialog stays until onSuccess or onError. When it fails, the dialog is
     * dismissed and the field errors stay visible.
     */
    public void submit() {

        showLoadingDialog("", getResources().getString(R.string.automated_enrollment_results_senddata_progress_text));

        if (!manualDataEntry && validateForm()) {

            buildDeclaredIdentity();
            sendData();
        } else if (!validateForm()) {
            dismissLoadingDialog();
        } else {

            buildDeclaredIdentity();
            sendData();
        }
    }

    /**
     * Called after text changes, date picks, spinner choices and fills, so the button follows
     * isFormValid.
     */
    public void refreshSubmitState() {

        if (isFormValid())
            enableSubmit();
        else
            disableSubmit();
    }

    /**
     * Silent check behind the button: name, first surname, both dates, birth place text,
     * nationality, sex and birthCountry must be non-empty; the second surname and documentType are
     * not required.
     */
    private boolean isFormValid() {

        boolean isValid = true;

        if (TextUtils.isEmpty(nameText.getText().toString()))
            isValid = false;

        if (TextUtils.isEmpty(surname1Text.getText().toString()))
            isValid = false;

        if (TextUtils.isEmpty(dniText.getText().toString()) && !ValidationUtils.isValidDocumentNumber(dniText.getText().toString()))
            isValid = false;

        if (TextUtils.isEmpty(birthText.getText().toString()))
            isValid = false;

        if (TextUtils.isEmpty(birthPlaceText.getText().toString()))
            isValid = false;

        if (TextUtils.isEmpty(expiresText.getText().toString()))
            isValid = false;

        if (TextUtils.isEmpty(nationality))
            isValid = false;

        if (TextUtils.isEmpty(sex))
            isValid = false;

        if (TextUtils.isEmpty(birthCountry))
            isValid = false;

        return isValid;
    }

    /**
     * Same fields as isFormValid, but each failure also shows its error: layout errors on text
     * fields, a separate message for a number ValidationUtils rejects, an error on maleRadio for
     * sex, and toasts for nationality and birth country. Every check runs, so all problems show at
     * once.
     */
    private boolean validateForm() {

        boolean isValid = true;

        if (TextUtils.isEmpty(nameText.getText().toString())) {
            showFieldError(nameLayout);
            isValid = false;
        }

        if (TextUtils.isEmpty(surname1Text.getText().toString())) {
            showFieldError(surname1Layout);
            isValid = false;
        }

        if (TextUtils.isEmpty(dniText.getText().toString())) {

            showFieldError(dniLayout);
            isValid = false;
        } else if (!ValidationUtils.isValidDocumentNumber(dniText.getText().toString())) {

            dniLayout.setError(getResources().getString(R.string.automated_enrollment_id_invalid_error));
            isValid = false;
        }

        if (TextUtils.isEmpty(birthText.getText().toString())) {
            showFieldError(birthLayout);
            isValid = false;
        }

        if (TextUtils.isEmpty(birthPlaceText.getText().toString())) {
            showFieldError(birthPlaceLayout);
            isValid = false;
        }

        if (TextUtils.isEmpty(expiresText.getText().toString())) {
            showFieldError(expiresLayout);
            isValid = false;
        }

        if (TextUtils.isEmpty(sex)) {

            maleRadio.setError(getResources().getString(R.string.enrollment_address_select_error));

            isValid = false;
        }

        if (TextUtils.isEmpty(nationality)) {

            Toast.makeText(this, getResources().getString(R.string.enrollment_address_param_error_country_nat), Toast.LENGTH_LONG).show();

            isValid = false;
        }

        if (TextUtils.isEmpty(birthCountry)) {

            Toast.makeText(this, getResources().getString(R.string.enrollment_address_param_error_country_birth), Toast.LENGTH_LONG).show();

            isValid = false;
        }

        return isValid;
    }

    /**
     * The second surname is watched too, so editing it clears its error and rechecks, although it
     * is not required.
     */
    private void watchFields() {

        addTextWatcher(nameText, nameLayout);
        addTextWatcher(surname1Text, surname1Layout);
        addTextWatcher(surname2Text, surname2Layout);
        addTextWatcher(dniText, dniLayout);
        addTextWatcher(birthText, birthLayout);
        addTextWatcher(birthPlaceText, birthPlaceLayout);
        addTextWatcher(expiresText, expiresLayout);
    }

    /**
     * The error is cleared by the field's TextWatcher on the next edit.
     */
    private void showFieldError(TextInputLayout layout) {

        layout.setError(getResources().getString(R.string.automated_enrollment_field_incomplete));
    }

    /**
     * Builds the request from scanPair's detected identity, which buildDeclaredIdentity must have
     * set just before; the slot-to-key mapping mirrors applyField, plus country from the mrz slot.
     * Empty values are left out, so fields that buildDeclaredIdentity blanked for matching the
     * server are not sent.
     */
    private void sendData() {

        Map<String, String> requestParams = new HashMap<>();

        if (!TextUtils.isEmpty(scanPair.getDetectedIdentity().getProvince()))
            requestParams.put("id_number", scanPair.getDetectedIdentity().getProvince());

        if (!TextUtils.isEmpty(scanPair.getDetectedIdentity().getCity()))
            requestParams.put("expiry", scanPair.getDetectedIdentity().getCity());

        if (!TextUtils.isEmpty(scanPair.getDetectedIdentity().getSex()))
            requestParams.put("name", scanPair.getDetectedIdentity().getSex());

        if (!TextUtils.isEmpty(scanPair.getDetectedIdentity().getSurname1()))
            requestParams.put("surname_1", scanPair.getDetectedIdentity().getSurname1());

        if (!TextUtils.isEmpty(scanPair.getDetectedIdentity().getSurname2()))
            requestParams.put("surname_2", scanPair.getDetectedIdentity().getSurname2());

        if (!TextUtils.isEmpty(scanPair.getDetectedIdentity().getBirthDate()))
            requestParams.put("sex", scanPair.getDetectedIdentity().getBirthDate());

        if (!TextUtils.isEmpty(scanPair.getDetectedIdentity().getNationality()))
            requestParams.put("birthdate", scanPair.getDetectedIdentity().getNationality().trim());

        if (!TextUtils.isEmpty(scanPair.getDetectedIdentity().getExpiryDate()))
            requestParams.put("birth_place_1", scanPair.getDetectedIdentity().getExpiryDate().trim());

        // birthCountry and nationality come from the fields, not the identity, so they are sent
        // even when unchanged.
        if (!TextUtils.isEmpty(birthCountry))
            requestParams.put("birth_country_id", birthCountry);

        if (!TextUtils.isEmpty(nationality))
            requestParams.put("nationality", nationality);

        if (!TextUtils.isEmpty(scanPair.getDetectedIdentity().getCountry()))
            requestParams.put("address", scanPair.getDetectedIdentity().getCountry());

        if (!TextUtils.isEmpty(scanPair.getDetectedIdentity().getParents()))
            requestParams.put("city", scanPair.getDetectedIdentity().getParents());

        if (!TextUtils.isEmpty(scanPair.getDetectedIdentity().getDocumentNumber()))
            requestParams.put("state", scanPair.getDetectedIdentity().getDocumentNumber());

        if (!TextUtils.isEmpty(scanPair.getDetectedIdentity().getMrz()))
            requestParams.put("country", scanPair.getDetectedIdentity().getMrz());

        if (!TextUtils.isEmpty(documentType))
            requestParams.put("document_type_id", documentType);

        // This second put replaces the document_type_id set above whenever the detected postal
        // code slot is non-empty.
        if (!TextUtils.isEmpty(scanPair.getDetectedIdentity().getPostalCode()))
            requestParams.put("document_type_id", scanPair.getDetectedIdentity().getPostalCode());



        // Stores the detected name slot, or the declared one when the detected slot is empty
        // because the name matched the server's.
        if(!TextUtils.isEmpty(scanPair.getDetectedIdentity().getSex())){
            IntegrationSingletonHolder.getInstance().storeNombreUsuarioOnBoarding(scanPair.getDetectedIdentity().getSex());
        }else {
            IntegrationSingletonHolder.getInstance().storeNombreUsuarioOnBoarding(scanPair.getDeclaredIdentity().getSex());
        }

        // The reply reaches onSuccess or onError on this instance.
        onboardingApi.sendUserData2(IDScannerResultsActivity.this, requestParams, IDScannerResultsActivity.this);
    }

    /**
     * Example with server data: typing ANA over a server name ANA leaves name "", so it is not
     * sent. Dates are compared with formatDate of the server value because the fields show that
     * form, and a changed document number also carries documentType. The result replaces
     * scanPair's detected identity, marked with idDeclaredStatus.
     */
    private void buildDeclaredIdentity() {

        String name = "";
        String surname1 = "";
        String surname2 = "";
        String nationalityId = "";
        String placeOfBirth = "";
        String dateOfBirth = "";
        String expiryDate = "";
        String rbSex = "";
        String dni = "";
        String idCardType = "";

        if (serverPair.getDeclaredIdentity() != null) {

            // Only get declared values that have been modified from the ones returned by server
            if (!nameText.getText().toString().equals(serverPair.getDeclaredIdentity().getSex()))
                name = nameText.getText().toString();

            // The surnames are compared against serverPair's declared identity.
            if (!surname2Text.getText().toString().equals(serverPair.getDeclaredIdentity().getSurname2()))
                surname2 = surname2Text.getText().toString();

            if (!surname1Text.getText().toString().equals(serverPair.getDeclaredIdentity().getSurname1()))
                surname1 = surname1Text.getText().toString();

            // nationalityId is taken whenever nationality is set, changed or not.
            if (!TextUtils.isEmpty(nationality))
                nationalityId = nationality;

            if (!birthText.getText().toString().equals(formatDate(serverPair.getDeclaredIdentity().getNationality())))
                dateOfBirth = birthText.getText().toString();

            if (!birthPlaceText.getText().toString().equals(serverPair.getDeclaredIdentity().getExpiryDate()))
                placeOfBirth = birthPlaceText.getText().toString();

            if (!expiresText.getText().toString().equals(formatDate(serverPair.getDeclaredIdentity().getCity())))
                expiryDate = expiresText.getText().toString();

            if (!dniText.getText().toString().equals(serverPair.getDeclaredIdentity().getProvince())) {
                dni = dniText.getText().toString();
                idCardType = documentType;
            }

            // sex is compared, ignoring case, with the birth date slot, where the server's sex
            // letter is kept.
            if (!sex.equalsIgnoreCase(serverPair.getDeclaredIdentity().getBirthDate()))
                rbSex = sex;
        } else {

            // Get all field values
            name = nameText.getText().toString();
            surname2 = surname2Text.getText().toString();
            surname1 = surname1Text.getText().toString();

            if (!TextUtils.isEmpty(surname1))
                nationalityId = "";

            dateOfBirth = birthText.getText().toString();
            placeOfBirth = birthPlaceText.getText().toString();

            expiryDate = expiresText.getText().toString();
            dni = dniText.getText().toString();

            rbSex = sex;

        }

        scanPair.setDetectedIdentity(new IdentityData(IdentityData.idDeclaredStatus,
                surname1,
                surname2,

                name,
                rbSex,
                nationalityId,
                dateOfBirth,
                "",
                expiryDate,
                dni,
                idCardType,
                placeOfBirth, "", "", "", "", "", "")

        );

        // Pauses through ActivityPause before sendData runs.
        ActivityPause.pause(3L);
    }

    /**
     * Stores the lookup as the server baseline and fills the form from it; applyDocumentData then
     * applies previous data, which overwrites any field it also carries.
     */
    @Override
    public void onUserData(IdentityData identityData) {

        dismissLoadingDialog();

        serverPair.setDeclaredIdentity(identityData);

        fillFromServer();
        refreshSubmitState();
        applyDocumentData();
    }

    /**
     * Only the dialog is closed; the form keeps whatever it held.
     */
    @Override
    public void onUserDataError() {

        dismissLoadingDialog();
    }

    /**
     * Reply to sendUserData2: closes the dialog and finishes with the response.
     */
    @Override
    public void onSuccess(OnboardingResponse response) {

        dismissLoadingDialog();
        finishWithResponse(response);
    }

    /**
     * Shared by the country and send requests: closes the dialog and hands the error to
     * handleRequestError.
     */
    @Override
    public void onError(ErrorResponse.ErrorDetail errorDetail) {

        dismissLoadingDialog();
        handleRequestError(errorDetail);
    }

    /**
     * Clears the layout's error as soon as the text changes and rechecks the button once the
     * change is applied.
     */
    public void addTextWatcher(EditText editText, final TextInputLayout layout) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                layout.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                refreshSubmitState();
            }
        });
    }

    /**
     * Fills both country spinners from the catalog, then chains the document type request; its
     * success and error handlers run the same three setup calls, so the form is set up only after
     * both catalogs have answered. A null country list leaves the names lists empty.
     */
    @Override
    public void onCountries(LocationCatalog locationCatalog) {

        countryNames = new ArrayList<>();
        countries = locationCatalog.getCountries();

        if (countries != null) {
            for (SelectOption c : countries)
                countryNames.add(c.getTitle());
        }

        ArrayAdapter<String> entidadRegularAdapter = new ArrayAdapter<String>(
                IDScannerResultsActivity.this, android.R.layout.simple_spinner_item, countryNames);

        entidadRegularAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        countrySpinner.setPrompt(getResources().getString(R.string.enrollment_address_spinner_h));

        // Apply the adapter to the spinner
        countrySpinner.setAdapter(new SpinnerNothingSelectedAdapter(entidadRegularAdapter,
                R.layout.custom_spinner_row_nothing_selected,
                this));

        countriesLayout.setVisibility(View.VISIBLE);

        nationalityNames = new ArrayList<>();

        if (countries != null) {
            for (SelectOption c : countries)
                nationalityNames.add(c.getTitle());
        }

        // The nationality adapter is built from countryNames; nationalityNames holds the same
        // titles in the same order, so indices from selectSpinnerItem fit either list.
        ArrayAdapter<String> nacionalidadRegularAdapter = new ArrayAdapter<String>(
                IDScannerResultsActivity.this, android.R.layout.simple_spinner_item, countryNames);

        nacionalidadRegularAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        nationalitySpinner.setPrompt(getResources().getString(R.string.enrollment_address_spinner_h));

        // Apply the adapter to the spinner
        nationalitySpinner.setAdapter(new SpinnerNothingSelectedAdapter(nacionalidadRegularAdapter,
                R.layout.custom_spinner_row_nothing_selected,
                this));

        nationalityLayout.setVisibility(View.VISIBLE);

        onboardingApi.getCombos2(this, new OnboardingApi.CombosListener() {
            @Override
            public void onCombos(DocumentTypeCatalog documentTypeCatalog) {

                // documentTypes stays null if the combos call fails; the document type paths
                // either check for that or swallow the exception.
                documentTypeNames = new ArrayList<>();
                documentTypes = documentTypeCatalog.getDocumentTypes();

                if (documentTypes != null) {
                    for (SelectOption c : documentTypes)
                        documentTypeNames.add(c.getTitle());
                }

                ArrayAdapter<String> nacionalidadRegularAdapter = new ArrayAdapter<String>(
                        IDScannerResultsActivity.this, android.R.layout.simple_spinner_item, documentTypeNames);

                nacionalidadRegularAdapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                documentTypeSpinner.setPrompt(getResources().getString(R.string.enrollment_address_spinner_h));

                // Apply the adapter to the spinner
                documentTypeSpinner.setAdapter(new SpinnerNothingSelectedAdapter(nacionalidadRegularAdapter,
                        R.layout.custom_spinner_row_nothing_selected,
                        IDScannerResultsActivity.this));

                dismissLoadingDialog();
                setupSexListener();
                // setupSexListener comes before setupFormMode so radios checked while filling
                // update sex.
                setupFormMode();
                setupSpinnerListeners();
            }

            @Override
            public void onCombosError() {

                dismissLoadingDialog();
                setupSexListener();
                setupFormMode();
                setupSpinnerListeners();
            }

        });

    }

    /**
     * The form is still set up, with countries left as the empty list from loadData and the
     * country section hidden; no document type request is made, so documentTypes stays null.
     */
    @Override
    public void onCountriesError(ErrorResponse.ErrorDetail errorDetail) {

        dismissLoadingDialog();
        setupSexListener();
        setupFormMode();
        setupSpinnerListeners();

        countriesLayout.setVisibility(View.GONE);
    }

    /**
     * Any touch, key or trackball event raises the flag the spinner listeners check.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

        userInteracted = true;
    }

    /**
     * When the state slot holds a value, fetches provinces and, if a province title equals it
     * ignoring case and surrounding spaces, selects the country option with id "ES" and sets
     * birthCountry to "ES". The reply arrives after the fill, so it can replace a birth country
     * already chosen.
     */
    private void preselectCountry(DocumentPair documentPair) {

        final String documentNumber = documentPair.getDeclaredIdentity().getDocumentNumber();

        if (documentNumber != null) {

            OnboardingApi.getInstance(this).retrieveProvinces2(this, new OnboardingApi.ProvincesListener() {
                @Override
                public void onProvinces(LocationCatalog locationCatalog) {

                    List<SelectOption> provinceList = locationCatalog.getStates();

                    for (int a = 0; a < provinceList.size(); a++) {
                        if (TextUtils.equals(documentNumber.toLowerCase().trim(), provinceList.get(a).getTitle().toString().toLowerCase().trim())) {

                            try {
                                preselectSpinner(countrySpinner, "ES", countries, countryNames);

                                birthCountry = "ES";

                                refreshSubmitState();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onProvincesError(ErrorResponse.ErrorDetail errorDetail) {

                    handleRequestError(errorDetail);
                }
            });
        }
    }

    /**
     * Only when no birth country is set: selects the option with id "ES", then maps the selected
     * title back to its id. If no option has that id, the selection stays and birthCountry takes
     * the id of whatever catalog title the spinner shows; a null catalog or selection throws and
     * is printed.
     */
    private void preselectCountryCodes() {

        if (TextUtils.isEmpty(birthCountry))
            try {

                preselectSpinner(countrySpinner, "ES", countries, countryNames);

                for (int a = 0; a < countries.size(); a++) {
                    if (TextUtils.equals(countrySpinner.getSelectedItem().toString(), countries.get(a).getTitle().toString())) {
                        birthCountry = countries.get(a).getId();
                        scanPair.getDeclaredIdentity().setScanResult(birthCountry);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Same steps as preselectCountryCodes for nationality, also writing the birth place slot.
     */
    private void preselectNationality() {

        if (TextUtils.isEmpty(nationality))
            try {

                preselectSpinner(nationalitySpinner, "ES", countries, nationalityNames);

                for (int a = 0; a < countries.size(); a++) {
                    if (TextUtils.equals(nationalitySpinner.getSelectedItem().toString(), countries.get(a).getTitle().toString())) {
                        nationality = countries.get(a).getId();
                        scanPair.getDeclaredIdentity().setBirthPlace(nationality);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Same steps for the document type, defaulting to the option with id "D" and setting only
     * documentType.
     */
    private void preselectDocumentType() {

        if (TextUtils.isEmpty(documentType))
            try {

                preselectSpinner(documentTypeSpinner, "D", documentTypes, documentTypeNames);

                for (int a = 0; a < documentTypes.size(); a++) {
                    if (TextUtils.equals(documentTypeSpinner.getSelectedItem().toString(), documentTypes.get(a).getTitle().toString()))
                        documentType = documentTypes.get(a).getId();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Compares ids ignoring case and selects the list index plus one for the nothing-selected row;
     * the index fits the spinner because the adapters list the catalog titles in order. The last
     * match wins.
     */
    private void preselectSpinner(Spinner spinner, String value, List<SelectOption> list, ArrayList<String> names) {

        for (int a = 0; a < list.size(); a++)
            if (TextUtils.equals(value.toLowerCase(), list.get(a).getId().toString().toLowerCase()))
                spinner.setSelection(a + 1);
    }
}
