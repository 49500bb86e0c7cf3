/*
 * Collects a name, phone number and email, prefilled from data carried by the previous step, and
 * sends them to the onboarding service. onCreate decodes the JSON response extra with Gson and
 * binds the fields. It then copies any previous name, phone or email into both the inputs and a
 * ContactDetails object. A shared text watcher enables continue only while all three trimmed
 * fields are non-empty. On continue the inputs are copied into ContactDetails, validated with
 * error messages on each layout, and sent with this activity as listener; the reply either ends
 * the step with the response or goes to the shared error handling.
 */
package net.pelbeza.bankenrollment.UI.AutomatedEnrollment;


import es.caixagalicia.activamovil.R;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.analytics2.OnboardingPreferences;

import app.enrollment.api.ContactDetails;
import app.enrollment.api.ErrorResponse;
import app.enrollment.api.OnboardingResponse;

import app.util.Logger2;
import app.util.ValidationUtils;

import net.pelbeza.bankenrollment.Domain.Enrollment.OnboardingApi;


public class EarlyDataActivity extends BaseActivity implements View.OnClickListener, OnboardingApi.ResponseListener {


    EditText nameInput,phoneInput,emailInput;
    TextInputLayout nameLayout,emailLayout,phoneLayout;
    TextView continueButton;

    OnboardingApi enrollmentService;
    /**
     * Holds the values that are validated and sent; the validate methods read it, not the text
     * fields, so it must be updated before they run.
     */
    ContactDetails enrollmentData;

    /**
     * Set by enableContinue and disableContinue; the continue tap is ignored while false.
     */
    private boolean canContinue = false;
    TextWatcher textWatcher;
    /**
     * Decoded from the response intent extra; it supplies the prefill data and the module that
     * back returns to.
     */
    OnboardingResponse moduleResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_early_data);
        // initState must precede bindViews, which registers textWatcher on the three fields and
        // would otherwise be passed a null watcher.
        initState();
        bindViews();
        if(getIntent()!=null){
               Gson gson = new Gson();
            moduleResponse  = gson.fromJson(getIntent().getStringExtra("response"), OnboardingResponse.class);
            setResponse(moduleResponse);
        }
        // Runs after bindViews because it writes into the input fields.
        prefillFromResponse();

    }

    private void initState() {
        enrollmentData = new ContactDetails();
        enrollmentService = OnboardingApi.getInstance(this.getApplicationContext());
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Logger2.log("Tag", "after text");
                String email = emailInput.getText().toString().trim();
                String phone = phoneInput.getText().toString().trim();
                String name = nameInput.getText().toString().trim();

                // Only presence is checked here; format checks happen in validateAll when continue
                // is tapped.
                if(!TextUtils.isEmpty(email)&&
                        !TextUtils.isEmpty(phone)&&
                        !TextUtils.isEmpty(name)){
                    enableContinue();
                }else{
                    disableContinue();
                }
            }
        };
    }
    public void prefillFromResponse(){
        OnboardingResponse response = moduleResponse;
        if(response!=null){
            if(response.getNextModule().getPreviousData()!=null){
                HashMap<String,Object> data = moduleResponse.getNextModule().getPreviousData();
                if(data!=null) {
                    // Each entry is removed once used, so the map in moduleResponse ends up empty and a
                    // second call fills nothing. Keys other than name, phone and email are
                    // ignored.
                    for (Iterator<Map.Entry<String,Object>> it=data.entrySet().iterator();it.hasNext();){
                        Map.Entry<String,Object> entry = it.next();
                        // A null value is passed on as null rather than as the text null.
                        fillField(entry.getKey().toString(), entry.getValue() != null ? entry.getValue().toString() : null);
                        it.remove();
                    }
                }
            }
        }

    }
    public void fillField(String key,String value){

        // Each matching key sets the text field, which also fires textWatcher, and the matching
        // ContactDetails field.
        if(key.equals("name")){
            nameInput.setText(value);
            enrollmentData.setName(value);
        }
        if(key.equals("phone")){
            phoneInput.setText(value);
            enrollmentData.setPhone(value);
        }
        if(key.equals("email")){
            emailInput.setText(value);
            enrollmentData.setEmail(value);
        }
        // Validation runs after every filled key, so errors can show for fields not yet reached.
        // If name arrives first, validateName passes, validateEmail finds no email and sets the
        // empty-email error. A later email entry reruns validateAll and clears that error if the
        // address is valid.
        if(!TextUtils.isEmpty(nameInput.getText().toString())||
                !TextUtils.isEmpty(phoneInput.getText().toString())||
                !TextUtils.isEmpty(emailInput.getText().toString())){
            validateAll();
        }




    }

    public void enableContinue(){
        canContinue = true;
        continueButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_tos_selector));
    }
    public void disableContinue(){
        canContinue = false;
        continueButton.setBackgroundColor(getResources().getColor(R.color.btn_disabled_white));
    }

    private void bindViews() {
        nameInput = findViewById(R.id.et_name);
        phoneInput = findViewById(R.id.et_phone);
        emailInput = findViewById(R.id.et_email);
        nameLayout = findViewById(R.id.input_layout_name);
        emailLayout = findViewById(R.id.input_layout_email);
        phoneLayout = findViewById(R.id.input_layout_phone);
        continueButton = findViewById(R.id.btn_continue);
        continueButton.setOnClickListener(this);
        findViewById(R.id.ln_back).setOnClickListener(this);
        emailInput.addTextChangedListener(textWatcher);
        nameInput.addTextChangedListener(textWatcher);
        phoneInput.addTextChangedListener(textWatcher);
        disableContinue();
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
    }


    /**
     * Reads the email from enrollmentData, with null treated as empty. On success the layout's
     * error is cleared; otherwise the empty or invalid message is set and false returned.
     */
    private boolean validateEmail() {
        String email = "";
        if (enrollmentData.getEmail() != null) {
            email = enrollmentData.getEmail();
        }

        if (TextUtils.isEmpty(email)) {
            emailLayout.setError(getResources().getString(R.string.automated_enrollment_email_empty_error));
            return false;
        } else if (!ValidationUtils.isValidEmail(email)) {
            emailLayout.setError(getResources().getString(R.string.automated_enrollment_email_invalid_error));
            return false;
        } else {
            emailLayout.setError(null);
        }

        return true;
    }

    /**
     * Same pattern as validateEmail, applied to the name with ValidationUtils.isValidName.
     */
    private boolean validateName() {
        String name = "";
        if (enrollmentData.getName() != null) {
            name = enrollmentData.getName();
        }

        if (TextUtils.isEmpty(name)) {
            nameLayout.setError(getResources().getString(R.string.automated_enrollment_name_empty_error));
            return false;
        } else if (!ValidationUtils.isValidName(name)) {
            nameLayout.setError(getResources().getString(R.string.automated_enrollment_name_invalid_error));
            return false;
        } else {
            nameLayout.setError(null);
        }

        return true;
    }

    private boolean validatePhone() {
        String phone = "";
        if (enrollmentData.getPhone() != null) {
            // Only the phone is trimmed here; it must then pass
            // PhoneNumberUtils.isGlobalPhoneNumber.
            phone = enrollmentData.getPhone().trim();
        }

        if (TextUtils.isEmpty(phone)) {
            phoneLayout.setError(getResources().getString(R.string.automated_enrollment_email_empty_error));
            return false;
        } else if (!PhoneNumberUtils.isGlobalPhoneNumber(phone)) {
            phoneLayout.setError(getResources().getString(R.string.automated_enrollment_phone_invalid_error));
            return false;
        } else {
            phoneLayout.setError(null);
        }

        return true;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_continue) {
            if(canContinue) {
                submitEnrollment();
            }
        }
        if(v.getId() == R.id.ln_back){
            // Back leaves through navigateBack with the previous module from the decoded response
            // rather than finishing directly.
            navigateBack(moduleResponse.getPrevModule());
        }
    }

    private void submitEnrollment() {
        String email = emailInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        String name = nameInput.getText().toString().trim();

        // The phone is stored in preferences before validation, so it is kept even if the checks
        // below reject the submission.
        OnboardingPreferences.getInstance(this).storePhone(phone);
        enrollmentData.setName(name);
        enrollmentData.setPhone(phone);
        enrollmentData.setEmail(email);

        // Sending happens only when every validation passes; the loading dialog shown here is
        // dismissed in onSuccess or onError, both on this activity.
        if (validateAll()) {
            showLoadingDialog("", getResources().getString(R.string.automated_enrollment_sending_data));

                enrollmentService.sendEarlyData2(this, enrollmentData, this);

            }

    }

    // Validations stop at the first failing field.
    private boolean validateAll() {
        // The name and phone isEmpty checks only run after their validators passed, which already
        // means those values are non-null and non-empty, so they cannot throw here.
        return validateName() && validateEmail() && validatePhone()
                && !enrollmentData.getName().isEmpty() && !enrollmentData.getPhone().isEmpty();
    }

    @Override
    public void onSuccess(OnboardingResponse response) {
        // Closes the dialog opened by submitEnrollment before the step ends with the service
        // response.
        dismissLoadingDialog();
        finishWithResponse(response);

    }

    @Override
    public void onError(ErrorResponse.ErrorDetail error) {
        dismissLoadingDialog();
        handleRequestError(error);
    }
}
