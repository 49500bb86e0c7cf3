/*
 * Collects a user's employment data during enrollment through three dependent spinners (employment
 * status, sector, profession), an optional company name and a public-role checkbox, then submits
 * them. onCreate parses the "response" intent extra with Gson and requests the activity catalog.
 * When that catalog arrives, the status spinner is filled and any previous data in the response is
 * replayed into the form. Picking a status clears and reloads sectors, and picking a sector clears
 * and reloads professions; each catalog callback rebuilds its spinner behind a nothing-selected
 * row. The ids in activityId, sectorId and professionId decide, through updateContinueButton,
 * whether continue submits.
 */
package net.pelbeza.bankenrollment.UI.AutomatedEnrollment;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import widgets.SpinnerNothingSelectedAdapter;
import app.enrollment.api.ErrorResponse;
import app.enrollment.api.OnboardingResponse;
import app.enrollment.api.SelectOption;
import app.enrollment.api.WorkCatalog;
import net.pelbeza.bankenrollment.Domain.Enrollment.OnboardingApi;
import resources.R;

public class EmploymentActivity extends BaseActivity implements View.OnClickListener, OnboardingApi.OccupationsListener, OnboardingApi.ResponseListener, OnboardingApi.ProfessionsListener, OnboardingApi.WorkDataListener {
    private String[] statusCodes = new String[] {"4", "5", "6", "2"};
    private String[] excludedCodes = new String[] {"3"};
    //UI Elements
    Spinner employmentStatusSpinner;
    Spinner sectorSpinner;
    Spinner professionSpinner;
    private LinearLayout professionLayout;
    CheckBox publicRoleCheckBox;
    TextView whatsThisLink;
    TextView continueButton;
    TextInputLayout companyNameLayout;
    EditText companyNameInput;

    //Server Response
    private OnboardingResponse response;

    //Data
    public List<SelectOption> occupations;
    public List<SelectOption> professions;
    public List<SelectOption> activities;
    /**
     * Each title list mirrors its option list index by index and backs that spinner's adapter;
     * listeners map a picked title back to an id by scanning the options for an equal title.
     */
    public ArrayList<String> sectorNames;
    public ArrayList<String> professionNames;
    public ArrayList<String> activityNames;
    /**
     * Chosen ids as strings, where null or empty means nothing is chosen. activityId and sectorId
     * are always required to continue; professionId is required only while hasProfessions is true.
     */
    private String activityId;
    private String professionId;
    private String sectorId;
    /**
     * Ids from previous data that can only be selected once their catalogs have loaded;
     * loadOccupationsAndProfessions applies them.
     */
    private String pendingOccupationId;
    private String pendingProfessionId;

    //Helper vars
    private boolean hasProfessions = true;
    /**
     * Set by onUserInteraction and cleared by a listener once it handles a pick, so selection
     * callbacks that arrive without a preceding user interaction are ignored.
     */
    private boolean userInteracted = false;
    /**
     * Overwritten from the checkbox at submit time and sent as "true" or "false".
     */
    private boolean publicRole = false;
    /**
     * Mirrors the continue button's look; onClick submits only while this is true.
     */
    private boolean canContinue = false;
    /**
     * When true, validateCompanyName rejects an empty company name.
     */
    private boolean companyNameRequired = false;

    //Services
    OnboardingApi enrollmentService;
    /**
     * bindViews runs before any adapter exists, so its refreshSpinners call starts the sector and
     * profession spinners disabled. The parsed response is later read by restoreFromResponse and
     * by the back button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employment_data);
        initServices();
        bindViews();
        loadActivities();
        setSpinnerListeners();
        if (getIntent() != null) {
            String jsResponse = getIntent().getStringExtra("response");
            // With no "response" extra, fromJson yields null, and restoreFromResponse then returns
            // at once.
            response = new Gson().fromJson(jsResponse, OnboardingResponse.class);
            setResponse(response);
        }

    }

    /**
     * The option lists start empty so the listener loops find no entries before any catalog
     * arrives.
     */
    private void initServices() {
        enrollmentService = OnboardingApi.getInstance(this);

        professions = new ArrayList<>();
        occupations = new ArrayList<>();
        activities = new ArrayList<>();
    }
    private void bindViews() {
        companyNameLayout = findViewById(R.id.input_layout_company_name);
        companyNameInput = findViewById(R.id.et_company_name);
        employmentStatusSpinner = findViewById(R.id.sp_employment_status);
        professionSpinner = findViewById(R.id.sp_profession);
        sectorSpinner = findViewById(R.id.sp_sector_activity);
        professionLayout = findViewById(R.id.ln_profession);
        publicRoleCheckBox = findViewById(R.id.checkbox_public_role);
        whatsThisLink = findViewById(R.id.tvWhatsThis);
        continueButton = findViewById(R.id.btn_continue);
        whatsThisLink.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        findViewById(R.id.ln_back).setOnClickListener(this);
        // Every edit clears the layout's error and then re-evaluates the continue button.
        watchTextInput(companyNameInput, companyNameLayout);
        refreshSpinners();
    }
    public void watchTextInput(EditText inputEditText, final TextInputLayout layout) {
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                layout.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateContinueButton();
            }
        });
    }
    /**
     * The answer goes to onWorkData or onWorkDataError, and both of them dismiss this dialog.
     */
    private void loadActivities() {
        showLoadingDialog(getResources().getString(R.string.enrollment_address_loading_title_gen), getResources().getString(R.string.please_wait));
        enrollmentService.getWorkData2(this, this);
    }
    /**
     * Replays the next module's previous data into the form. Each entry goes through
     * applyResponseField and is then removed through the iterator, which avoids the
     * ConcurrentModificationException that removing from the map during the loop would raise. Once
     * the loop ends, the pending occupation and profession ids are resolved by
     * loadOccupationsAndProfessions.
     */
    public void restoreFromResponse() {
        if (response == null || response.getNextModule().getPreviousData() == null) return;
        HashMap<String, Object> extras = response.getNextModule().getPreviousData();
        if (extras != null) {
            Iterator it = extras.entrySet().iterator();
            while (it.hasNext()) {
                HashMap.Entry keyValue = (HashMap.Entry)it.next();
                // A null value is passed as null, which applyResponseField ignores through its
                // isEmpty checks.
                applyResponseField(keyValue.getKey().toString(), keyValue.getValue() != null ? keyValue.getValue().toString() : null);
                it.remove();
            }
            loadOccupationsAndProfessions();
            updateContinueButton();
        }
    }
    /**
     * Applies one key of previous data; any other key is ignored. An activity_id is selected at
     * once, because activities are already loaded when this runs from onWorkData. Occupation and
     * profession ids are only stored as pending because their spinners have no options yet.
     * Example: "activity_id" with "7" selects the status whose id is "7" and sets activityId to
     * "7", even when no option matches.
     */
    public void applyResponseField(String key, String value)
    {
        if (key.equals("activity_id") && !TextUtils.isEmpty(value)) {
            try {
                selectMatchingOption(employmentStatusSpinner, activityId, value, activities, activityNames);
                activityId = value;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (key.equals("occupation_id") && !TextUtils.isEmpty(value)) {
            pendingOccupationId = value;
        }

        if (key.equals("profession_id") && !TextUtils.isEmpty(value)) {
            pendingProfessionId = value;
        }

        if (key.equals("public_responsibility") && !TextUtils.isEmpty(value)) {
            // Any non-empty value other than "true" unchecks the box.
            if (value.equals("true")) {
                publicRoleCheckBox.setChecked(true);
            }
            else
            {
                publicRoleCheckBox.setChecked(false);
            }
        }

        if (key.equals("company_name") && !TextUtils.isEmpty(value)) {
            companyNameInput.setText(value);
        }
    }
    /**
     * Chains two requests to restore a saved choice: occupations for activityId, then, once they
     * arrive and a pending profession exists, professions for that activity and the restored
     * sector. Nothing happens unless both a pending occupation and an activity id are set. The
     * anonymous listeners repeat the work of onOccupations and onProfessions and then select the
     * pending ids.
     */
    private void loadOccupationsAndProfessions() {
        if (!TextUtils.isEmpty(pendingOccupationId) && !TextUtils.isEmpty(activityId)) {
            showLoadingDialog(getResources().getString(R.string.enrollment_address_loading_title_gen), getResources().getString(R.string.please_wait));
            enrollmentService.retrieveOccupations2(this, activityId, new OnboardingApi.OccupationsListener() {
                @Override
                public void onOccupations(WorkCatalog catalog) {
                    occupations = catalog.getOccupations();
                    sectorNames = new ArrayList<String>();
                    for (SelectOption option : occupations) {
                        sectorNames.add(option.getTitle());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(EmploymentActivity .this, android.R.layout.simple_spinner_item, sectorNames);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sectorSpinner.setPrompt(getResources().getString(R.string.enrollment_address_spinner_h));
                    sectorSpinner.setAdapter(new SpinnerNothingSelectedAdapter(adapter, R.layout.custom_spinner_row_nothing_selected, EmploymentActivity.this));
                    sectorSpinner.setEnabled(true);
                    // Reset exactly as onOccupations does; sectorId is then set to the pending id
                    // even if no option matched it.
                    sectorId = "";
                    professionId = "";
                    professionSpinner.setEnabled(false);
                    refreshSpinners();
                    selectMatchingOption(sectorSpinner, sectorId, pendingOccupationId, occupations, sectorNames);
                    sectorId = pendingOccupationId;
                    updateContinueButton();
                    dismissLoadingDialog();

                    // Professions depend on the sector, so this request is issued only after
                    // sectorId has been set.
                    if (!TextUtils.isEmpty(pendingProfessionId) && !TextUtils.isEmpty(sectorId) && !TextUtils.isEmpty(activityId)) {
                        showLoadingDialog(getResources().getString(R.string.enrollment_address_loading_title_gen), getResources().getString(R.string.please_wait));
                        enrollmentService.retrieveProfessions2(EmploymentActivity.this, activityId, sectorId, new OnboardingApi.ProfessionsListener() {
                            @Override
                            public void onProfessions(WorkCatalog catalog) {
                                professionNames = new ArrayList<String>();
                                professions = catalog.getProfessions();
                                if (professions != null) {
                                    for (SelectOption option : professions) {
                                        professionNames.add(option.getTitle());
                                    }
                                }
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(EmploymentActivity.this, android.R.layout.simple_spinner_item, professionNames);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                professionSpinner.setPrompt(getResources().getString(R.string.enrollment_address_spinner_h));
                                professionSpinner.setAdapter(new SpinnerNothingSelectedAdapter(adapter, R.layout.custom_spinner_row_nothing_selected, EmploymentActivity.this));
                                professionSpinner.setEnabled(true);
                                professionId = "";
                                refreshSpinners();
                                selectMatchingOption(professionSpinner, professionId, pendingProfessionId, professions, professionNames);
                                professionId = pendingProfessionId;

                                // An empty list hides the profession row and lets continue pass
                                // without a profession.
                                if (professionNames.size() == 0) {
                                    professionLayout.setVisibility(View.GONE);
                                    hasProfessions = false;
                                }
                                else {
                                    professionLayout.setVisibility(View.VISIBLE);
                                    hasProfessions = true;
                                    // A single profession is picked automatically: row 1 is the
                                    // first option after the nothing-selected row, and its id
                                    // replaces the pending one.
                                    if (professions.size() ==1) {
                                        professionSpinner.setSelection(1);
                                        professionId = professions.get(0).getId();
                                    }
                                }
                                updateContinueButton();
                                dismissLoadingDialog();
                            }

                            @Override
                            public void onProfessionsError(ErrorResponse.ErrorDetail error) {
                                updateContinueButton();
                                dismissLoadingDialog();
                            }
                        });
                    }
                    // Evaluated with the sector just set; the profession callback evaluates it
                    // again when it runs.
                    updateContinueButton();
                }

                @Override
                public void onOccupationsError(ErrorResponse.ErrorDetail error) {
                    updateContinueButton();
                    dismissLoadingDialog();
                }
            });
        }
    }
    /**
     * Answered by onOccupations or onOccupationsError on this activity.
     */
    private void loadOccupations() {
        showLoadingDialog(getResources().getString(R.string.enrollment_address_loading_title_gen), getResources().getString(R.string.please_wait));
        enrollmentService.retrieveOccupations2(this, activityId, this);
    }
    /**
     * Uses both the chosen status and sector; answered by onProfessions or onProfessionsError.
     */
    private void loadProfessions() {
        showLoadingDialog(getResources().getString(R.string.enrollment_address_loading_title_gen), getResources().getString(R.string.please_wait));
        enrollmentService.retrieveProfessions2(this, activityId, sectorId, this);
    }
    /**
     * Selects in spinner the option whose id equals targetId, matching its title against
     * titles. The spinner position is the index plus one because of the nothing-selected row.
     * Example: a title found at titles index 2 gives setSelection(3). With no match the
     * selection is left as it was. With duplicate titles the last one wins. currentId is not read.
     */
    private void selectMatchingOption(Spinner spinner, String currentId, String targetId, List<SelectOption> options, ArrayList<String> titles) {
        //Find original option and name from id
        for (int optionIndex = 0 ; options != null && optionIndex < options.size(); optionIndex++) {
            if (TextUtils.equals(targetId, options.get(optionIndex).getId().toString())) {
                //Find relative positioning in array
                for (int titleIndex = 0; titleIndex < titles.size(); titleIndex++) {
                    if (TextUtils.equals(options.get(optionIndex).getTitle(), titles.get(titleIndex).toString())) {
                        spinner.setSelection(titleIndex+1);

                    }
                }
            }
        }
    }
    /**
     * The framework calls this on touch, key and trackball events before dispatching them, so a
     * user's spinner pick sets the flag before its onItemSelected runs.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        userInteracted = true;
    }
    /**
     * Each listener turns the picked row's title back into an id by scanning its option list. A
     * later equal title overwrites an earlier match, and a title with no match is kept as the id
     * string. Exceptions are swallowed, which leaves the state as it was when the throw happened.
     */
    private void setSpinnerListeners() {
        sectorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (userInteracted) {
                        String selectedIdCurrent = sectorId;
                        // Example: picking the title "Retail" whose option has id 12 first stores
                        // "Retail", and the loop then turns it into "12".
                        sectorId = parent.getItemAtPosition(position).toString();
                        for (SelectOption option : occupations) {
                            if (sectorId.equals(option.getTitle())) {
                                sectorId = option.getId()+"";
                            }
                        }
                        // Disabling the profession spinner here is what lets the check below
                        // request professions for the new sector, and clearing professionId keeps
                        // a stale profession from being submitted.
                        if (selectedIdCurrent != sectorId) {
                            professionSpinner.setEnabled(false);
                            professionId = "";
                            refreshSpinners();
                        }
                        if (!TextUtils.isEmpty(sectorId) && !TextUtils.isEmpty(activityId) && !professionSpinner.isEnabled()){
                            loadProfessions();
                        }
                        updateContinueButton();
                        // Cleared so that the programmatic selection made when professions load is
                        // not treated as a user pick.
                        userInteracted = false;
                    }
                } catch (Exception e) {
                    //Keep blank
                }
            }
        });
        professionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (userInteracted) {
                        // Same title-to-id lookup as for sectors. A profession change needs no
                        // further request, only a button update.
                        professionId = parent.getItemAtPosition(position).toString();
                        userInteracted = false;
                        for(SelectOption option: professions){
                            if(professionId.equals(option.getTitle())){
                                professionId = option.getId()+"";
                            }
                        }
                        updateContinueButton();
                    }
                } catch (Exception e) {
                    //Keep blank
                }
            }
        });
        employmentStatusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (userInteracted) {
                    try {
                        if (activities != null) {
                            String selectedIdCurrent = activityId;
                            activityId = parent.getItemAtPosition(position).toString();
                            
                            for(SelectOption option: activities){
                                if(activityId.equals(option.getTitle())){
                                    activityId = option.getId()+"";
                                }
                            }

                            // Clearing both dependent levels drops the sector and profession of
                            // the previous status. Disabling the sector spinner is what allows
                            // loadOccupations below to run.
                            if (selectedIdCurrent != activityId) {
                                sectorSpinner.setEnabled(false);
                                sectorId = "";
                                professionSpinner.setEnabled(false);
                                professionId = "";
                                refreshSpinners();
                            }
                            // activities being non-null is checked above, but the request itself
                            // needs only a non-empty activityId.
                            if (!TextUtils.isEmpty(activityId) && !sectorSpinner.isEnabled()) {
                                loadOccupations();
                            }
                            updateContinueButton();
                            userInteracted = false;
                        }
                    } catch (Exception e) {
                        //Keep blank
                    }
                }
            }
        });
    }
    /**
     * Continue is allowed only with a status, a sector, a profession when the list has any, and a
     * valid company name; canContinue and the button's look always change together.
     * validateCompanyName may also flag the company field with an error on each call.
     */
    private void updateContinueButton() {
        if (isProfessionValid() && !TextUtils.isEmpty(activityId) && !TextUtils.isEmpty(sectorId) && validateCompanyName()) {
            canContinue = true;
            continueButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_tos_selector));
        }
        else {
            canContinue = false;
            continueButton.setBackgroundColor(getResources().getColor(R.color.btn_disabled_white));
        }
    }
    /**
     * Returns true when the current sector has no professions, so an empty professionId does not
     * block continue.
     */
    private boolean isProfessionValid() {
        if (hasProfessions) {
            return !TextUtils.isEmpty(professionId);
        }
        else {
            return true;
        }

    }

    /**
     * Continue does nothing while canContinue is false. Back hands the response's previous module
     * to navigateBack.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btn_continue)
        {
            if (canContinue) {
                submitEnrollment();
            }
        }
        else if (id == R.id.tvWhatsThis) {
            showWhatsThisDialog();
        }
        else if (id == R.id.ln_back) {
            navigateBack(this.response.getPrevModule());
        }
    }
    /**
     * Shows an explanatory layout in a dialog that closes on its single positive button or on a
     * touch outside it.
     */
    private void showWhatsThisDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.custom_alert_dialog_what, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setPositiveButton(R.string.understand, new DialogInterface.OnClickListener() {


            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setView(view);
        alertDialog.show();
    }
    /**
     * Builds the request from the stored ids and leaves out empty ones. Example: activity "2",
     * sector "12", no profession, box unchecked and no company gives activity_id=2,
     * occupation_id=12 and public_responsibility=false. activityId is also saved under "wsID" in
     * the default shared preferences with a synchronous commit before the request. The result
     * arrives at onSuccess or onError.
     */
    private void submitEnrollment() {
        if(validateCompanyName()) {
            Map<String, String> params = new HashMap<String, String>();
            if (!TextUtils.isEmpty(sectorId)) {
                params.put("occupation_id", sectorId);
            }
            if (!TextUtils.isEmpty(professionId)) {
                params.put("profession_id", professionId);
            }
            if (!TextUtils.isEmpty(activityId)) {
                params.put("activity_id", activityId);
            }
            publicRole = publicRoleCheckBox.isChecked();
            params.put("public_responsibility",  publicRole +"");
            if (!TextUtils.isEmpty(companyNameInput.getText().toString())) {
                params.put("company_name",  companyNameInput.getText().toString());
            }
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("wsID", activityId);
            editor.commit();

            showLoadingDialog(getResources().getString(R.string.automated_enrollment_sending_data), "");
            enrollmentService.sendWorkData2(this, params, this);

        }
    }

    /**
     * Hands the server's next step to finishWithResponse.
     */
    @Override
    public void onSuccess(OnboardingResponse response) {
        dismissLoadingDialog();
        finishWithResponse(response);
    }

    /**
     * The form keeps its values, so the user can retry after handleRequestError.
     */
    @Override
    public void onError(ErrorResponse.ErrorDetail error) {
        dismissLoadingDialog();
        handleRequestError(error);
    }

    /**
     * Fills the status spinner from the catalog's activities behind a nothing-selected row.
     * restoreFromResponse runs only after that, because applyResponseField needs activities and
     * activityNames to select the saved status.
     */
    @Override
    public void onWorkData(WorkCatalog catalog) {
        dismissLoadingDialog();
        activities = catalog.getActivities();
        activityNames = new ArrayList<String>();
        for (SelectOption option : activities) {
            activityNames.add(option.getTitle());
        }
        ArrayAdapter<String> occupationAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, activityNames);
        occupationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        employmentStatusSpinner.setPrompt(getResources().getString(R.string.enrollment_address_spinner_h));
        employmentStatusSpinner.setAdapter(new SpinnerNothingSelectedAdapter(occupationAdapter, R.layout.custom_spinner_row_nothing_selected, this));
        restoreFromResponse();
        updateContinueButton();
    }

    /**
     * On failure no spinner has options, so the button stays disabled.
     */
    @Override
    public void onWorkDataError() {
        updateContinueButton();
        dismissLoadingDialog();
    }

    /**
     * Returns true whenever companyNameRequired is false; otherwise an empty field returns false
     * and is marked with an error.
     */
    private boolean validateCompanyName() {
        if (companyNameRequired && TextUtils.isEmpty(companyNameInput.getText().toString())) {
            companyNameInput.setError("Debes completar este campo");
            return false;
        }
        return true;
    }
    /**
     * Runs after every adapter or enabled change so that clickability follows enablement on both
     * dependent spinners.
     */
    public void refreshSpinners() {
        refreshSpinner(sectorSpinner);
        refreshSpinner(professionSpinner);
    }
    /**
     * A spinner stays usable only if it has an adapter and is enabled; otherwise it is made both
     * disabled and unclickable.
     */
    private void refreshSpinner(Spinner spinner) {
        if (spinner.getAdapter() != null && spinner.isEnabled() == true) {
            enableSpinner(spinner);
        }
        else {
            disableSpinner(spinner);
        }
    }

    private void enableSpinner(Spinner spinner) {
        spinner.setClickable(true);
        spinner.setEnabled(true);
    }

    private void disableSpinner(Spinner spinner) {
        spinner.setClickable(false);
        spinner.setEnabled(false);
    }

    /**
     * Replaces the sector options for the current status and enables the sector spinner. It resets
     * the sector and profession ids so the user must pick again, and professions stay disabled
     * until a sector is chosen.
     */
    @Override
    public void onOccupations(WorkCatalog catalog) {
        occupations = catalog.getOccupations();
        sectorNames = new ArrayList<String>();
        for (SelectOption option : occupations) {
            sectorNames.add(option.getTitle());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sectorNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sectorSpinner.setPrompt(getResources().getString(R.string.enrollment_address_spinner_h));
        sectorSpinner.setAdapter(new SpinnerNothingSelectedAdapter(adapter, R.layout.custom_spinner_row_nothing_selected, this));
        sectorSpinner.setEnabled(true);
        sectorId = "";
        professionId = "";
        professionSpinner.setEnabled(false);
        refreshSpinners();
        updateContinueButton();
        dismissLoadingDialog();
    }

    /**
     * The sector spinner stays disabled from the status change, so the user must pick a status
     * again to retry.
     */
    @Override
    public void onOccupationsError(ErrorResponse.ErrorDetail error) {
        updateContinueButton();
        dismissLoadingDialog();
    }

    /**
     * Replaces the profession options for the chosen sector; a null list is treated as empty.
     * professionId is reset so a new pick is needed, unless exactly one profession exists.
     */
    @Override
    public void onProfessions(WorkCatalog catalog) {
        professions = catalog.getProfessions();
        professionNames = new ArrayList<String>();
        if (professions != null) {
            for (SelectOption option : professions) {
                professionNames.add(option.getTitle());
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, professionNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        professionSpinner.setPrompt(getResources().getString(R.string.enrollment_address_spinner_h));
        professionSpinner.setAdapter(new SpinnerNothingSelectedAdapter(adapter, R.layout.custom_spinner_row_nothing_selected, this));
        professionSpinner.setEnabled(true);
        professionId = "";
        refreshSpinners();
        // No professions hides the row and sets hasProfessions to false, so isProfessionValid
        // passes without a profession.
        if (professionNames.size() == 0) {
            professionLayout.setVisibility(View.GONE);
            hasProfessions = false;
        }
        else {
            professionLayout.setVisibility(View.VISIBLE);
            hasProfessions = true;
            if (professions.size() == 1) {
                professionSpinner.setSelection(1);
                professionId = professions.get(0).getId();
            }
        }
        updateContinueButton();
        dismissLoadingDialog();
    }

    /**
     * The profession spinner stays disabled after a failed load; picking a sector again retries
     * the request.
     */
    @Override
    public void onProfessionsError(ErrorResponse.ErrorDetail error) {
        updateContinueButton();
        dismissLoadingDialog();
    }
}
