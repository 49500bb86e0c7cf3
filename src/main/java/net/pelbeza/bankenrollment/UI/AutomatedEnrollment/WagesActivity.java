/*
 * Collects a wage and foreign-tax questionnaire for the enrollment flow, validates it and sends it
 * as a map of string values. onCreate reads the previous step's JSON response, seeds the inputs
 * with placeholder zeros and asks OnboardingApi for the country catalog. When the catalog arrives,
 * onCountries fills the spinner and then replays the previous answers into the form. Every text or
 * checkbox change re-reads the inputs into cached strings and re-runs isValid to style the
 * continue button. Continue runs validateAll, which shows errors, and on success submitData sends
 * the cached values; the reply comes back through onSuccess or onError.
 */
package net.pelbeza.bankenrollment.UI.AutomatedEnrollment;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

import app.enrollment.api.ErrorResponse;
import app.enrollment.api.LocationCatalog;
import app.enrollment.api.OnboardingResponse;
import app.enrollment.api.SelectOption;

import app.util.DialogUtils;
import app.util.ValidationUtils;

import widgets.SpinnerNothingSelectedAdapter;

import resources.R;

import net.pelbeza.bankenrollment.Domain.Enrollment.OnboardingApi;

public class WagesActivity extends BaseActivity implements View.OnClickListener, OnboardingApi.CountriesListener, OnboardingApi.ResponseListener {
    EditText fixedIncomeInput, fixedOutcomeInput, paymentsInput, otherFixedOutcomeInput;
    com.google.android.material.textfield.TextInputLayout fixedIncomeLayout, fixedOutcomeLayout, paymentsLayout, otherFixedOutcomeLayout;
    CheckBox otherVariableIncomesCheckbox, receiveForeignTransferCheckbox, sendForeignTransferCheckbox, foreignTaxCheckbox;
    TextView continueButton;
    Spinner countrySpinner;
    LinearLayout countryLayout;
    TextView whatsThisView;

    /**
     * Parsed from the "response" intent extra; it supplies previous answers for fillFromResponse
     * and the previous module for the back link.
     */
    private OnboardingResponse enrollmentResponse;

    OnboardingApi enrollmentManager;

    /**
     * countryOptions holds catalog entries with id and title; countryNames holds only their
     * titles, in the same order, as the spinner's data.
     */
    public List<SelectOption> countryOptions;
    public ArrayList<String> countryNames;

    /**
     * Mirrors the last isValid result computed by updateContinueState; onClick reads it instead of
     * re-validating silently.
     */
    private boolean continueEnabled = false;
    /**
     * Snapshots of the four inputs, refreshed by updateContinueState; validation and submitData
     * read these, not the views.
     */
    private String fixedIncomeText, fixedOutcomeText, otherFixedOutcomeText, paymentsText;
    /**
     * Normally an option id, but the spinner listener leaves a title here when no option title
     * matches the chosen item.
     */
    private String selectedCountryId = ""; // Guardar el ID del país seleccionado
    /**
     * Set by onUserInteraction and cleared after one spinner event, so selections made by code,
     * such as those from selectCountry, are ignored.
     */
    private boolean userInteracted = false;

    /**
     * Flags for which amounts must be non-zero and well formed; all start false and only
     * applyWsProfile changes them.
     */
    private boolean validateFixedIncome = false;
    private boolean validatePayments = false;
    private boolean validateFixedOutcome = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wages);
        bindViews();

        // Registers the country and data listeners on this activity; the later requests report
        // back through onCountries, onSuccess and their error methods.
        enrollmentManager = OnboardingApi.getInstance(this);

        countryOptions = new ArrayList<SelectOption>();
        if (getIntent() != null) {
            // If the extra is missing, fromJson receives null and returns null, and
            // fillFromResponse then returns at once.
            enrollmentResponse = new Gson().fromJson(getIntent().getStringExtra("response"), OnboardingResponse.class);
            setResponse(enrollmentResponse);
        }
        // Must follow bindViews, because it attaches listeners to the bound views and starts the
        // country request.
        setupListeners();

        updateContinueState();
        // Runs after the first updateContinueState, which therefore used all-false flags; the
        // chosen profile first counts at the next state update, for example when fillFromResponse
        // ends or a field changes.
        applyWsProfile();
    }

    private void bindViews() {
        fixedIncomeInput = findViewById(R.id.et_fixed_income);
        fixedOutcomeInput = findViewById(R.id.et_fixed_outcome);
        paymentsInput = findViewById(R.id.et_number_payments);
        otherFixedOutcomeInput = findViewById(R.id.et_other_fixed_outcome);

        fixedIncomeLayout = findViewById(R.id.input_layout_fixed_income);
        fixedOutcomeLayout = findViewById(R.id.input_layout_fixed_outcome);
        paymentsLayout = findViewById(R.id.input_layout_number_payments);
        otherFixedOutcomeLayout = findViewById(R.id.input_layout_other_fixed_outcome);

        otherVariableIncomesCheckbox = findViewById(R.id.checbox_wages_1);
        receiveForeignTransferCheckbox = findViewById(R.id.checbox_wages_2);
        sendForeignTransferCheckbox = findViewById(R.id.checbox_wages_3);
        foreignTaxCheckbox = findViewById(R.id.checbox_wages_4);

        continueButton = findViewById(R.id.btn_continue);
        countrySpinner = findViewById(R.id.sp_countries);
        countryLayout = findViewById(R.id.ln_countries);
        whatsThisView = findViewById(R.id.tvWhatsThis);
        whatsThisView.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        findViewById(R.id.ln_back).setOnClickListener(this);

    }

    /**
     * Only called from onCountries, after populateCountries, so that selectCountry can find the
     * spinner entries for a saved country id.
     */
    public void fillFromResponse() {

        if (enrollmentResponse == null || enrollmentResponse.getNextModule().getPreviousData() == null) return;
        HashMap<String, Object> fields = enrollmentResponse.getNextModule().getPreviousData();
        if (fields != null) {
            // Values are passed as strings, with null kept as null; applyField ignores null or
            // empty values, so such fields keep their defaults.
            for (Map.Entry<String, Object> entry : fields.entrySet())
                applyField(entry.getKey().toString(), entry.getValue() != null ? entry.getValue().toString() : null, fields);
        }
        updateContinueState();
    }

    /**
     * Matches the key against each known field; the whole map is passed so that dependent values,
     * such as a quantity or a country id, can be read beside their flag.
     */
    public void applyField(String key, String value, HashMap<String, Object> fields) {

        if (key.equals("net_monthly_fixed_income") && !TextUtils.isEmpty(value))
            fixedIncomeInput.setText(value);

        // The stored "net_monthly_variable_income" value is written to fixedOutcomeInput, the same
        // key that submitData sends from that input.
        if (key.equals("net_monthly_variable_income") && !TextUtils.isEmpty(value))
            fixedOutcomeInput.setText(value);

        if (key.equals("payments_number") && !TextUtils.isEmpty(value))
            paymentsInput.setText(value);

        // Only the exact text "true" checks the box; any other non-empty value, such as "false" or
        // "1", unchecks it. Changing the check state fires the listener set in
        // setupCheckboxListeners, which toggles visibility and re-evaluates the form.
        if (key.equals("other_variable_incomes") && !TextUtils.isEmpty(value)) {
            if (value.equals("true")) {
                otherVariableIncomesCheckbox.setChecked(true);
                try {
                    // A missing quantity key makes get return null and toString throw; the
                    // exception is swallowed and the input keeps its "0,00" default.
                    otherFixedOutcomeInput.setText(fields.get("other_variable_incomes_quantity").toString());
                } catch (Exception ignored) {
                }
            } else {
                otherVariableIncomesCheckbox.setChecked(false);
            }
        }

        if (key.equals("receive_foreign_risk_transfer") && !TextUtils.isEmpty(value)) {
            if (value.equals("true")) {
                receiveForeignTransferCheckbox.setChecked(true);
            } else {
                receiveForeignTransferCheckbox.setChecked(false);
            }
        }

        if (key.equals("send_foreign_risk_transfer") && !TextUtils.isEmpty(value)) {
            if (value.equals("true")) {
                sendForeignTransferCheckbox.setChecked(true);
            } else {
                sendForeignTransferCheckbox.setChecked(false);
            }
        }

        if (key.equals("foreign_tax_obligations") && !TextUtils.isEmpty(value)) {
            if (value.equals("true")) {
                foreignTaxCheckbox.setChecked(true);
                try {
                    // If this key is missing, the NullPointerException lands in the catch below,
                    // selectedCountryId is left unchanged and the country check fails until the
                    // user picks one.
                    final String option = fields.get("foreign_tax_obligations_country_id").toString();
                    selectCountry(countrySpinner, selectedCountryId, option, countryOptions, countryNames);
                    // Assigned directly because the spinner listener ignores the selection made by
                    // code, since userInteracted is false then.
                    selectedCountryId = option;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                foreignTaxCheckbox.setChecked(false);
            }
        }

    }

    /**
     * Finds the option whose id text equals option, then the countryNames index with that option's
     * title; index j becomes spinner position j + 1, so index 0 maps to position 1, matching the
     * wrapping adapter installed in populateCountries. If titles repeat, the last match wins.
     */
    private void selectCountry(Spinner countrySpinner, String selectedCountryId, String option, List<SelectOption> countryOptions, ArrayList<String> countryNames) {
        for (int i = 0; i < countryOptions.size(); i++) {
            if (TextUtils.equals(option, countryOptions.get(i).getId().toString()))
                for (int j = 0; j < countryNames.size(); j++) {
                    if (TextUtils.equals(countryOptions.get(i).getTitle(), countryNames.get(j).toString()))
                        countrySpinner.setSelection(j + 1);
                }
        }
    }


    private void setupListeners() {
        // Field behaviour is attached before the defaults are set, so each default setText already
        // fires the watcher and updateContinueState.
        setDefaultValues();
        setupCheckboxListeners();
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Acts only on a selection that follows a user touch; countryOptions is null when
                // the catalog had no country list.
                if (userInteracted && countryOptions != null) {
                    // The adapter item is a title; the loop below swaps it for the id of the
                    // option with that title. For an item titled like an option with id 34,
                    // selectedCountryId ends as "34".
                    selectedCountryId = parent.getItemAtPosition(position).toString();
                    for (SelectOption option : countryOptions)
                        if (selectedCountryId.equals(option.getTitle()))
                            selectedCountryId = String.valueOf(option.getId());
                    updateContinueState();
                    userInteracted = false;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // This dialog is dismissed in onCountries or onCountriesError when the catalog request
        // ends.
        showLoadingDialog(getResources().getString(R.string.enrollment_address_loading_title_gen), getResources().getString(R.string.please_wait));
        enrollmentManager.retrieveCountries2(this, this);

    }

    private void setDefaultValues() {
        attachFieldBehavior(fixedIncomeInput, fixedIncomeLayout);
        attachFieldBehavior(fixedOutcomeInput, fixedOutcomeLayout);
        attachFieldBehavior(paymentsInput, paymentsLayout);
        attachFieldBehavior(otherFixedOutcomeInput, otherFixedOutcomeLayout);

        // The amount fields use a comma decimal text as their zero placeholder and payments uses
        // "0"; isEmptyValue treats both as empty, and attachFieldBehavior clears and restores them
        // on focus.
        fixedIncomeInput.setText("0,00");
        fixedOutcomeInput.setText("0,00");
        otherFixedOutcomeInput.setText("0,00");
        paymentsInput.setText("0");

    }

    private void setupCheckboxListeners() {
        otherVariableIncomesCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    otherFixedOutcomeLayout.setVisibility(View.VISIBLE);
                } else {
                    // GONE removes the row from the layout; the country row below is made
                    // INVISIBLE instead, so it keeps its space.
                    otherFixedOutcomeLayout.setVisibility(View.GONE);
                }

                // Re-run because validateOtherIncome only checks the extra amount while this box
                // is checked.
                updateContinueState();
            }
        });

        foreignTaxCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    countryLayout.setVisibility(View.VISIBLE);
                } else {
                    countryLayout.setVisibility(View.INVISIBLE);
                }

                // Re-run because isForeignTaxValid demands a country only while this box is
                // checked; selectedCountryId is not cleared on uncheck, so a later re-check keeps
                // the earlier country.
                updateContinueState();
            }
        });
    }

    private void populateCountries(LocationCatalog catalog) {

        countryNames = new ArrayList<String>();
        // Replaces the empty list made in onCreate; if the catalog has no countries this becomes
        // null and countryNames stays empty.
        countryOptions = catalog.getCountries();
        if (countryOptions != null)
            for (SelectOption o : countryOptions)
                countryNames.add(o.getTitle());


        ArrayAdapter<String> arrayAdapterCity = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, countryNames);
        arrayAdapterCity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setPrompt(getResources().getString(R.string.enrollment_address_spinner_h));
        // The plain adapter is wrapped so the spinner can show a separate nothing-selected row;
        // selectCountry relies on positions of this wrapper.
        countrySpinner.setAdapter(new SpinnerNothingSelectedAdapter(arrayAdapterCity, R.layout.custom_spinner_row_nothing_selected, this));

    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Called by Android for touch, key and trackball events on this activity, before they are
        // dispatched.
        userInteracted = true;
    }


    /**
     * Copies each input into its cached string, with an empty input cached as "", then sets
     * continueEnabled and the button's look from isValid.
     */
    private void updateContinueState() {
        if (!TextUtils.isEmpty(fixedIncomeInput.getText().toString()))
            fixedIncomeText = fixedIncomeInput.getText().toString();
        else
            fixedIncomeText = "";

        if (!TextUtils.isEmpty(fixedOutcomeInput.getText().toString()))
            fixedOutcomeText = fixedOutcomeInput.getText().toString();
        else
            fixedOutcomeText = "";

        if (!TextUtils.isEmpty(otherFixedOutcomeInput.getText().toString()))
            otherFixedOutcomeText = otherFixedOutcomeInput.getText().toString();
        else
            otherFixedOutcomeText = "";

        if (!TextUtils.isEmpty(paymentsInput.getText().toString()))
            paymentsText = paymentsInput.getText().toString();
        else
            paymentsText = "";

        if (isValid()) {
            continueEnabled = true;
            // Enabled and disabled states are shown only by background; the button stays clickable
            // and onClick decides what a tap does.
            continueButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_tos_selector));
        } else {
            continueEnabled = false;
            continueButton.setBackgroundColor(getResources().getColor(R.color.btn_disabled_white));
        }
    }

    /**
     * Returns false only when the foreign-tax box is checked and no country id is stored.
     */
    public boolean isForeignTaxValid() {
        if (foreignTaxCheckbox.isChecked()) {
            if (TextUtils.isEmpty(selectedCountryId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks the extra amount only while its box is checked: empty text, then format, then sign.
     * It writes the error text on its layout as it goes, even when called from isValid, so this
     * error can show before Continue is tapped.
     */
    public boolean validateOtherIncome() {
        if (otherVariableIncomesCheckbox.isChecked()) {
            if (TextUtils.isEmpty(otherFixedOutcomeText)) {
                otherFixedOutcomeLayout.setError(getResources().getString(R.string.enrollment_address_param_error));
                return false;
            }
            if (!ValidationUtils.isValidAmount(otherFixedOutcomeText)) {
                otherFixedOutcomeLayout.setError(getResources().getString(R.string.enrollment_address_param_error_char));
                return false;
            }
            try {
                // Text such as "12,50" does not parse as an int; the exception is swallowed and
                // only plain integer text such as "-3" reaches the sign check.
                int selectedAmount = Integer.parseInt(otherFixedOutcomeText);
                if (selectedAmount < 0) {
                    otherFixedOutcomeLayout.setError(getResources().getString(R.string.enrollment_address_param_error_zero));
                    return false;
                }
            } catch (Exception e) {
            }
        }
        return true;
    }

    /**
     * Treats the placeholder texts as missing, so a required field left at "0,00" or "0" fails;
     * for example, fixed income at "0,00" with validateFixedIncome true gets the empty-field
     * error.
     */
    public boolean isEmptyValue(String value) {
        return TextUtils.isEmpty(value) || TextUtils.equals(value, "0,00") || TextUtils.equals(value, "0");
    }

    /**
     * Same checks as isValid, but it also shows the messages: a toast for the country and an error
     * on each failing layout. Every check runs, with no early return, so all faulty fields are
     * marked in one pass.
     */
    private boolean validateAll() {

        boolean allCorrect = true;

        if (!isForeignTaxValid()) {
            Toast.makeText(this, getResources().getString(R.string.enrollment_address_param_error_country), Toast.LENGTH_LONG).show();
            allCorrect = false;
        }

        if (!validateOtherIncome())
            allCorrect = false;

        // The else-if gives one message per field, empty before format; the sign check below can
        // then replace it.
        if (validateFixedIncome && isEmptyValue(fixedIncomeText)) {
            fixedIncomeLayout.setError(getResources().getString(R.string.enrollment_address_param_error));
            allCorrect = false;
        } else if (validateFixedIncome && !ValidationUtils.isValidAmount(fixedIncomeText)) {
            fixedIncomeLayout.setError(getResources().getString(R.string.enrollment_address_param_error_char));
            allCorrect = false;
        }

        // The sign check runs whatever the profile flags say, but only for text that parses as an
        // int.
        try {
            int selectedAmount = Integer.parseInt(fixedIncomeText);
            if (selectedAmount < 0) {
                fixedIncomeLayout.setError(getResources().getString(R.string.enrollment_address_param_error_zero));
                allCorrect = false;
            }
        } catch (Exception e) {
        }

        if (validateFixedOutcome && isEmptyValue(fixedOutcomeText)) {
            fixedOutcomeLayout.setError(getResources().getString(R.string.enrollment_address_param_error));
            allCorrect = false;
        } else if (validateFixedOutcome && !ValidationUtils.isValidAmount(fixedOutcomeText)) {
            fixedOutcomeLayout.setError(getResources().getString(R.string.enrollment_address_param_error_char));
            allCorrect = false;
        }

        try {
            int selectedAmount = Integer.parseInt(fixedOutcomeText);
            if (selectedAmount < 0) {
                fixedOutcomeLayout.setError(getResources().getString(R.string.enrollment_address_param_error_zero));
                allCorrect = false;
            }
        } catch (Exception e) {
        }


        // Payments are checked with isValidNumber rather than isValidAmount, matching its
        // whole-number "0" placeholder.
        if (validatePayments && isEmptyValue(paymentsText)) {
            paymentsLayout.setError(getResources().getString(R.string.enrollment_address_param_error));
            allCorrect = false;
        } else if (validatePayments && !ValidationUtils.isValidNumber(paymentsText)) {
            paymentsLayout.setError(getResources().getString(R.string.enrollment_address_param_error_char));
            allCorrect = false;
        }

        try {
            int selectedAmount = Integer.parseInt(paymentsText);
            if (selectedAmount < 0) {
                paymentsLayout.setError(getResources().getString(R.string.enrollment_address_param_error_zero));
                allCorrect = false;
            }
        } catch (Exception e) {
        }

        return allCorrect;

    }



    /**
     * Silent twin of validateAll used for the button state; apart from the error set in
     * validateOtherIncome it shows nothing.
     */
    private boolean isValid() {

        boolean allCorrect = true;

        if (!isForeignTaxValid())
            allCorrect = false;

        if (!validateOtherIncome())
            allCorrect = false;

        // && binds tighter than ||, so this reads (flag and empty) or (flag and malformed): with
        // the flag false the field never fails here.
        if (validateFixedIncome && isEmptyValue(fixedIncomeText) || validateFixedIncome && !ValidationUtils.isValidAmount(fixedIncomeText)) {
            allCorrect = false;
        }

        try {
            int selectedAmount = Integer.parseInt(fixedIncomeText);
            if (selectedAmount < 0) {
                allCorrect = false;
            }
        } catch (Exception e) {
        }

        if (validateFixedOutcome && isEmptyValue(fixedOutcomeText) || validateFixedOutcome && !ValidationUtils.isValidAmount(fixedOutcomeText)) {
            allCorrect = false;
        }

        try {
            int selectedAmount = Integer.parseInt(fixedOutcomeText);
            if (selectedAmount < 0) {
                allCorrect = false;
            }
        } catch (Exception e) {
        }


        if (validatePayments && isEmptyValue(paymentsText) || validatePayments && !ValidationUtils.isValidNumber(paymentsText)) {
            allCorrect = false;
        }

        try {
            int selectedAmount = Integer.parseInt(paymentsText);
            if (selectedAmount < 0) {
                allCorrect = false;
            }
        } catch (Exception e) {
        }

        return allCorrect;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_continue:
                // When the state says valid, validateAll runs again before sending; when it says
                // invalid, validateAll runs only to show why and its result is dropped.
                if (continueEnabled) {
                    if (validateAll())
                        submitData();
                } else
                    validateAll();
                break;

            case R.id.tvWhatsThis:
                showWhatsThis();
                break;

            case R.id.ln_back:
                // Uses the response parsed in onCreate to go back to the previous module.
                navigateBack(enrollmentResponse.getPrevModule());
                break;

            default:
                break;
        }
    }

    private void showWhatsThis() {
        DialogUtils.showDialog(this, getResources().getString(R.string.enrollment_whats_this), getResources().getString(R.string.automated_enrollment_country_risk_text), null, null, true, 3);
    }

    /**
     * Builds the request from the cached strings, so it sends what the last updateContinueState
     * read; amounts are sent as typed, such as "0,00".
     */
    private void submitData() {
        Map<String, String> dataMap = new HashMap<>();
        // Empty inputs are left out of the map, not sent as empty strings.
        if (!TextUtils.isEmpty(fixedIncomeText))
            dataMap.put("net_monthly_fixed_income", fixedIncomeText);

        if (!TextUtils.isEmpty(fixedOutcomeText))
            dataMap.put("net_monthly_variable_income", fixedOutcomeText);

        if (!TextUtils.isEmpty(paymentsText))
            dataMap.put("payments_number", paymentsText);

        // Concatenation turns each state into "true" or "false", the same text applyField checks
        // for, so a saved map restores the boxes.
        dataMap.put("other_variable_incomes", otherVariableIncomesCheckbox.isChecked() + "");
        dataMap.put("receive_foreign_risk_transfer", receiveForeignTransferCheckbox.isChecked() + "");
        dataMap.put("send_foreign_risk_transfer", sendForeignTransferCheckbox.isChecked() + "");
        dataMap.put("foreign_tax_obligations", foreignTaxCheckbox.isChecked() + "");

        // Dependent values go only with a checked box; an unchecked box sends its flag as "false"
        // and no quantity or country.
        if (otherVariableIncomesCheckbox.isChecked())
            dataMap.put("other_variable_incomes_quantity", otherFixedOutcomeText + "");

        if (foreignTaxCheckbox.isChecked())
            dataMap.put("foreign_tax_obligations_country_id", selectedCountryId + "");

        showLoadingDialog(getResources().getString(R.string.automated_enrollment_sending_data), "");
        // The reply arrives in onSuccess or onError, which both close this loading dialog.
        enrollmentManager.sendWagesData2(this, dataMap, this);
    }


    /**
     * Gives an input its placeholder handling and live validation; the field's id decides whether
     * its placeholder is "0,00" or "0".
     */
    public void attachFieldBehavior(final EditText input, final TextInputLayout layout) {
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focus gained: clears the untouched placeholder so typing starts from an
                    // empty field; any other text is kept.
                    if (input.getText().toString().equals("0,00") && input.getId() != R.id.et_number_payments)
                        input.setText("");
                    else if (input.getText().toString().equals("0") && input.getId() == R.id.et_number_payments)
                        input.setText("");
                } else {
                    // Focus lost: an empty field gets its placeholder back, which fires the
                    // watcher and re-validates.
                    if (TextUtils.isEmpty(input.getText().toString()) && input.getId() != R.id.et_number_payments)
                        input.setText("0,00");
                    else if (TextUtils.isEmpty(input.getText().toString()) && input.getId() == R.id.et_number_payments)
                        input.setText("0");
                }
            }
        });

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears this layout's error on each edit; afterTextChanged then re-validates, and
                // only validateOtherIncome can set an error again during that pass.
                layout.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateContinueState();
            }
        });
    }

    @Override
    public void onSuccess(OnboardingResponse response) {
        dismissLoadingDialog();
        // Ends the step with the server's response once the wage data is accepted.
        finishWithResponse(response);
    }

    @Override
    public void onError(ErrorResponse.ErrorDetail error) {
        dismissLoadingDialog();
        handleRequestError(error);
    }

    @Override
    public void onCountries(LocationCatalog catalog) {
        dismissLoadingDialog();
        populateCountries(catalog);
        // Replayed only after the spinner has data, so saved country ids can be mapped to
        // positions.
        fillFromResponse();
    }

    @Override
    public void onCountriesError(ErrorResponse.ErrorDetail error) {
        dismissLoadingDialog();
        // The form stays open with an empty country list, so a checked foreign-tax box cannot be
        // satisfied from the spinner.
        handleRequestError(error);
    }

    /**
     * Makes fixed income and payments required and well formed, and leaves fixedOutcome optional.
     */
    private void applyValidationProfileA() {
        validateFixedIncome = true;
        validatePayments = true;
        validateFixedOutcome = false;
    }

    private void clearValidation() {
        validateFixedIncome = false;
        validatePayments = false;
        validateFixedOutcome = false;
    }

    /**
     * Sets the same flags as applyValidationProfileA.
     */
    private void applyValidationProfileB() {
        validateFixedIncome = true;
        validatePayments = true;
        validateFixedOutcome = false;
    }

    private void clearValidationProfileB() {
        validateFixedIncome = false;
        validatePayments = false;
        validateFixedOutcome = false;
    }

    /**
     * Reads "wsID" from the default shared preferences and maps it to a flag set; an empty or
     * unlisted id returns with the flags as they were, all false from the start. For example "5"
     * gives profile 1 and applyValidationProfileA, and "7" gives profile 3 and clearValidation.
     */
    private void applyWsProfile() {
        String wsId = PreferenceManager.getDefaultSharedPreferences(this).getString("wsID", "");
        if (TextUtils.isEmpty(wsId)) {
            return;
        }
        int profile;
        switch (wsId) {
            case "4":
                profile = 0;
                break;
            case "5":
                profile = 1;
                break;
            case "6":
                profile = 2;
                break;
            case "7":
                profile = 3;
                break;
            case "2":
                profile = 4;
                break;
            case "3":
                profile = 5;
                break;
            default:
                profile = -1;
                break;
        }
        // Profiles 0 to 2 share one flag set; profile 3 and profile 5 both clear every flag.
        switch (profile) {
            case 0:
            case 1:
            case 2:
                applyValidationProfileA();
                break;
            case 3:
                clearValidation();
                break;
            case 4:
                applyValidationProfileB();
                break;
            case 5:
                clearValidationProfileB();
                break;
            default:
                break;
        }
    }

}
