/*
 * Collects a PIN code sent to the user's phone or email and shows whether it was accepted. The
 * host context implements PinFragmentListener and LegalTermsListener. onStart binds the views and
 * a watcher that submits the code once it reaches maxLength characters; submitPin passes it to
 * onPinEntered and shows a spinner, and the host later calls showResult with the verdict.
 * Continue, skip and problems taps go to the LegalTermsListener; configureInput before onStart
 * only stores length and mode, which onStart applies.
 */
package profile.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elroro.utils.UiUtils;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.AnalyticsHelper;
import phonenumber.LegalTermsListener;

public class ProfilePinFragment extends ProfileEditFragment{
    public interface PinFragmentListener extends MessageListener {
        public void  onPinEntered(String pin);
        public String getPhone();
        public boolean hasSavedPin();
        public boolean getSavedPin();
        public void onVerified();
        public boolean isMobile();
        public boolean shouldShowContinue();
        public String getPinText();
    }

    /**
     * Referencia al listener
     */
    private PinFragmentListener pinListener;

    /**
     * Referencia a la vista con el campo de texto para el PIN
     */
    private EditText pinField;

    /**
     * Progress bar
     */
    private ProgressBar progressBar;
    /**
     * Icono del resultado
     */
    private ImageView statusIcon;
    /**
     * Botón de confirmar
     */
    private View confirmButton;
    private View skipButton;

    private TextView titleView;
    private TextView problemsLink;
    private TextView okLabel;
    private View pinLayout;

    /**
     * Default code length; both the LengthFilter and the auto-submit watcher use it.
     */
    private int maxLength = 8;
    public static int MODE_ALPHA = 0;
    public static int MODE_NUMERIC = 1;

    /**
     * MODE_NUMERIC gives a numeric keyboard; any other value, including MODE_ALPHA, gives a text
     * keyboard without suggestions.
     */
    private int inputMode = MODE_ALPHA;
    /**
     * Referencia al listener
     */
    private LegalTermsListener listener;

    private InputMethodManager inputMethodManager;

    private TextWatcher pinWatcher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_modificacionperfilcliente_pin, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            pinListener = (PinFragmentListener) context;
            setListener((LegalTermsListener) context);
            this.inputMethodManager = (InputMethodManager)context.getSystemService(
                    Context.INPUT_METHOD_SERVICE);

        } catch (ClassCastException e) {
            throw new ClassCastException( context.toString()
                    + " tiene que implementar ModificacionNumeroTelefonoPClienteFragmentPINListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.logEvent(pinListener.isMobile() ? "ScrPerfilMovil_Otp" : "ScrPerfilEmail_Otp");
    }

    @Override
    public void onStart() {
        super.onStart();

        confirmButton = getView().findViewById(R.id.botoneraContinuar);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    getListener().onContinue();
                }
            }
        });

        skipButton = getView().findViewById(R.id.botonSaltar);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    getListener().onSkip();
                }
            }
        });

        pinField = (EditText)getView().findViewById(R.id.editPIN);
        // The field is cleared before the watcher is added, so this reset never triggers a submit.
        pinField.setText("");

        // Removes the watcher from an earlier onStart, so the same field does not end up with two
        // watchers submitting twice.
        pinField.removeTextChangedListener(pinWatcher);
        pinWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Submits only at the exact length: with maxLength 8, typing the eighth character
                // submits, and a shorter code is never submitted from here.
                if(pinField.getText().toString().length() == maxLength) {
                    submitPin();
                }
            }
        };
        pinField.addTextChangedListener(pinWatcher);

        skipButton.setVisibility(View.GONE);
        // Confirm stays disabled until showResult(true) enables it.
        confirmButton.setEnabled(false);

        statusIcon = (ImageView) getView().findViewById(R.id.imagenEstado);
        progressBar = (ProgressBar) getView().findViewById(R.id.progresCheckPin);
        pinLayout = getView().findViewById(R.id.pinLayout);
        titleView = (TextView) getView().findViewById(R.id.tituloPIN);
        problemsLink = (TextView)getView().findViewById(R.id.tienesProblemas);

        problemsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListener().onProblemsClick();
            }
        });

        okLabel =  (TextView) getView().findViewById(R.id.codigoOK);

        okLabel.setVisibility(View.GONE);

        pinListener.showMessage(getResources().getString(R.string.title_pin_perfil_cliente));

        // Applies the stored length and mode now that pinField exists; this also runs clearPin,
        // which resets the field and the status views.
        configureInput(maxLength, inputMode);
        // updateView runs after the watcher is attached, so restoring saved pin text of full
        // length through setText submits it again.
        updateView();
    }

    @Override
    public void updateView() {
        // Uses the views bound in onStart, so this must only run after onStart.
        if(pinListener != null) {
            if(pinListener.isMobile()) {
                skipButton.setVisibility(View.GONE);
                titleView.setText(UiUtils.fromHtml(getString(R.string.messages_pin_cambio_numero,formatPhone(pinListener.getPhone()))));
            }
            else {
                titleView.setText(UiUtils.fromHtml(getString(R.string.messages_pin_cambio_email, pinListener.getPhone())));
                skipButton.setVisibility(View.VISIBLE);
            }

            // A saved result is shown again, and skip is then hidden whatever showResult chose for
            // it.
            if(pinListener.hasSavedPin()) {
                showResult(pinListener.getSavedPin());
                skipButton.setVisibility(View.GONE);
            }
            if(pinListener.getPinText() != null && !pinListener.getPinText().isEmpty()) {
                pinField.setText(pinListener.getPinText());
            }
        }

    }

    private String formatPhone(String phoneNumber) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber phone = null;

        try {
            // Input without a leading plus is read as a Spanish number, so a national number is
            // shown with the +34 country code in international format. If parsing fails, the input
            // is shown unchanged.
            phone = phoneUtil.parse(phoneNumber, "ES");
        } catch (NumberParseException e) {
            e.printStackTrace();
        }

        if(phone != null) {
            return phoneUtil.format(phone, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        } else {
            return phoneNumber;
        }

    }

    private void  submitPin() {

        // Hides the keyboard and locks the field so the code cannot change while the host checks
        // it; the spinner replaces the status icon until showResult runs.
        this.inputMethodManager.hideSoftInputFromWindow(
                pinField.getWindowToken(), 0);
        this.statusIcon.setVisibility(View.INVISIBLE);
        this.progressBar.setVisibility(View.VISIBLE);

        pinField.setEnabled(false);
        pinListener.onPinEntered(pinField.getText().toString());
    }

    public void showResult(boolean visible) {
        // Does nothing when the fragment is detached, since the resource and view calls below need
        // an attached fragment.
        if(!isAdded() || getActivity() == null) {
            return;
        }

        // true means the code was accepted: the field locks, the check icon and OK label show, the
        // problems link hides and confirm is enabled. false re-enables the field for a retry and
        // shows the error styling and the problems link.
        pinField.setEnabled(!visible);
        progressBar.setVisibility(View.INVISIBLE);
        statusIcon.setVisibility(View.VISIBLE);

        statusIcon.setImageResource(visible ? R.drawable.ic_check_pin_ok : R.drawable.ic_check_pin_ko);
        pinField.setTextColor(getResources().getColor(visible ? R.color.text_perfil_cliente_color : R.color.perfil_cliente_error_color));
        pinLayout.setBackgroundResource(visible ? R.drawable.check_pin_box_border : R.drawable.check_pin_box_error_border);
        problemsLink.setVisibility(visible ? View.GONE : View.VISIBLE);
        okLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Skip shows only after a failure when shouldShowContinue is true, or for email. For
        // mobile without continue it is INVISIBLE, keeping its space, in both outcomes.
        if(pinListener.shouldShowContinue()) {
            skipButton.setVisibility(visible ? View.GONE : View.VISIBLE);
        }  else {
            if(pinListener.isMobile()) {
                skipButton.setVisibility(View.INVISIBLE);
            } else {
                skipButton.setVisibility(visible ? View.GONE : View.VISIBLE);
            }
        }

        confirmButton.setEnabled(visible);

        if(visible) {
            // onVerified is called only on success, after the views have been updated.
            pinListener.onVerified();
        }
    }

    public LegalTermsListener getListener() {
        return listener;
    }

    public void setListener(LegalTermsListener listener) {
        this.listener = listener;
    }

    public void configureInput(int maxLength, int inputMode) {
        this.maxLength = maxLength;
        this.inputMode = inputMode;
        if(pinField != null) {
            InputFilter[] fArray = new InputFilter[1];
            fArray[0] = new InputFilter.LengthFilter(maxLength);
            // setFilters replaces any filters the field had with this single length filter.
            pinField.setFilters(fArray);

            if(this.inputMode == MODE_NUMERIC) {
                pinField.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                pinField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }

            // Changing length or mode always starts a fresh entry, so any partly typed code is
            // discarded.
            clearPin();
        }
    }

    public void clearPin(){
        // Only pinField is checked; the other views are bound in the same onStart, so they are set
        // whenever pinField is.
        if(pinField != null) {
            pinField.setEnabled(true);
            pinField.setText("");
            progressBar.setVisibility(View.INVISIBLE);
            statusIcon.setVisibility(View.INVISIBLE);
            pinField.setTextColor(getResources().getColor(R.color.text_perfil_cliente_color));
            pinLayout.setBackgroundResource(R.drawable.check_pin_box_border);
            problemsLink.setVisibility(View.VISIBLE);
            okLabel.setVisibility(View.GONE);
            confirmButton.setEnabled(false);
            this.getView().invalidate();
        }
    }
}
