/*
 * Shows the final transfer details of an enrollment (account IBAN, office, card number and an HTML
 * description) in three collapsible sections, and ends the onboarding when the user continues. The
 * enrollment response arrives as JSON in the "response" extra or, failing that, from a server
 * request. Either way it goes through setResponse and fillFromEnrollmentData, which hands each
 * previous-data entry to applyField to fill the views. If the account or card text is still empty
 * afterwards, the screen navigates back to the response's next module. Section heights are
 * captured once after the first layout and reused by the expand animations.
 */
package net.pelbeza.bankenrollment.UI.AutomatedEnrollment;


import es.caixagalicia.activamovil.R;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braroto.onboarding.GuiUtils;
import com.braroto.onboarding.IntegrationSingletonHolder;
import com.google.gson.Gson;

import java.util.HashMap;

import app.analytics2.OnboardingPreferences;

import app.enrollment.api.ErrorResponse;
import app.enrollment.api.OnboardingResponse;


import net.pelbeza.bankenrollment.Domain.Enrollment.OnboardingApi;

public class TransferActivity extends BaseActivity implements View.OnClickListener {


    TextView subtitleView   , accountView;
    TextView descriptionView, officeView;
    TextView cardView;

    LinearLayout firstContent, secondContent, thirdContent;

    /**
     * Natural heights of the three sections, recorded on the first layout pass. A height stays 0
     * if its section had no height then, and expanding that section then animates to 0.
     */
    int firstContentHeight, secondContentHeight, thirdContentHeight;

    /**
     * All sections start open, as in the layout. Each flag flips at the start of a toggle, so it
     * tracks the requested state rather than the end of the animation.
     */
    boolean firstExpanded = true, secondExpanded = true, thirdExpanded = true;

    OnboardingResponse enrollmentData;
    private OnboardingApi enrollmentService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);
        bindViews();
        if (getIntent() != null) {
            // When the extra is missing, Gson returns null for a null string. enrollmentData then
            // stays null, fillFromEnrollmentData only reaches fillMissingFields (which does
            // nothing without data), and the server load below runs.
            enrollmentData = new Gson().fromJson(getIntent().getStringExtra("response"), OnboardingResponse.class);
            setResponse(enrollmentData);
            fillFromEnrollmentData();

        }

        // No data was passed in - load it from the server
        if (enrollmentData == null) {
            loadEnrollmentData();
        }

    }

    private void bindViews() {
        ((ImageView) findViewById(R.id.iconInfo)).setColorFilter(getResources().getColor(R.color.taupe));

        cardView = (TextView) findViewById(R.id.tvCodeMobile);
        findViewById(R.id.btn_continue).setOnClickListener(this);
        findViewById(R.id.first_header).setOnClickListener(this);
        findViewById(R.id.second_header).setOnClickListener(this);
        findViewById(R.id.third_header).setOnClickListener(this);
        findViewById(R.id.ivCopy).setOnClickListener(this);

        findViewById(R.id.ivCopyCodeMobile).setOnClickListener(this);
        descriptionView = (TextView) findViewById(R.id.textView6);
        subtitleView = (TextView) findViewById(R.id.textView7);
        officeView = (TextView) findViewById(R.id.textView9);
        accountView = (TextView) findViewById(R.id.tvAccount);

        firstContent = (LinearLayout) findViewById(R.id.first_content);
        // The listener removes itself on the first layout pass, so the height is read once, before
        // any collapse animation changes it. A zero height is not stored.
        firstContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                firstContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (firstContent.getHeight() > 0) {
                    firstContentHeight = firstContent.getHeight();
                }
            }
        });
        secondContent = (LinearLayout) findViewById(R.id.second_content);
        // Same one-shot height capture as the first section.
        secondContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                secondContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (secondContent.getHeight() > 0) {
                    secondContentHeight = secondContent.getHeight();
                }
            }
        });
        thirdContent = (LinearLayout) findViewById(R.id.third_content);
        // Same one-shot height capture as the first section.
        thirdContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                thirdContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (thirdContent.getHeight() > 0) {
                    thirdContentHeight = thirdContent.getHeight();
                }
            }
        });

    }

    /**
     * Each previous-data entry goes to applyField with its value converted to a string, or null.
     * Afterwards fillMissingFields checks that the account and card views received text.
     */
    public void fillFromEnrollmentData() {
        if (enrollmentData != null && enrollmentData.getNextModule().getPreviousData() != null) {


            HashMap<String, Object> data = enrollmentData.getNextModule().getPreviousData();

            if (data != null) {
                for (HashMap.Entry<String, Object> entry : data.entrySet()) {
                    applyField(entry.getKey().toString(), entry.getValue() != null ? entry.getValue().toString() : null);
                }
            }

        }

        fillMissingFields();
    }

    private void fillMissingFields() {
        // Both the account and the card view must have text. If either is empty, for example when
        // no "card_number" entry arrived, the user is sent back to the next module from the
        // response.
        if (enrollmentData != null && (TextUtils.isEmpty(accountView.getText().toString())
                || TextUtils.isEmpty(cardView.getText().toString()))) {

            navigateBack(enrollmentData.getNextModule());
        }
    }

    /**
     * Compares the key against five known keys. Unknown keys and empty values change nothing. The
     * key must be non-null because equals is called on it.
     */
    public void applyField(final String key, final String value) {
        if (key.equals("account_id") && !TextUtils.isEmpty(value)) {
            // The shown text carries an "IBAN " prefix before the formatted number, and
            // copyAccountNumber copies that prefix to the clipboard as well.
            String iban = "IBAN " + GuiUtils.formatIban(value);
            accountView.setText(iban);
        }
        // For "extra_data" the value itself is not used. The whole extra-data map of the response
        // is walked again, skipping the "extra_data" key itself.
        if (key.equals("extra_data") && !TextUtils.isEmpty(value) && value != null) {
            HashMap<String, Object> data = enrollmentData.getNextModule().getPreviousData();

            if (data != null) {
                for (HashMap.Entry<String, Object> entry : data.entrySet()) {
                    if (!"extra_data".equals(entry.getKey())) {
                        applyField(entry.getKey().toString(), entry.getValue() != null ? entry.getValue().toString() : null);
                    }
                }
            }
        }
        if (key.equals("office") && !TextUtils.isEmpty(value)) {
            officeView.setText(value);
        }
        if (key.equals("card_number") && !TextUtils.isEmpty(value)) {
            cardView.setText(value);
            // The card number is also stored in the shared integration holder, not only shown.
            IntegrationSingletonHolder.getInstance().storeNumeroActivaOnBoarding(value);
        }
        if (key.equals("description") && !TextUtils.isEmpty(value)) {
            // The value is rendered as HTML, so markup in it becomes styled text.
            descriptionView.setText(Html.fromHtml(value));
        }

    }

    private void loadEnrollmentData()

    {
        // On success the server response takes the same path as intent data. On error the dialog
        // is only dismissed and the views stay as they are.
        showLoadingDialog(getResources().getString(R.string.enrollment_address_loading_title_gen),
                getResources().getString(R.string.please_wait));
        OnboardingApi.getInstance(this).getNextModule(this, new OnboardingApi.NextModuleListener() {
            @Override
            public void onNextModule(OnboardingResponse response) {
                dismissLoadingDialog();
                enrollmentData = response;
                setResponse(enrollmentData);
                fillFromEnrollmentData();

            }

            @Override
            public void onNextModuleError(ErrorResponse.ErrorDetail errorDetail) {
                dismissLoadingDialog();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Each clickable view registered in bindViews maps to one action; any other id is ignored.
        int id = v.getId();
        if (id == R.id.first_header) {
            toggleFirstSection();
        } else if (id == R.id.second_header) {
            toggleSecondSection();
        } else if (id == R.id.third_header) {
            toggleThirdSection();
        } else if (id == R.id.btn_continue) {
            finishOnboarding();
        } else if (id == R.id.ivCopy) {
            copyAccountNumber();
        } else if (id == R.id.ivCopyCodeMobile) {
            copyCardNumber();
        }

    }

    /**
     * Does nothing when the card view is empty. Otherwise it copies the shown text as plain text
     * and shows a toast.
     */
    private void copyCardNumber() {
        if (!TextUtils.isEmpty(cardView.getText().toString())) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text", cardView.getText().toString());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(TransferActivity.this, "Copiado al portapapeles",
                    Toast.LENGTH_LONG).show();
        }
    }

    private void copyAccountNumber() {
        if (!TextUtils.isEmpty(accountView.getText().toString())) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text", accountView.getText().toString());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(TransferActivity.this, "Copiado al portapapeles",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Collapses the section to 0 or expands it back to the height captured on first layout, over
     * 500 ms. The same pattern holds for the other two sections.
     */
    private void toggleFirstSection() {
        if (firstExpanded) {
            firstExpanded = false;
            collapseView(firstContent, 500, 0);
        } else {
            firstExpanded = true;
            expandView(firstContent, 500, firstContentHeight);
        }
    }

    private void toggleSecondSection() {
        if (secondExpanded) {
            secondExpanded = false;
            collapseView(secondContent, 500, 0);
        } else {
            secondExpanded = true;
            expandView(secondContent, 500, secondContentHeight);

        }

    }

    private void toggleThirdSection() {
        if (thirdExpanded) {
            thirdExpanded = false;
            collapseView(thirdContent, 500, 0);
        } else {
            thirdExpanded = true;
            expandView(thirdContent, 500, thirdContentHeight);

        }
    }

    /**
     * Makes the view visible first, then animates its layout height from the current height to
     * targetHeight with deceleration. For example, a section measured at 300 px grows from 0 to
     * 300 over 500 ms. Each frame writes the height into the layout params and requests a new
     * layout.
     */
    public static void expandView(final View view, final int duration, int targetHeight) {
        int prevHeight = view.getHeight();
        view.setVisibility(View.VISIBLE);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(prevHeight, targetHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    /**
     * Same height animation toward targetHeight; the view stays VISIBLE at height 0 rather than
     * being hidden.
     */
    public static void collapseView(final View view, final int duration, int targetHeight) {
        int prevHeight = view.getHeight();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(prevHeight, targetHeight);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    /**
     * Polling is switched off and the preferences are cleared first. Result code 5 is set before
     * finish so the caller receives it, and onBoardingOkPendienteProvision is called on the
     * integration holder. Only then does the app exit to the desktop. VideoCallChooserActivity
     * handles a result of 5 from its child by setting 5 itself and finishing.
     */
    private void finishOnboarding() {
        OnboardingPreferences.getInstance(this).setActivePolling(false);
        OnboardingPreferences.getInstance(this).clearAll();
        setResult(5);
        IntegrationSingletonHolder.getInstance().onBoardingOkPendienteProvision();
        finish();
        IntegrationSingletonHolder.getInstance().exitToDesktop(this);
    }


}
