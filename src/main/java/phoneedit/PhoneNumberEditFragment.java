/*
 * Lets the user enter a new mobile number and pick its country, keeping both in a host activity
 * that must implement PhoneNumberEditHost and LegalTermsListener. The host holds the state:
 * updateView reloads country and number from it, and the fragment writes them back on continue, on
 * a country pick and when state is saved. Views are bound in onStart, after onAttach has set the
 * host and onCreateView has created the PhoneNumberUtil. onStart ends with updateView, which needs
 * those views. Contact mode changes the title and button text, shows the GDPR header and offers a
 * save action.
 */
package phoneedit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.wizzards.perfilCliente.modificaciontelefono.PaisesSearchActivity;

import app.contact.CountryInfo;
import phonenumber.LegalTermsListener;
import phonenumber.PhoneNumberFormatWatcher;
import profile.fragments.ProfileEditFragment;

/**
 * MODIFICACIÓN NÚMERO DE TELÉFONO.
 * Pantalla de introducción del nuevo número
 */
public class PhoneNumberEditFragment extends ProfileEditFragment {

    public interface PhoneNumberEditHost extends ProfileEditFragment.MessageListener {
        boolean isPhoneValid();

        void setPhone(String phone);

        void setCountry(CountryInfo country);

        String getPhone2();

        CountryInfo getCountry();

        void showSaveAction();
    }

    private final int mode = 1;
    /**
     * Set through enableContactMode; read when the title is chosen in onStart, in updateView and
     * on every user edit.
     */
    private boolean contactMode = false;
    /**
     * True only while updateView sets the text itself, so that programmatic change is not taken as
     * a user edit that shows the save button.
     */
    private boolean updatingText = false;
    private EditText phoneField;
    private LegalTermsListener listener;
    private PhoneNumberFormatWatcher textWatcher;
    /**
     * Kept so onStart can remove the previous watcher before adding a new one; without that, each
     * restart would stack another validator on the field.
     */
    private TextWatcher phoneWatcher;
    private CountryInfo selectedCountry;
    private PhoneNumberEditHost host;
    private PhoneNumberUtil phoneUtil;
    private TextView buttonText;
    private TextView gdprHeader;
    private ImageView flagView;
    private TextView prefixView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(
                R.layout.fragment_modificacionnumeroperfilcliente_editnumero,
                container,
                false);

        phoneUtil = PhoneNumberUtil.getInstance();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            host = (PhoneNumberEditHost) context;
            setListener((LegalTermsListener) context);
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " tiene que implementar ModificacionNumeroTelefonoPClienteFragmentEditNumeroListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        final View continuar = getView().findViewById(R.id.botoneraContinuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Whether to continue or skip rests on the host's validity check, not on the local
                // check that enables the button.
                if (host.isPhoneValid()) {

                    String newPhone = normalizePhone(phoneField.getText().toString());

                    host.setCountry(selectedCountry);
                    host.setPhone(newPhone);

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

        // Disabled until the watcher below finds a valid mobile number; the setText in updateView
        // runs that check for a preloaded number.
        continuar.setEnabled(false);

        buttonText = (TextView) getView().findViewById(R.id.botonText);
        prefixView = (TextView) getView().findViewById(R.id.editPrefijo);

        phoneField = (EditText) getView().findViewById(R.id.editNumero);
        phoneField.removeTextChangedListener(phoneWatcher);
        phoneField.addTextChangedListener(phoneWatcher = new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                //no reaccionar
            }

            @Override public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!updatingText && contactMode) {
                    showSaveButton();
                }
            }

            @Override public void afterTextChanged(Editable editable) {
                String inputText = phoneField.getText().toString();
                if (!inputText.isEmpty()) {
                    try {
                        // The number is read in the context of the selected country: with ISO code
                        // ES, 612345678 parses as MOBILE and enables the button, while 912345678
                        // is FIXED_LINE and keeps it disabled.
                        Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(phoneField.getText(), selectedCountry.getIsoCode());
                        if (phoneUtil.isValidNumberForRegion(phoneNumber, selectedCountry.getIsoCode())) {
                            // Regions such as US/CA cannot tell mobile from fixed line, so
                            // FIXED_LINE_OR_MOBILE passes too.
                            PhoneNumberUtil.PhoneNumberType type = phoneUtil.getNumberType(phoneNumber);
                            boolean mobile = type == PhoneNumberUtil.PhoneNumberType.MOBILE
                                    || type == PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE;
                            continuar.setEnabled(mobile);
                        } else {
                            continuar.setEnabled(false);
                        }
                    } catch (NumberParseException e) {
                        // Text that cannot be parsed as a phone number, such as letters only,
                        // disables the button instead of failing.
                        continuar.setEnabled(false);
                        e.printStackTrace();
                    }
                } else {
                    continuar.setEnabled(false);
                }

            }
        });

        flagView = (ImageView) getView().findViewById(R.id.ivBandera);
        flagView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                AnalyticsHelper.logEvent("ScrPerfilMovil_Pais");
                Intent intent = new Intent(getActivity(), PaisesSearchActivity.class);
                // Request code 1 is the code onActivityResult checks before reading the chosen
                // country.
                startActivityForResult(intent, 1);
            }
        });

        gdprHeader = (TextView) getView().findViewById(R.id.cabeceraGDPR);
        // Hidden here and shown again by updateView in contact mode, so the header appears only
        // there.
        gdprHeader.setVisibility(View.GONE);

        // Must come after the views above are found, since updateView writes to prefixView,
        // flagView, phoneField and buttonText.
        updateView();

        if (host != null) {
            if (contactMode) {
                host.showMessage(getResources().getString(R.string.title_datos_de_contacto));
            } else {
                host.showMessage(getResources().getString(R.string.title_cambio_numero_telefono));
            }
        }
    }

    public void enableContactMode() {
        contactMode = true;
    }

    /**
     * Relabels the continue button as a save action and asks the host to show its own save action.
     * It is reached from user edits, from a country pick and from updateView, each only in contact
     * mode.
     */
    private void showSaveButton() {
        buttonText.setText(
                getActivity().getResources().getString(R.string.carruselgdpr_guardar_msisdn)
        );
        host.showSaveAction();
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsHelper.logEvent("ScrPerfilMovil_Movil");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Pushes the field's normalized text and the country to the host, which is what updateView
        // reads back when the screen is rebuilt.
        String newPhone = normalizePhone(phoneField.getText().toString());

        host.setCountry(selectedCountry);
        host.setPhone(newPhone);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    selectedCountry = (CountryInfo) data.getSerializableExtra("pais_seleccionado");

                    // The country must reach the host before updateView, which replaces
                    // selectedCountry with host.getCountry(). updateView also reloads the field
                    // from host.getPhone2(), replacing any text not yet passed to the host.
                    host.setCountry(selectedCountry);

                    updateView();

                    if (contactMode) {
                        showSaveButton();
                    }
                }
            }
        }
    }

    private void updateFlag() {
        if (selectedCountry != null) {
            // The flag drawable is looked up by name from the ISO code, so ES gives
            // drawable/ic_es; getIdentifier returns 0 when no such drawable exists.
            int iconId = getActivity().getResources().getIdentifier("drawable/ic_" +
                    selectedCountry.getIsoCode().toLowerCase(), null,
                    getActivity().getPackageName());

            if (iconId != 0) {
                flagView.setVisibility(View.VISIBLE);
                flagView.setImageResource(iconId);
            } else {
                flagView.setVisibility(View.INVISIBLE);
            }
        } else {
            flagView.setVisibility(View.INVISIBLE);
        }
    }

    // Elimina espacios, guiones y paréntesis.
    private String normalizePhone(String aPhone) {
        // For example, (612) 34-56 78 becomes 612345678; only spaces, hyphens and parentheses are
        // removed, so a leading + or any dots stay.
        return aPhone.trim().replace(" ", "").replace("-", "").replace("(", "").replace(")", "");
    }

    @Override public void updateView() {
        // Marks the text changes below as programmatic until the flag is cleared at the end.
        updatingText = true;

        String phone = "";

        if (host != null) {
            phone = host.getPhone2();

            selectedCountry = host.getCountry();

            prefixView.setText("+" + selectedCountry.getPrefix());
            updateFlag();

            if (phoneField != null) {
                if (textWatcher != null) {
                    // The old formatting watcher is removed so that only one watcher formats the
                    // text, for the country now in effect.
                    phoneField.removeTextChangedListener(textWatcher);
                }

                textWatcher = new PhoneNumberFormatWatcher(selectedCountry.getIsoCode());

                phoneField.addTextChangedListener(textWatcher);

                phoneField.setText(phone);

                if (!phoneField.getText().toString().isEmpty()) {
                    // Also passes the loaded text directly to the new formatting watcher; this is
                    // skipped when the field is empty.
                    textWatcher.afterTextChanged(phoneField.getText());
                }
            }
        }

        if (contactMode) {
            buttonText.setText(getActivity().getResources().getString(R.string.carruselgdpr_es_correcto));
            gdprHeader.setVisibility(View.VISIBLE);

            // A number the host already accepts switches straight to the save action.
            if (host.isPhoneValid()) {
                showSaveButton();
            }
        }

        updatingText = false;
    }

    public LegalTermsListener getListener() { return listener; }

    public void setListener(LegalTermsListener aListener) {
        listener = aListener;
    }
}
