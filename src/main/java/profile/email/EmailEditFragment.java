/*
 * Lets the user enter or confirm an email address, then save it or skip the step, talking to a
 * host that must implement both EmailEditListener and LegalTermsListener. onStart wires the
 * buttons and a TextWatcher, then calls updateView to load the host's current email into the
 * field. In change mode the watcher compares the typed text with that email and switches the label
 * and host theme between the confirm and save states.
 */
package profile.email;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.AnalyticsHelper;
import phonenumber.LegalTermsListener;
import profile.fragments.ProfileEditFragment;

public class EmailEditFragment extends ProfileEditFragment {

    public interface EmailEditListener extends MessageListener {
        void saveEmail(String email);
        void applyTheme(boolean changeMode);
        String getCurrentEmail();
        boolean isEmailRequired();
        boolean isEmailConfirmed();
    }

    private EmailEditListener host;
    /**
     * Set by enableChangeMode and read by onStart, updateView and the watcher, so it must be set
     * before onStart to shape the first display.
     */
    private boolean changeMode = false;
    private EditText emailInput;
    private View skipButton;
    private TextView actionText;
    private TextView gdprHeader;
    private LegalTermsListener listener;
    /**
     * The host's email as last loaded by updateView; the watcher compares typed text with it.
     */
    private String lastEmail;
    /**
     * True while updateView sets the field's text, so the watcher's onTextChanged ignores that
     * programmatic change.
     */
    private boolean updatingText = false;
    private TextWatcher emailWatcher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_modificacionemailperfilcliente_editemail, container, false);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            host = (EmailEditListener) context;
            setListener((LegalTermsListener) context);
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " tiene que implementar ModificacionEmailPClienteFragmentEditEmailListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        final View btnContinuar = getView().findViewById(R.id.botoneraContinuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When an email is neither required nor confirmed, Continue acts like the skip
                // button and does not save.
                if (host.isEmailRequired() || host.isEmailConfirmed()) {
                    host.saveEmail(emailInput.getText().toString().trim());
                    if (getListener() != null) {
                        getListener().onContinue();
                    }
                } else {
                    if (getListener() != null) {
                        getListener().onSkip();
                    }
                }
            }
        });
        // The button starts disabled; afterTextChanged enables it once the field holds a valid
        // address, which already happens when updateView loads a valid stored email.
        btnContinuar.setEnabled(false);

        gdprHeader = getView().findViewById(R.id.cabeceraGDPR);
        gdprHeader.setVisibility(View.GONE);

        actionText = getView().findViewById(R.id.botonText);

        skipButton = getView().findViewById(R.id.botoneraOmitir);
        skipButton.setVisibility(View.GONE);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getListener() != null){
                    getListener().onSkip();
                }
            }
        });

        emailInput = getView().findViewById(R.id.editEmail);
        // A watcher left from an earlier onStart means the field may hold text the user typed; it
        // is captured here because updateView below overwrites the field with the host's email.
        final String typedEmail = emailWatcher != null ? emailInput.getText().toString() : null;
        if (emailWatcher != null) {
            // Removing the old watcher keeps a single watcher on the field; without this, each
            // restart would add another.
            emailInput.removeTextChangedListener(emailWatcher);
        }
        emailWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // compara solo si ya se ha mostrado en pantalla el email actual del usuario
                if (!updatingText && changeMode) {
                    if (lastEmail != null && lastEmail.equalsIgnoreCase(emailInput.getText().toString())) {
                        showConfirmedState();
                    } else {
                        showSaveState();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This does not check updatingText, so it also runs during updateView and the
                // button's state follows every text change.
                btnContinuar.setEnabled(isValidEmail(emailInput.getText()));
            }
        };
        emailInput.addTextChangedListener(emailWatcher);

        updateView();
        // The captured text is put back only if it differs from what updateView loaded; this
        // setText runs with updatingText false, so the watcher sets the state for it.
        if (typedEmail != null && !typedEmail.equals(emailInput.getText().toString())) {
            emailInput.setText(typedEmail);
        }

        if (host != null) {
            if (changeMode) {
                host.showMessage(getResources().getString(R.string.title_datos_de_contacto));
            } else {
                host.showMessage(getResources().getString(R.string.title_cambio_numero_email));
            }
        }
    }

    private boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    @Override
    public void updateView() {
        updatingText = true;

        emailInput.setText(host.getCurrentEmail());

        lastEmail = host.getCurrentEmail();

        if (changeMode) {
            // A stored email gets the confirm label; with none, the skip button is shown and the
            // header asks the user to set up an email.
            if (host.getCurrentEmail() != null && !host.getCurrentEmail().isEmpty()) {
                actionText.setText(getActivity().getResources().getString(R.string.carruselgdpr_es_correcto));
            } else {
                skipButton.setVisibility(View.VISIBLE);
                gdprHeader.setText(getResources().getString(R.string.messages_perfil_configura_email));
            }
            gdprHeader.setVisibility(View.VISIBLE);
            // A required email forces the save state, overriding the confirm label set just above.
            if (host.isEmailRequired()) {
                showSaveState();
            }
        }

        updatingText = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsHelper.logEvent("ScrPerfilEmail_Email");
    }

    private void showSaveState() {
        actionText.setText(getActivity().getResources().getString(R.string.carruselgdpr_guardar_email));
        host.applyTheme(true);
    }

    private void showConfirmedState() {
        actionText.setText(getActivity().getResources().getString(R.string.carruselgdpr_es_correcto));
        host.applyTheme(false);
    }

    /**
     * Takes effect the next time onStart or updateView runs.
     */
    public void enableChangeMode() {
        changeMode = true;
    }

    public LegalTermsListener getListener() {
        return listener;
    }

    public void setListener(LegalTermsListener listener) {
        this.listener = listener;
    }
}
