/*
 * Runs an address form inside an enrollment flow, with street kind, province, municipality, city
 * and country picked from spinners filled by OnboardingApi catalogue calls, and street, number,
 * extra info and zip typed into text fields. Startup is a chain of calls: the address catalogue
 * fills the street kinds and provinces, the countries load next, and only then is the form
 * prefilled, either from previous data in the response passed in the intent or from user data
 * whose address line is parsed into fields. Province, municipality and city form a cascade in
 * which each choice fetches the next list and clears the later choices. Spinner listeners turn
 * chosen titles into option ids held in string fields, and updateContinueButton copies the text
 * fields and decides validity. Continue sends each non-empty value as a map, and the flow moves on
 * with the server response.
 */
package net.pelbeza.bankenrollment.UI.AutomatedEnrollment;


import es.caixagalicia.activamovil.R;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pelbeza.bankenrollment.Domain.Enrollment.OnboardingApi;
import net.pelbeza.bankenrollment.Utils.Widgets.textview.TextViewRobotoMedium;

import app.enrollment.api.ErrorResponse;
import app.enrollment.api.IdentityData;
import app.enrollment.api.LocationCatalog;
import app.enrollment.api.OnboardingResponse;
import app.enrollment.api.SelectOption;

import app.util.Logger2;

import widgets.SpinnerNothingSelectedAdapter;


/**
 * The activity is the listener for its own catalogue and submit requests, so results arrive in the
 * on… methods below. The restore paths are the exception: they pass anonymous listeners, so the
 * activity's onMunicipalities and onCities do not run for those calls.
 */
public class AddressActivity extends BaseActivity implements
        View.OnClickListener,
        OnboardingApi.AddressInfoListener, OnboardingApi.CityListener, OnboardingApi.CountriesListener,
        OnboardingApi.MunicipalityListener, OnboardingApi.ResponseListener, OnboardingApi.ProvincesListener {

    /**
     * Bound in bindComponents, so any method that reads these views needs that method to have run
     * first.
     */
    Spinner spTypeAddress, spProvince, spMunicipality, spCity, spCountry;
    EditText etZip, etAddress2, etStreet, etNumber;
    TextViewRobotoMedium btnContinue;
    TextInputLayout layoutStreet, layoutAddress2, layoutNumber, layoutZip;


    /**
     * Obtained once in init through OnboardingApi.getInstance; every catalogue, user data and
     * submit request goes through it.
     */
    OnboardingApi addressActivityApi;

    /**
     * Chosen option ids, kept as strings. Each listener stores the picked title first and then
     * swaps it for the matching option's id, so a title with no matching option stays as text.
     * Empty means nothing is chosen, and updateContinueButton treats it as missing.
     */
    String selectedProvince = "", selectedCity = "", selectedMunicipality = "", selectedCountry = "";

    /**
     * Cached form values. The four text values are refreshed from the EditTexts by
     * updateContinueButton, and validateFields and submitAddress read these caches, not the views.
     * addressTypeValue holds the street kind option id. number2Value holds the extra portal info
     * and is the only one that is not required.
     */
    String zipValue = "", streetValue = "", number2Value = "", numberValue = "", addressTypeValue = "";

    /**
     * Each SelectOption list comes from a LocationCatalog and has a parallel title list built in
     * the same order. Title index j therefore belongs to option j, and to spinner position j + 1
     * in every selection this class makes.
     */
    public List<SelectOption> typeAddressesList;

    public ArrayList<String> streetTypes;
    public List<SelectOption> provinceList;
    public ArrayList<String> provinces;
    public List<SelectOption> municipalityList;
    public ArrayList<String> municipalities;
    public List<SelectOption> cityList;
    public ArrayList<String> cities;
    public List<SelectOption> countriesList;
    public ArrayList<String> countries;
    /**
     * Rows behind the municipality and city spinners. updateSpinnerLayout greys them and makes
     * them clickable while their spinner is disabled.
     */
    LinearLayout rlMunicipality, rlCity;
    TextView tvMunicipality, tvCity;
    /**
     * User data from getUserData2, used only when the response holds no previous form data.
     */
    IdentityData ocrResult;
    /**
     * Response parsed from the intent's "response" extra. Its next module's previous data drives
     * the prefill, and its previous module is the back target.
     */
    OnboardingResponse addressInfoResponse;
    /**
     * Written only by updateContinueButton; true when every required value is non-empty.
     */
    private boolean mIsValid = false;
    /**
     * Raised by onUserInteraction, and lowered by each spinner listener after it acts and by
     * selectSpinnerItem before it selects. Listeners ignore selection events while it is false, so
     * a selection the code makes after lowering it does not overwrite the ids stored right after
     * that selection.
     */
    private boolean userInteracting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        // init must come first: it creates the api and the empty option lists that the listeners
        // check, and bindComponents ends by installing those listeners.
        init();
        bindComponents();

        if (getIntent() != null) {
            Gson gson = new Gson();
            String jsonString = getIntent().getStringExtra("response");
            // The extra holds the response as JSON, and setResponse from BaseActivity receives the
            // parsed object. addressInfoResponse has to be set before loadData, because
            // onCountries reads it at the end of the chain.
            addressInfoResponse = gson.fromJson(jsonString, OnboardingResponse.class);
            setResponse(addressInfoResponse);
        }

        // Starts the catalogue chain that ends in onCountries, which triggers the prefill.
        loadData();
    }

    private void init() {
        addressActivityApi = OnboardingApi.getInstance(this);
        typeAddressesList = new ArrayList<>();
        cityList = new ArrayList<>();
        provinceList = new ArrayList<>();
        municipalityList = new ArrayList<>();
        countriesList = new ArrayList<>();
    }

    /**
     * link layout views from XML to class components, so they can be used on code.
     */
    private void bindComponents() {
        spTypeAddress = findViewById(R.id.sp_street_kind);
        spProvince = findViewById(R.id.sp_province);
        spMunicipality = findViewById(R.id.sp_municipality);
        spCity = findViewById(R.id.sp_city);
        spCountry = findViewById(R.id.sp_country);
        etZip = findViewById(R.id.et_zip);
        etAddress2 = findViewById(R.id.et_address_2);
        etStreet = findViewById(R.id.et_street);
        etNumber = findViewById(R.id.et_number);
        tvMunicipality = findViewById(R.id.tv_municipality);
        tvCity = findViewById(R.id.tv_city);
        rlMunicipality = findViewById(R.id.rl_municipality);
        rlCity = findViewById(R.id.rl_city);
        btnContinue = findViewById(R.id.btn_continue);
        layoutStreet = findViewById(R.id.input_layout_street);
        layoutAddress2 = findViewById(R.id.input_layout_address_2);
        layoutNumber = findViewById(R.id.input_layout_number);
        layoutZip = findViewById(R.id.input_layout_zip);

        // Continue and the back row both go to onClick, which tells them apart by view id.
        btnContinue.setOnClickListener(this);
        findViewById(R.id.ln_back).setOnClickListener(this);

        // Each watcher clears its field's error while the user types and recomputes validity after
        // each change.
        attachWatcher(etNumber, layoutNumber);
        attachWatcher(etZip, layoutZip);
        attachWatcher(etStreet, layoutStreet);
        attachWatcher(etAddress2, layoutAddress2);
        // setupListeners ends with updateContinueButton, which reads the EditTexts, so the views
        // must be bound before this call.
        setupListeners();
    }

    /**
     * Replays the previous form data key by key through applyField, then reloads the municipality
     * and city lists for any preset municipality. It runs from onCountries, after the street kind,
     * province and country lists exist, because applyField selects spinner rows by looking ids up
     * in those lists.
     */
    public void prefillFromResponse() {

        if (addressInfoResponse != null && addressInfoResponse.getNextModule().getPreviousData() != null) {
            HashMap<String, Object> formData = addressInfoResponse.getNextModule().getPreviousData();
            if (formData != null) {
                // HashMap order is unspecified, so applyField cannot count on one key arriving
                // before another. The lookups that depend on several keys wait for
                // restoreMunicipalities, which runs after the loop.
                for (Map.Entry<String, Object> entry : formData.entrySet()) {
                    String key = entry.getKey().toString();
                    // Null values stay null, and applyField skips them because of its isEmpty
                    // checks.
                    String value = entry.getValue() != null ? entry.getValue().toString() : null;
                    applyField(key, value, formData);
                }
                restoreMunicipalities(); //TO REDRAW DROPDOWNS
                updateContinueButton();
            }
        }
    }

    /**
     * Municipality id from the previous data. It is kept apart from selectedMunicipality because
     * restoreMunicipalities clears that field when it rebuilds the list, and then restores it from
     * here.
     */
    private String selectedMunicipalityPreset = "";

    /**
     * City id from the previous data, reapplied in restoreMunicipalities once the city list
     * arrives.
     */
    private String selectedCityPreset = "";

    /**
     * Applies one saved form value. Text keys go straight into their EditTexts, which fires the
     * watchers. Spinner keys are matched by option id against lists that are already loaded.
     * Municipality and city keys are only stored as presets, because their lists load later.
     */
    public void applyField(String key, String value, HashMap<String, Object> formData) {

        if (key.equals("street_name") && TextUtils.isEmpty(value) == false) {
            etStreet.setText(value);
        }

        if (key.equals("inner_portal_info") && TextUtils.isEmpty(value) == false) {
            etAddress2.setText(value);
        }

        if (key.equals("zip_code") && TextUtils.isEmpty(value) == false) {
            etZip.setText(value);
        }

        if (key.equals("portal_number") && TextUtils.isEmpty(value) == false) {
            etNumber.setText(value);
        }

        if (key.equals("address_type_id") && TextUtils.isEmpty(value) == false) {
            try {
                // The selection comes first and the value second, so an exception during lookup
                // leaves addressTypeValue as it was. When no id matches, nothing is selected but
                // the id is still stored.
                selectSpinnerItem(spTypeAddress, addressTypeValue, value, typeAddressesList, streetTypes);
                addressTypeValue = value;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (key.equals("country_id") && TextUtils.isEmpty(value) == false) {
            try {
                selectSpinnerItem(spCountry, selectedCountry, value, countriesList, countries);
                selectedCountry = value;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only the first non-empty state id is taken, because later calls find selectedProvince
        // already set.
        if (key.equals("state_id") && TextUtils.isEmpty(value) == false && TextUtils.isEmpty(selectedProvince)) {
            try {
                selectSpinnerItem(spProvince, selectedProvince, value, provinceList, provinces);
                selectedProvince = value;
                // Repeats the reset that selectSpinnerItem made, so the province listener ignores
                // the pending selection event and does not clear the cascade.
                userInteracting = false;
                // With a municipality in the form data, restoreMunicipalities loads the list instead.
                Object municipalityId = formData == null ? null : formData.get("municipality_id");
                if (municipalityId == null || TextUtils.isEmpty(municipalityId.toString())) {
                    showLoadingDialog(getResources().getString(R.string.enrollment_address_loading_title_gen), getResources().getString(R.string.please_wait));
                    // The result goes to this activity's onMunicipalities, which enables the
                    // municipality spinner and leaves it unselected.
                    addressActivityApi.retrieveMunicipality2(this, selectedProvince, this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (key.equals("municipality_id") && TextUtils.isEmpty(value) == false) {
            // Only remembered here; the list this id belongs to is fetched in
            // restoreMunicipalities.
            selectedMunicipalityPreset = value;
            selectedMunicipality = value;
        }

        if (key.equals("city_id") && TextUtils.isEmpty(value) == false) {
            selectedCityPreset = value;
            selectedCity = value;
        }
    }

    /**
     * Runs only when both a municipality preset and a province are known. It fetches that
     * province's municipalities, rebuilds the spinner and selects the preset. It then fetches and
     * rebuilds the city list and selects any city preset.
     */
    private void restoreMunicipalities() {
        if (TextUtils.isEmpty(selectedMunicipalityPreset) == false && TextUtils.isEmpty(selectedProvince) == false) {
            showLoadingDialog(getResources().getString(R.string.enrollment_address_loading_title_gen), getResources().getString(R.string.please_wait));
            addressActivityApi.retrieveMunicipality2(this, selectedProvince, new OnboardingApi.MunicipalityListener() {
                @Override
                public void onMunicipalities(LocationCatalog info) {
                    Logger2.debug("checkConditionalSpinners", "onMunicipalitySuccess");
                    // Titles are rebuilt in catalogue order so they stay parallel with
                    // municipalityList; a null list gives an empty spinner.
                    municipalities = new ArrayList<>();

                    municipalityList = info.getMunicipalities();

                    if (municipalityList != null) {
                        for (SelectOption option : municipalityList) {
                            municipalities.add(option.getTitle());
                        }
                    }
                    ArrayAdapter<String> communesArrayAdapter = new ArrayAdapter<>(AddressActivity.this,
                            android.R.layout.simple_spinner_item, municipalities);
                    communesArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spMunicipality.setPrompt(getResources().getString(R.string.enrollment_address_spinner_h));
                    // Every selection this class makes on a spinner wrapped this way uses the
                    // title index plus one.
                    spMunicipality.setAdapter(
                            new SpinnerNothingSelectedAdapter(
                                    communesArrayAdapter,
                                    R.layout.custom_spinner_row_nothing_selected,
                                    AddressActivity.this));

                    // The old municipality id, and below it the city and its adapter, are dropped
                    // because they belonged to the previous list.
                    selectedMunicipality = "";

                    // limpieza cascada ciudad
                    selectedCity = "";
                    spCity.setAdapter(null);

                    refreshSpinnerLayouts();

                    // Selects by id. For example, preset "7" finds the option whose id is "7",
                    // then the title equal to its title ignoring case, say at index 4, which gives
                    // spinner position 5.
                    selectSpinnerItem(spMunicipality, selectedMunicipality, selectedMunicipalityPreset, municipalityList, municipalities);

                    // Stored even when no option matched, so the city request below still goes out
                    // with the preset id.
                    selectedMunicipality = selectedMunicipalityPreset;


                    dismissLoadingDialog();

                    // Chains the city request for the same province and the municipality just
                    // restored.
                    if (TextUtils.isEmpty(selectedMunicipality) == false && TextUtils.isEmpty(selectedProvince) == false) {
                        showLoadingDialog(getResources().getString(R.string.enrollment_address_loading_title_cit), getResources().getString(R.string.please_wait));
                        Logger2.debug("checkConditionalSpinners", "retrieveCities prov " + selectedProvince);
                        addressActivityApi.retrieveCity2(AddressActivity.this, selectedMunicipality, selectedProvince, new OnboardingApi.CityListener() {
                            @Override
                            public void onCities(LocationCatalog info) {
                                Logger2.debug("checkConditionalSpinners", "onCitySuccess");
                                cities = new ArrayList<>();

                                cityList = info.getCities();

                                if (cityList != null) {
                                    for (SelectOption option : cityList) {
                                        cities.add(option.getTitle());
                                    }
                                }
                                ArrayAdapter<String> citiesArrayAdapter = new ArrayAdapter<>(AddressActivity.this,
                                        android.R.layout.simple_spinner_item, cities);
                                citiesArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spCity.setPrompt(getResources().getString(R.string.enrollment_address_spinner_h));
                                spCity.setAdapter(
                                        new SpinnerNothingSelectedAdapter(
                                                citiesArrayAdapter,
                                                R.layout.custom_spinner_row_nothing_selected,
                                                AddressActivity.this));

                                // The city is cleared here and set again only when a preset
                                // exists; without one the user has to pick a city.
                                selectedCity = "";

                                refreshSpinnerLayouts();

                                if (selectedCityPreset != null && TextUtils.isEmpty(selectedCityPreset) == false) {
                                    selectSpinnerItem(spCity, selectedCity, selectedCityPreset, cityList, cities);
                                    selectedCity = selectedCityPreset;
                                }

                                dismissLoadingDialog();
                            }

                            @Override
                            public void onCitiesError(ErrorResponse.ErrorDetail errorDetail) {
                                // On failure only the dialog closes. The municipality stays
                                // selected and the city spinner keeps the empty adapter it was
                                // just given.
                                dismissLoadingDialog();
                            }
                        });
                    }
                }

                @Override
                public void onMunicipalitiesError(ErrorResponse.ErrorDetail errorDetail) {
                    // On failure only the dialog closes, and the municipality spinner keeps its
                    // previous adapter.
                    dismissLoadingDialog();
                }
            });
        }
    }

    /**
     * Restores the cascade from user data when there is no previous form data. Municipality and
     * city are both matched by title, ignoring case, against the text of ocrResult.getParents(). A
     * failed request disables both spinners, and refreshSpinnerLayouts then hides them behind
     * their greyed rows.
     */
    private void restoreFromOcr() {
        if (TextUtils.isEmpty(selectedProvince) == false && TextUtils.isEmpty(ocrResult.getParents().toString()) == false) {

            showLoadingDialog(getResources().getString(R.string.enrollment_address_loading_title_gen), getResources().getString(R.string.please_wait));
            addressActivityApi.retrieveMunicipality2(this, selectedProvince, new OnboardingApi.MunicipalityListener() {
                @Override
                public void onMunicipalities(LocationCatalog info) {
                    Logger2.debug("checkConditionalSpinnersWithOCR", "onMunicipalitySuccess");
                    municipalities = new ArrayList<>();

                    municipalityList = info.getMunicipalities();

                    if (municipalityList != null) {
                        for (SelectOption option : municipalityList) {
                            municipalities.add(option.getTitle());
                        }
                    }
                    ArrayAdapter<String> communesArrayAdapter = new ArrayAdapter<>(AddressActivity.this,
                            android.R.layout.simple_spinner_item, municipalities);
                    communesArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spMunicipality.setPrompt(getResources().getString(R.string.enrollment_address_spinner_h));
                    spMunicipality.setAdapter(
                            new SpinnerNothingSelectedAdapter(
                                    communesArrayAdapter,
                                    R.layout.custom_spinner_row_nothing_selected,
                                    AddressActivity.this));

                    selectedMunicipality = "";

                    // limpieza cascada ciudad
                    selectedCity = "";
                    spCity.setAdapter(null);

                    refreshSpinnerLayouts();

                    // Selects the row by title. The loop below then finds the id, keeping the last
                    // option whose title matches.
                    selectSpinnerItemByName(spMunicipality, selectedMunicipality, ocrResult.getParents().toString(), municipalityList, municipalities);

                    if (municipalityList != null) {
                        for (SelectOption option : municipalityList) {
                            if (ocrResult.getParents().toString().toLowerCase().equals(option.getTitle().toLowerCase())) {
                                selectedMunicipality = option.getId() + "";
                            }
                        }
                    }

                    dismissLoadingDialog();

                    // Without a matched municipality the chain stops here, and the city spinner
                    // keeps the null adapter set above.
                    if (TextUtils.isEmpty(selectedMunicipality) == false && TextUtils.isEmpty(selectedProvince) == false) {
                        showLoadingDialog(getResources().getString(R.string.enrollment_address_loading_title_cit), getResources().getString(R.string.please_wait));
                        addressActivityApi.retrieveCity2(AddressActivity.this, selectedMunicipality, selectedProvince, new OnboardingApi.CityListener() {
                            @Override
                            public void onCities(LocationCatalog info) {
                                Logger2.debug("checkConditionalSpinnersWithOCR", "onCitySuccess");
                                cities = new ArrayList<>();

                                cityList = info.getCities();

                                if (cityList != null) {
                                    for (SelectOption option : cityList) {
                                        cities.add(option.getTitle());
                                    }
                                }
                                ArrayAdapter<String> citiesArrayAdapter = new ArrayAdapter<>(AddressActivity.this,
                                        android.R.layout.simple_spinner_item, cities);
                                citiesArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spCity.setPrompt(getResources().getString(R.string.enrollment_address_spinner_h));
                                spCity.setAdapter(
                                        new SpinnerNothingSelectedAdapter(
                                                citiesArrayAdapter,
                                                R.layout.custom_spinner_row_nothing_selected,
                                                AddressActivity.this));

                                selectedCity = "";

                                // A single city is picked automatically: position 1 holds the
                                // first title, and its id is stored directly.
                                if (cityList != null && cityList.size() == 1) {
                                    spCity.setSelection(1);
                                    selectedCity = cityList.get(0).getId();
                                }

                                refreshSpinnerLayouts();

                                // When the same text matches a city title, that match overrides
                                // the automatic pick.
                                if (cityList != null && ocrResult.getParents() != null && TextUtils.isEmpty(ocrResult.getParents().toString()) == false) {
                                    selectSpinnerItemByName(spCity, selectedCity, ocrResult.getParents().toString(), cityList, cities);

                                    for (SelectOption option : cityList) {
                                        if (ocrResult.getParents().toString().toLowerCase().equals(option.getTitle().toLowerCase())) {
                                            selectedCity = option.getId() + "";
                                        }
                                    }
                                }
                                dismissLoadingDialog();
                            }

                            @Override
                            public void onCitiesError(ErrorResponse.ErrorDetail errorDetail) {
                                dismissLoadingDialog();
                                // Disabled spinners are hidden by refreshSpinnerLayouts, and the
                                // greyed row shows in their place.
                                spMunicipality.setEnabled(false);
                                spCity.setEnabled(false);
                                refreshSpinnerLayouts();
                            }
                        });
                    }
                    // Runs as soon as the city request is started, before its result arrives.
                    refreshSpinnerLayouts();
                }

                @Override
                public void onMunicipalitiesError(ErrorResponse.ErrorDetail errorDetail) {
                    dismissLoadingDialog();
                    spMunicipality.setEnabled(false);
                    spCity.setEnabled(false);
                    refreshSpinnerLayouts();
                }
            });
        }
        // Runs whether or not a request was started, so the rows match the spinners' current
        // enabled state at once.
        refreshSpinnerLayouts();
    }

    /**
     * The result goes to onMunicipalities, which enables the municipality spinner again.
     */
    private void retrieveMunicipalities() {
        showLoadingDialog(getResources().getString(R.string.enrollment_address_loading_title_gen), getResources().getString(R.string.please_wait));
        addressActivityApi.retrieveMunicipality2(this, selectedProvince, this);
    }

    /**
     * The result goes to onCities, which enables the city spinner again and may auto-select a
     * single city.
     */
    private void retrieveCities2() {
        showLoadingDialog(getResources().getString(R.string.enrollment_address_loading_title_cit), getResources().getString(R.string.please_wait));
        addressActivityApi.retrieveCity2(this, selectedMunicipality, selectedProvince, this);
    }

    /**
     * Selects the row whose option id equals destinationValue. It finds the option by id, then
     * each title equal to that option's title ignoring case, and sets the position to that title
     * index plus one; with duplicate titles the last one wins. Nothing happens when no id matches
     * or options is null.
     */
    private void selectSpinnerItem(Spinner spinner, String originId, String destinationValue, List<SelectOption> options, ArrayList<String> titles) {
        userInteracting = false;
        for (int i = 0; options != null && i < options.size(); i++) {
            if (TextUtils.equals(destinationValue, options.get(i).getId().toString())) {
                for (int j = 0; j < titles.size(); j++) {
                    if (TextUtils.equals(options.get(i).getTitle().toLowerCase(), titles.get(j).toString().toLowerCase())) {
                        spinner.setSelection(j + 1);
                    }
                }
            }
        }
    }


    // Listener adicional para detectar eventos de usuario
    @Override
    public void onUserInteraction() {
        // The framework calls this for each key, touch or trackball event sent to the activity, so
        // a listener acts only after real input has occurred.
        super.onUserInteraction();
        userInteracting = true;
    }

    //
    //
    // listeners
    //
    //

    private void setupListeners() {

        // Turns the picked title into its option id. For example, a tap on position 3 yields that
        // row's title, and the loop replaces it with the id of the option carrying that title. A
        // title with no matching option stays as text.
        spCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                try {
                    if (userInteracting && countriesList != null) {

                        selectedCountry = parent.getItemAtPosition(i).toString();

                        for (SelectOption option : countriesList) {
                            if (selectedCountry.equals(option.getTitle())) {
                                selectedCountry = option.getId() + "";
                            }
                        }

                        updateContinueButton();
                        // Lowered so that further events caused by the code are ignored until the
                        // next real input.
                        userInteracting = false;
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Same title-to-id mapping as the other spinners, with the result stored in
        // addressTypeValue.
        spTypeAddress.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                try {
                    if (userInteracting && typeAddressesList != null) {
                        addressTypeValue = parent.getItemAtPosition(i).toString();

                        for (SelectOption variable : typeAddressesList) {
                            if (addressTypeValue.equals(variable.getTitle())) {
                                addressTypeValue = variable.getId() + "";
                            }
                        }

                        updateContinueButton();
                        userInteracting = false;
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Maps the picked province title to its id, then resets the cascade. Municipality and city
        // are cleared and disabled, which hides them, and the municipality list is requested for
        // the new province; onMunicipalities enables the spinner again when that list arrives.
        spProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                Logger2.debug("spMunicipality.setOnItemSelectedListener", " ");
                try {
                    if (userInteracting && provinceList != null) {

                        String previousProvince = selectedProvince;

                        selectedProvince = parent.getItemAtPosition(i).toString();

                        for (SelectOption option : provinceList) {
                            if (selectedProvince.equals(option.getTitle())) {
                                selectedProvince = option.getId() + "";
                            }
                        }

                        if (previousProvince != selectedProvince) {
                            spMunicipality.setEnabled(false);
                            selectedMunicipality = "";

                            spCity.setEnabled(false);
                            selectedCity = "";

                            refreshSpinnerLayouts();
                        }


                        // Requests the list only while the municipality spinner is disabled, which
                        // is its state right after the reset above. An enabled spinner means its
                        // list is already loaded.
                        if (!TextUtils.isEmpty(selectedProvince) && !spMunicipality.isEnabled()) {
                            Logger2.debug("spMunicipality.setOnItemSelectedListener", "retrieveCities()");
                            retrieveMunicipalities();
                        }
                        updateContinueButton();
                        userInteracting = false;
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Same pattern one level down. The picked municipality's id is stored, the city is cleared
        // and hidden, and the city list is requested with both the municipality and province ids.
        // Unlike the other listeners, an exception here still refreshes the Continue state.
        spMunicipality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                Logger2.debug("spMunicipality.setOnItemSelectedListener", " ");
                try {
                    if (userInteracting && municipalityList != null) {
                        String previousMunicipality = selectedMunicipality;

                        selectedMunicipality = parent.getItemAtPosition(i).toString();

                        for (SelectOption option : municipalityList) {
                            if (selectedMunicipality.equals(option.getTitle())) {
                                selectedMunicipality = option.getId() + "";
                            }
                        }

                        if (previousMunicipality != selectedMunicipality) {
                            spCity.setEnabled(false);
                            selectedCity = "";
                            refreshSpinnerLayouts();
                        }

                        // A city request needs both ids, and it starts only while the city spinner
                        // is still disabled from the reset above.
                        if (!TextUtils.isEmpty(selectedMunicipality) && !TextUtils.isEmpty(selectedProvince) && !spCity.isEnabled()) {
                            Logger2.debug("spMunicipality.setOnItemSelectedListener", "retrieveCities()");
                            retrieveCities2();
                        }

                        updateContinueButton();
                        userInteracting = false;
                    }
                } catch (Exception e) {
                    updateContinueButton();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Last level of the cascade: it only stores the city id and refreshes validity.
        spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                try {
                    if (userInteracting && cityList != null) {

                        selectedCity = parent.getItemAtPosition(i).toString();

                        for (SelectOption option : cityList) {
                            if (selectedCity.equals(option.getTitle())) {
                                selectedCity = option.getId() + "";
                            }
                        }

                        updateContinueButton();
                        userInteracting = false;
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                try {
                    if (userInteracting && countriesList != null) {
                        selectedCountry = parent.getItemAtPosition(i).toString();
                        for (SelectOption option : countriesList) {
                            if (selectedCountry.equals(option.getTitle())) {
                                selectedCountry = option.getId() + "";
                            }
                        }

                        updateContinueButton();
                        userInteracting = false;
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Sets the initial look, which is the disabled one because every value starts empty.
        updateContinueButton();
    }

    /**
     * The dialog opened here stays up through onAddressInfo and onCountries. It is closed in
     * onCountries, in the user data callbacks, or in an error callback.
     */
    private void loadData() {
        showLoadingDialog(getResources().getString(R.string.enrollment_address_loading_title_gen), getResources().getString(R.string.please_wait));
        addressActivityApi.retrieveAddressInformation2(this, this);
    }


    /**
     * Copies each EditText into its cached value, with empty text becoming "". It sets mIsValid
     * when zip, street, number, street kind, province, municipality, city and country are all
     * non-empty; the extra portal info is optional. Validity only changes the button background,
     * and onClick decides what a tap does.
     */
    private void updateContinueButton() {

        if (TextUtils.isEmpty(etZip.getText().toString()) == false) {
            zipValue = etZip.getText().toString();
        } else {
            zipValue = "";
        }

        if (TextUtils.isEmpty(etStreet.getText().toString()) == false) {
            streetValue = etStreet.getText().toString();
        } else {
            streetValue = "";
        }

        if (TextUtils.isEmpty(etAddress2.getText().toString()) == false) {
            number2Value = etAddress2.getText().toString();
        } else {
            number2Value = "";
        }

        if (TextUtils.isEmpty(etNumber.getText().toString()) == false) {
            numberValue = etNumber.getText().toString();
        } else {
            numberValue = "";
        }

        if (TextUtils.isEmpty(zipValue) || TextUtils.isEmpty(streetValue) || TextUtils.isEmpty(numberValue) || TextUtils.isEmpty(addressTypeValue) || TextUtils.isEmpty(selectedProvince) || TextUtils.isEmpty(selectedMunicipality) || TextUtils.isEmpty(selectedCity) || TextUtils.isEmpty(selectedCountry)) {
            mIsValid = false;
            btnContinue.setBackgroundColor(getResources().getColor(R.color.btn_disabled_white));
        } else {
            mIsValid = true;
            btnContinue.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_tos_selector));
        }
    }


    /**
     * A tap while the form is invalid refreshes the caches first, so validateFields marks fields
     * from the current text and not from stale values. A tap while it is valid still runs
     * validateFields again before sending.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_continue) {
            if (mIsValid) {
                if (validateFields()) {
                    submitAddress();
                }
            } else {
                updateContinueButton();
                validateFields();
            }
        } else if (id == R.id.ln_back) {
            // Goes back to the module named as previous in the response from the intent.
            navigateBack(addressInfoResponse.getPrevModule());
        }
    }


    /**
     * Reads the cached values, so updateContinueButton must run before it. Text fields get an
     * inline error that their watcher clears on the next edit. Each missing spinner value gets its
     * own toast, so several missing values show several toasts. Returns false when any required
     * value is empty.
     */
    private boolean validateFields() {
        boolean valid = true;
        if (TextUtils.isEmpty(zipValue)) {
            layoutZip.setError(getResources().getString(R.string.enrollment_address_param_error));
            valid = false;
        }
        if (TextUtils.isEmpty(streetValue)) {
            layoutStreet.setError(getResources().getString(R.string.enrollment_address_param_error));
            valid = false;
        }
        if (TextUtils.isEmpty(numberValue)) {
            layoutNumber.setError(getResources().getString(R.string.enrollment_address_param_error));
            valid = false;
        }

        if (TextUtils.isEmpty(addressTypeValue)) {
            Toast.makeText(this, getResources().getString(R.string.enrollment_address_param_error_streetkind), Toast.LENGTH_LONG).show();
            valid = false;
        }

        if (TextUtils.isEmpty(selectedMunicipality)) {
            Toast.makeText(this, getResources().getString(R.string.enrollment_address_param_error_mun), Toast.LENGTH_LONG).show();
            valid = false;
        }

        if (TextUtils.isEmpty(selectedCity)) {
            Toast.makeText(this, getResources().getString(R.string.enrollment_address_param_error_cit), Toast.LENGTH_LONG).show();
            valid = false;
        }

        if (TextUtils.isEmpty(selectedProvince)) {
            Toast.makeText(this, getResources().getString(R.string.enrollment_address_param_error_prov), Toast.LENGTH_LONG).show();
            valid = false;
        }

        if (TextUtils.isEmpty(selectedCountry)) {
            Toast.makeText(this, getResources().getString(R.string.enrollment_address_param_error_country), Toast.LENGTH_LONG).show();
            valid = false;
        }


        return valid;
    }

    /**
     * Builds the request body from the cached values and ids, leaving out empty ones, and sends
     * it. onSuccess or onError then handles the reply.
     */
    private void submitAddress() {
        Map<String, String> addressParams = new HashMap<>();

        if (TextUtils.isEmpty(addressTypeValue) == false) {
            addressParams.put("address_type_id", addressTypeValue);
        }

        if (TextUtils.isEmpty(zipValue) == false) {
            addressParams.put("zip_code", zipValue);
        }

        if (TextUtils.isEmpty(streetValue) == false) {
            // Capitalises the first letter and lower-cases the rest, so "gran VIA" becomes "Gran
            // via". The cached streetValue changes too, while the EditText keeps its original
            // text.
            streetValue = streetValue.substring(0, 1).toUpperCase() + streetValue.substring(1).toLowerCase();
            addressParams.put("street_name", streetValue);
        }
        if (TextUtils.isEmpty(number2Value) == false) {
            addressParams.put("inner_portal_info", number2Value);
        }
        if (TextUtils.isEmpty(numberValue) == false) {
            addressParams.put("portal_number", numberValue);
        }

        if (TextUtils.isEmpty(selectedCountry) == false) {
            addressParams.put("country_id", selectedCountry);
        }
        if (TextUtils.isEmpty(selectedProvince) == false) {
            addressParams.put("state_id", selectedProvince);
        }
        if (TextUtils.isEmpty(selectedMunicipality) == false) {
            addressParams.put("municipality_id", selectedMunicipality);
        }
        if (TextUtils.isEmpty(selectedCity) == false) {
            addressParams.put("city_id", selectedCity);
        }

        showLoadingDialog(getResources().getString(R.string.automated_enrollment_sending_data), "");
        addressActivityApi.sendAddressData2(this, addressParams, this);
    }

    //
    //
    // listeners
    //
    //

    public void attachWatcher(EditText editText, final TextInputLayout textInputLayout) {
        // Errors clear as soon as the text changes. Validity is recomputed in afterTextChanged,
        // once the new text is in place, so updateContinueButton reads it.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textInputLayout.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateContinueButton();
            }
        });
    }

    /**
     * Reply to sendAddressData2: the dialog closes and the response is handed to
     * finishWithResponse.
     */
    @Override
    public void onSuccess(OnboardingResponse response) {
        dismissLoadingDialog();
        finishWithResponse(response);
    }

    /**
     * Reply to a failed submit: the error detail goes to handleRequestError after the dialog
     * closes.
     */
    @Override
    public void onError(ErrorResponse.ErrorDetail errorDetail) {
        dismissLoadingDialog();
        handleRequestError(errorDetail);
    }

    /**
     * First step of startup. It fills the street kind and province spinners from one catalogue and
     * starts the country request without closing the loading dialog, which stays up until
     * onCountries. A null list gives an empty spinner.
     */
    @Override
    public void onAddressInfo(LocationCatalog info) {
        Logger2.debug("General", "onAddressSuccess");
        streetTypes = new ArrayList<>();

        typeAddressesList = info.getAddressTypes();
        provinceList = info.getStates();

        if (typeAddressesList != null) {
            for (SelectOption option : typeAddressesList) {
                streetTypes.add(option.getTitle());
            }
        }

        ArrayAdapter<String> streetTypesArrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, streetTypes);
        streetTypesArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spTypeAddress.setPrompt(getResources().getString(R.string.enrollment_address_spinner_h));
        spTypeAddress.setAdapter(
                new SpinnerNothingSelectedAdapter(
                        streetTypesArrayAdapter,
                        R.layout.custom_spinner_row_nothing_selected,
                        AddressActivity.this));


        provinces = new ArrayList<>();

        if (provinceList != null) {
            for (SelectOption variable : provinceList) {
                provinces.add(variable.getTitle());
            }
        }


        ArrayAdapter<String> provincesArrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, provinces);
        provincesArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spProvince.setPrompt(getResources().getString(R.string.enrollment_address_spinner_h));
        spProvince.setAdapter(
                new SpinnerNothingSelectedAdapter(
                        provincesArrayAdapter,
                        R.layout.custom_spinner_row_nothing_selected,
                        AddressActivity.this));

        // Countries come after the provinces because onCountries starts the prefill, which needs
        // all of these lists.
        addressActivityApi.retrieveCountries2(this, this);
    }

    /**
     * Only the dialog closes; the country request never starts, so no prefill happens.
     */
    @Override
    public void onAddressInfoError(ErrorResponse.ErrorDetail errorDetail) {
        dismissLoadingDialog();
    }

    @Override
    public void onProvinces(LocationCatalog info) {
        dismissLoadingDialog();
    }

    @Override
    public void onProvincesError(ErrorResponse.ErrorDetail errorDetail) {
        dismissLoadingDialog();
    }

    /**
     * Result of retrieveMunicipalities and of the province prefill in applyField. It rebuilds the
     * municipality spinner, enables it and clears both municipality and city, so the user has to
     * choose again.
     */
    @Override
    public void onMunicipalities(LocationCatalog info) {

        Logger2.debug("General", "onMunicipalitySuccess");

        dismissLoadingDialog();

        municipalities = new ArrayList<>();

        municipalityList = info.getMunicipalities();

        if (municipalityList != null) {
            for (SelectOption option : municipalityList) {
                municipalities.add(option.getTitle());
            }
        }

        ArrayAdapter<String> communesArrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, municipalities);
        communesArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spMunicipality.setPrompt(getResources().getString(R.string.enrollment_address_spinner_h));
        spMunicipality.setAdapter(
                new SpinnerNothingSelectedAdapter(
                        communesArrayAdapter,
                        R.layout.custom_spinner_row_nothing_selected,
                        AddressActivity.this));

        // Enabling it is what makes refreshSpinnerLayouts show the spinner and clear the greyed
        // row.
        spMunicipality.setEnabled(true);
        selectedMunicipality = "";
        selectedCity = "";

        refreshSpinnerLayouts();
    }

    @Override
    public void onMunicipalitiesError(ErrorResponse.ErrorDetail errorDetail) {
        dismissLoadingDialog();
    }

    /**
     * Result of retrieveCities2. It rebuilds and enables the city spinner. With exactly one city
     * it selects position 1 and stores that city's id; otherwise the city stays empty.
     */
    @Override
    public void onCities(LocationCatalog info) {

        Logger2.debug("General", "onCitySuccess");

        cities = new ArrayList<>();

        cityList = info.getCities();

        if (cityList != null) {
            for (SelectOption option : cityList) {
                cities.add(option.getTitle());
            }
        }

        ArrayAdapter<String> citiesArrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, cities);
        citiesArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCity.setPrompt(getResources().getString(R.string.enrollment_address_spinner_h));
        spCity.setAdapter(
                new SpinnerNothingSelectedAdapter(
                        citiesArrayAdapter,
                        R.layout.custom_spinner_row_nothing_selected,
                        AddressActivity.this));

        spCity.setEnabled(true);

        selectedCity = "";

        if (cityList != null && cityList.size() == 1) {
            spCity.setSelection(1);
            selectedCity = cityList.get(0).getId();
        }

        refreshSpinnerLayouts();

        dismissLoadingDialog();

    }

    @Override
    public void onCitiesError(ErrorResponse.ErrorDetail errorDetail) {
        dismissLoadingDialog();
    }

    /**
     * Last catalogue step. After filling the country spinner it chooses where the form values come
     * from: previous data in the response when that data has entries, otherwise the user data.
     * selectDefaultCountry runs in either case, but changes nothing when a country id is already
     * set, as the prefill may do.
     */
    @Override
    public void onCountries(LocationCatalog info) {
        countries = new ArrayList<>();

        countriesList = info.getCountries();

        if (countriesList != null) {
            for (SelectOption option : countriesList) {
                countries.add(option.getTitle());
            }
        }

        ArrayAdapter<String> countriesArrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, countries);
        countriesArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCountry.setPrompt(getResources().getString(R.string.enrollment_address_spinner_h));
        spCountry.setAdapter(
                new SpinnerNothingSelectedAdapter(
                        countriesArrayAdapter,
                        R.layout.custom_spinner_row_nothing_selected,
                        AddressActivity.this));


        // A map with at least one entry counts as previous data; a null or empty map falls through
        // to the user data request.
        if (addressInfoResponse.getNextModule().getPreviousData() != null && addressInfoResponse.getNextModule().getPreviousData().size() > 0) {
            dismissLoadingDialog();
            prefillFromResponse();
        } else {

            addressActivityApi.getUserData2(AddressActivity.this, new OnboardingApi.UserDataListener() {
                @Override
                public void onUserData(final IdentityData info) {
                    dismissLoadingDialog();
                    ocrResult = info;
                    // The text from getCountry is treated as a full address line, and
                    // parseAddressLine splits it into street kind, street, number and extra info.
                    if (TextUtils.isEmpty(ocrResult.getCountry()) == false) {
                        streetValue = ocrResult.getCountry();
                        parseAddressLine(streetValue);
                    }

                    if (ocrResult != null && TextUtils.isEmpty(ocrResult.getDocumentNumber()) == false) {
                        // The text of getDocumentNumber is matched against province titles,
                        // ignoring case. On a match, selectSpinnerItemByName records the exact
                        // title in provinceName, and the loop turns that title into the province
                        // id; restoreFromOcr then loads the municipalities for it.
                        selectSpinnerItemByName(spProvince, selectedProvince, info.getDocumentNumber(), provinceList, provinces);

                        for (SelectOption option : provinceList) {
                            if (provinceName.toLowerCase().equals(option.getTitle().toLowerCase())) {
                                selectedProvince = option.getId() + "";
                            }
                        }
                        restoreFromOcr();
                    }
                }

                @Override
                public void onUserDataError() {
                    dismissLoadingDialog();
                }
            });
        }
        selectDefaultCountry();

        updateContinueButton();
    }

    /**
     * Titles recorded by selectSpinnerItemByName when it selects a province or city row; they keep
     * their previous value when nothing matches.
     */
    String provinceName = "", cityName = "";

    /**
     * Selects each row whose title equals destinationValue ignoring case, at title index plus one,
     * so with several matches the last one wins. For the province and city spinners it also
     * records the matched title.
     */
    private void selectSpinnerItemByName(Spinner spinner, String originId, String destinationValue, List<SelectOption> options, ArrayList<String> titles) {
        for (int j = 0; j < titles.size(); j++) {
            if (TextUtils.equals(titles.get(j).toString().toLowerCase(), destinationValue.toLowerCase())) {

                if (spinner.getId() == R.id.sp_province) {
                    provinceName = titles.get(j).toString();
                }

                if (spinner.getId() == R.id.sp_city) {
                    cityName = titles.get(j).toString();
                }

                spinner.setSelection(j + 1);
            }
        }
    }

    @Override
    public void onCountriesError(ErrorResponse.ErrorDetail errorDetail) {
        dismissLoadingDialog();
    }

    /**
     * Turns the enabled state of the municipality and city spinners into their visibility; call it
     * after any setEnabled on them.
     */
    public void refreshSpinnerLayouts() {
        updateSpinnerLayout(spMunicipality, tvMunicipality, rlMunicipality);
        updateSpinnerLayout(spCity, tvCity, rlCity);
    }

    private void updateSpinnerLayout(Spinner spinner, TextView textView, LinearLayout linearLayout) {
        if (spinner.isEnabled()) {
            showSpinner(spinner, textView, linearLayout);
        } else {
            hideSpinner(spinner, textView, linearLayout);
        }
    }

    /**
     * The spinner takes taps again, and the row behind it turns transparent and stops taking them.
     */
    private void showSpinner(Spinner spinner, TextView textView, LinearLayout linearLayout) {
        spinner.setClickable(true);
        spinner.setVisibility(View.VISIBLE);
        linearLayout.setClickable(false);
        linearLayout.setEnabled(false);
        linearLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * INVISIBLE, unlike GONE, keeps the spinner's space, so the greyed row shows in the same place
     * without the layout shifting.
     */
    private void hideSpinner(Spinner spinner, TextView textView, LinearLayout linearLayout) {
        spinner.setClickable(false);
        spinner.setVisibility(View.INVISIBLE);
        linearLayout.setClickable(true);
        linearLayout.setEnabled(true);
        linearLayout.setBackgroundColor(getResources().getColor(R.color.disabledwhite));
    }

    /**
     * When no country id is set, selects the option whose id equals "ES" ignoring case, then maps
     * the selected row's title back to its id. Exceptions, such as those from a null country list,
     * are caught and printed.
     */
    private void selectDefaultCountry() {
        if (TextUtils.isEmpty(selectedCountry) == true) {
            try {
                selectSpinnerById(spCountry, "ES", countriesList, countries);

                for (int i = 0; i < countriesList.size(); i++) {
                    if (TextUtils.equals(spCountry.getSelectedItem().toString(), countriesList.get(i).getTitle().toString())) {
                        selectedCountry = countriesList.get(i).getId();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Matches originId against option ids rather than titles, ignoring case, and selects that
     * option's index plus one.
     */
    private void selectSpinnerById(Spinner spinner, String originId, List<SelectOption> options, ArrayList<String> titles) {
        for (int j = 0; j < options.size(); j++) {
            if (TextUtils.equals(originId.toLowerCase(), options.get(j).getId().toString().toLowerCase())) {
                spinner.setSelection(j + 1);
            }
        }
    }


    /**
     * Splits an address line on whitespace. The first token is the street kind, with "C." expanded
     * to "Calle". Later tokens up to the first number form the street, that number becomes the
     * portal number, and everything after it becomes extra info. Example: "C. Mayor Alta 12 3B"
     * gives kind "Calle", street "Mayor Alta", number "12" and extra "3B". When the first token is
     * itself a number, it becomes the portal and no kind is set.
     */
    private void parseAddressLine(String address) {
        String[] tokens = address.split("\\s+");
        String street = "";
        String portal = "";
        String extraInfo = "";
        String streetType = "";
        boolean numberFound = false;

        for (int i = 0; i < tokens.length; i++) {

            tokens[i] = tokens[i].trim();


            // Accepts digits with an optional decimal part, such as "12" or "12.5". Only the first
            // number is taken, because portal stays empty only until then; a later number, as in
            // "12 3", falls to the else branch and joins the extra info.
            if (TextUtils.isEmpty(portal) == true && tokens[i].matches("\\d+(?:\\.\\d+)?")) {
                portal = tokens[i];
                numberFound = true;
            } else {
                if (numberFound) {
                    // Each token adds a leading space, which the trim below removes.
                    extraInfo += " " + tokens[i];
                } else {
                    if (i == 0) {
                        streetType = tokens[i];

                        if (streetType.equals("C.")) {
                            streetType = "Calle";
                        }

                    } else {
                        if (TextUtils.isEmpty(street) == false) {
                            street += " " + tokens[i];
                        } else {
                            street = tokens[i];
                        }
                    }
                }
            }
        }

        streetValue = street.trim();
        numberValue = portal.trim();
        number2Value = extraInfo.trim();

        // Setting text fires the watchers, so updateContinueButton runs again and rewrites these
        // caches from the fields, which now hold the same values.
        etNumber.setText(portal.trim());
        etStreet.setText(street.trim());
        etAddress2.setText(extraInfo.trim());

        // Needs typeAddressesList and streetTypes from onAddressInfo, which comes earlier on the
        // startup path.
        selectStreetKind(spTypeAddress, addressTypeValue, streetType, typeAddressesList, streetTypes);
    }

    /**
     * Matches a parsed street-kind token to an address type by longest common prefix. Prefixes are
     * tried from the whole token down to one character, and the first option in list order that
     * matches at the longest length wins, because found blocks later matches. Example with titles
     * "Calle" and "Avenida": "Avda." fails at lengths 5, 4 and 3 and matches "Avenida" at "av". An
     * empty token skips the loop and selects nothing.
     */
    private void selectStreetKind(Spinner spinner, String originId, String destinationValue, List<SelectOption> options, ArrayList<String> titles) {

        int prefixLength = destinationValue.length();
        boolean found = false;
        String foundId = "";
        // Tries ever shorter prefixes of the parsed street kind until one matches an option title
        while (prefixLength > 0) {


            for (int j = 0; j < options.size(); j++) {
                if (!found && matchesPrefix(destinationValue.substring(0, prefixLength), options.get(j).getTitle().toString(), prefixLength)) {
                    foundId = options.get(j).getId().toString();
                    found = true;
                }
            }

            // There is no break. Shorter prefixes are still tried, but found keeps the first match.
            prefixLength--;
        }

        // An empty foundId means no prefix matched, and the current street kind is kept.
        if (!TextUtils.isEmpty(foundId)) {
            addressTypeValue = foundId;
            selectSpinnerItem(spTypeAddress, foundId, foundId, typeAddressesList, streetTypes);
        }
    }

    /**
     * Compares value with the first length characters of title, both lower-cased and trimmed. When
     * title is shorter than length, substring throws and the whole title is compared instead, so a
     * title can only match prefixes no longer than itself.
     */
    static boolean matchesPrefix(String value, String title, int length) {
        try {
            title = title.toLowerCase().trim().substring(0, length);
        } catch (Exception ex) {
            title = title.toLowerCase().trim();
        }
        return TextUtils.equals(title, value.toLowerCase().trim());
    }
}
