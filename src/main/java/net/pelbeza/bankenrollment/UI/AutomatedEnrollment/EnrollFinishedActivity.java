/*
 * Shows the closing screen of an enrollment: the account as IBAN, the office, the mobile
 * activation code and an HTML description, all taken from the previous-module data of an
 * OnboardingResponse. That response comes as JSON in the "response" intent extra, or is fetched
 * through getNextModule when the extra is absent. Three collapsible sections are measured once on
 * first layout and then animated between that height and 0. Copy icons put the account or code
 * text on the clipboard, and the continue button clears stored onboarding state, notifies
 * IntegrationSingletonHolder and closes the screen.
 */
package net.pelbeza.bankenrollment.UI.AutomatedEnrollment;

import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braroto.onboarding.GuiUtils;
import com.braroto.onboarding.IntegrationSingletonHolder;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import app.analytics2.OnboardingPreferences;

import app.enrollment.api.ErrorResponse;
import app.enrollment.api.OnboardingResponse;

import app.res.R;

import net.pelbeza.bankenrollment.Domain.Enrollment.OnboardingApi;

public class EnrollFinishedActivity extends BaseActivity implements View.OnClickListener {
    TextView accountView;
    TextView officeView;
    TextView mobileCodeView;
    TextView descriptionView;
    LinearLayout firstContent, thirdContent, secondContent;
    TextView extraView;
    /**
     * Natural heights in pixels of the three sections, captured on the first layout pass and used
     * as the expand target; a section that measured 0 then keeps 0 here.
     */
    int firstHeight, secondHeight, thirdHeight;
    /**
     * Account text with its "IBAN " prefix as last set by showField; empty until an account_id
     * value arrives.
     */
    String iban = "";
    /**
     * Start true because the sections are first laid out open; each toggle flips its flag before
     * its animation starts.
     */
    boolean firstExpanded = true, secondExpanded = true, thirdExpanded = true;
    OnboardingResponse moduleResponse;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enroll_finished);
        bindViews();

        // Gson returns null for a missing "response" extra, which leaves moduleResponse null and
        // sends control to loadEnrollment below.
        if(getIntent() != null) {
            moduleResponse = new Gson().fromJson(getIntent().getStringExtra("response"), OnboardingResponse.class);
            setResponse(moduleResponse);
            fillFromResponse();
        }
        if(moduleResponse == null){
            loadEnrollment();
        }

        // Reported on every creation, whether the data came from the intent or is still loading.
        OnboardingApi.getInstance(this).statsFinOkVideoCall(this);
    }

    private void loadEnrollment(){
        showLoadingDialog(getResources().getString(R.string.enrollment_address_loading_title_gen), getResources().getString(R.string.please_wait));
        // Asks the backend for the current module; on error only the dialog is closed, so the
        // views keep their layout defaults.
        OnboardingApi.getInstance(this).getNextModule(this, new OnboardingApi.NextModuleListener() {
            @Override
            public void onNextModule(OnboardingResponse onboardingResponse) {
                dismissLoadingDialog();
                moduleResponse = onboardingResponse;
                setResponse(moduleResponse);
                fillFromResponse();

            }

            @Override
            public void onNextModuleError(ErrorResponse.ErrorDetail errorDetail) {
                dismissLoadingDialog();
            }
        });
    }

    private void bindViews(){
        accountView = ((TextView)findViewById(R.id.tvAccount));
        mobileCodeView = (TextView) findViewById(R.id.tvCodeMobile);
        findViewById(R.id.btn_continue).setOnClickListener(this);
        findViewById(R.id.first_header).setOnClickListener(this);
        findViewById(R.id.second_header).setOnClickListener(this);
        findViewById(R.id.third_header).setOnClickListener(this);
        findViewById(R.id.ivCopy).setOnClickListener(this);
        findViewById(R.id.ivCopyCodeMobile).setOnClickListener(this);
        descriptionView = (TextView) findViewById(R.id.textView6);
        extraView = (TextView) findViewById(R.id.textView7);
        officeView = (TextView) findViewById(R.id.textView9);

        firstContent = (LinearLayout) findViewById(R.id.first_content);
        // Each listener removes itself on its first call, so the recorded height is the one from
        // the first layout with every section open, and later collapses never overwrite it.
        firstContent.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                firstContent.getViewTreeObserver().removeOnGlobalLayoutListener( this );
                if(firstContent.getHeight()>0){
                    firstHeight = firstContent.getHeight();
                }
            }

        });

        secondContent = (LinearLayout) findViewById(R.id.second_content);
        secondContent.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                secondContent.getViewTreeObserver().removeOnGlobalLayoutListener( this );
                if(secondContent.getHeight()>0){
                    secondHeight = secondContent.getHeight();
                }
            }

        });

        thirdContent = (LinearLayout) findViewById(R.id.third_content);
        thirdContent.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                thirdContent.getViewTreeObserver().removeOnGlobalLayoutListener( this );
                if(thirdContent.getHeight()>0){
                    thirdHeight = thirdContent.getHeight();
                }
            }

        });
    }

    /**
     * Each non-null entry value is turned into a string. Keys that showField does not know are ignored,
     * and map order does not matter because each key drives its own view.
     */
    public void fillFromResponse(){
        if((moduleResponse != null) && (moduleResponse.getNextModule().getPreviousData() != null)) {
            HashMap<String, Object> fields = moduleResponse.getNextModule().getPreviousData();
            if(fields != null) {
                for (Map.Entry<String, Object> entry : fields.entrySet()) {
                    showField(entry.getKey().toString(), entry.getValue() != null ? entry.getValue().toString() : null);
                }
            }
        }
    }

    /**
     * Each key has its own check, so one call updates at most one view, and a null or empty value
     * leaves that view unchanged. Example: account_id with a raw account number becomes "IBAN "
     * plus the output of GuiUtils.formatIban, shown in accountView and kept in iban.
     */
    public void showField(String name, String value){
        if(name.equals("account_id") && !TextUtils.isEmpty(value)){
            iban = "IBAN " + GuiUtils.formatIban(value);
            accountView.setText(iban);
        }

        if(name.equals("office") && !TextUtils.isEmpty(value)){
            officeView.setText(value);
        }


        if(name.equals("card_number") && !TextUtils.isEmpty(value)){
            mobileCodeView.setText(value);
            //Store on singleton
            IntegrationSingletonHolder.getInstance().storeNumeroActivaOnBoarding(value);

        }

        if(name.equals("description") && !TextUtils.isEmpty(value)){
            // The value is parsed as HTML, so markup in it is rendered rather than shown as raw
            // tags.
            descriptionView.setText(Html.fromHtml(value));
        }
    }

    private OnboardingApi obaManager;

    /**
     * Makes the view visible, then animates its layout height from the current height to
     * targetHeight with deceleration, calling requestLayout on each frame. The end height stays a
     * fixed pixel value, so later content changes do not resize the view.
     */
    public static void expandView(final View v, int duration, int targetHeight) {

        int prevHeight  = v.getHeight();
        v.setVisibility(View.VISIBLE);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(prevHeight, targetHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.getLayoutParams().height = (int) animation.getAnimatedValue();

                v.requestLayout();
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    /**
     * Runs the same height animation as expandView toward targetHeight but leaves visibility
     * alone; at target 0 the view takes no space while still VISIBLE.
     */
    public static void collapseView(final View v, int duration, int targetHeight) {
        int prevHeight  = v.getHeight();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(prevHeight, targetHeight);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.getLayoutParams().height = (int) animation.getAnimatedValue();
                v.requestLayout();
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.first_header){
            toggleFirst();
        }
        else if(id == R.id.second_header){
            toggleSecond();
        }
        else if(id == R.id.third_header){
            toggleThird();
        }
        else if(id == R.id.btn_continue){
            finishOnboarding();
        }
        else if(id == R.id.ivCopy){
            copyAccount();
        }
        else if(id == R.id.ivCopyCodeMobile){
            copyMobileCode();
        }
    }

    /**
     * Copies only when the view has text; copyAccount below works the same way on the account
     * view, whose text includes the "IBAN " prefix.
     */
    private void copyMobileCode(){
        if(!TextUtils.isEmpty(mobileCodeView.getText().toString())) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text", mobileCodeView.getText().toString());
            clipboard.setPrimaryClip(clip);

            Toast.makeText(EnrollFinishedActivity.this,"Copiado al portapapeles",Toast.LENGTH_LONG).show();
        }
    }

    private void copyAccount(){
        if(!TextUtils.isEmpty(accountView.getText().toString())) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text", accountView.getText().toString());
            clipboard.setPrimaryClip(clip);

            Toast.makeText(EnrollFinishedActivity.this,"Copiado al portapapeles",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The animation starts from the view's current height, so a second tap during a 500 ms
     * collapse turns it around from wherever it is, e.g. from 120 px back up to firstHeight.
     */
    private void toggleFirst(){

        if(firstExpanded){
            firstExpanded = false;
            collapseView(firstContent, 500, 0);
        }
        else{
            firstExpanded = true;
            expandView(firstContent, 500, firstHeight);
        }
    }

    private void toggleSecond(){
        if(secondExpanded){
            secondExpanded = false;
            collapseView(secondContent, 500, 0);
        }
        else{
            secondExpanded = true;
            expandView(secondContent, 500, secondHeight);
        }
    }

    private void toggleThird(){
        if(thirdExpanded){
            thirdExpanded = false;
            collapseView(thirdContent, 500, 0);
        }
        else{
            thirdExpanded = true;
            expandView(thirdContent, 500, thirdHeight);
        }
    }



    /**
     * Stops polling and clears all onboarding preferences before the holder is told the onboarding
     * succeeded, then closes this screen.
     */
    private void finishOnboarding(){

        OnboardingPreferences.getInstance(this).setActivePolling(false);
        OnboardingPreferences.getInstance(this).clearAll();

        IntegrationSingletonHolder.getInstance().onBoardingOkPendienteProvision();
        finish();
    }


}
