/*
 * Collects the phone number used on the PIN-reset path that has no stored activation. onCreateView
 * only finds the views and disables continue. onResume focuses the number field, opens the
 * keyboard, and attaches the click handlers and a text watcher that validates the number. The flag
 * opens a country search, whose result replaces infoPais, and updateCountry then resets the
 * prefix, the flag and the number formatting. On continue, the number and prefix, with spaces
 * removed, are written into the host ResetPinActivity's reset data before onPhoneContinue is
 * called, so the fragment only works inside that activity.
 */
package es.allatro.bancamovil.pinreset;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.contact.CountryInfo;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberType;
import com.google.i18n.phonenumbers.Phonenumber;

import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.ClearEditText;
import es.allatro.bancamovil.wizzards.perfilCliente.modificaciontelefono.PaisesSearchActivity;

import phonenumber.PhoneNumberFormatWatcher;

public class PhoneStepFragment extends Fragment {
    PhoneStepFragment.OnPhoneStepListener listener;
    /**
     * Request code sent with the country search and matched in onActivityResult.
     */
    private final int requestCode = 1;
    /**
     * Starts as Spain, prefix 34, until the user picks another country.
     */
    private CountryInfo infoPais = new CountryInfo("ES","Espa\u00f1a","34");
    private PhoneNumberUtil phoneUtil;
    private ClearEditText numeroTelefono;
    private TextView continuar;
    private ImageView bandera;
    private TextView prefijo;

    public interface OnPhoneStepListener {
        void onPhoneContinue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_reset_pin_noprovisionado_paso_telefono, container, false);
        continuar = (TextView) v.findViewById(R.id.botonContinuar);
        // Stays disabled until the text watcher added in onResume accepts a number.
        continuar.setEnabled(false);
        phoneUtil = PhoneNumberUtil.getInstance();
        numeroTelefono = (ClearEditText) v.findViewById(R.id.editNumero);
        prefijo = (TextView) v.findViewById(R.id.editPrefijo);
        return v;

    }

    private void sendPhoneAndContinue() {
        // Without a listener, continue stores nothing and does not advance.
        if (listener != null) {
            ((ResetPinActivity) getActivity()).getResetData().setPhone(numeroTelefono.getText().toString().replace(" ", ""));
            ((ResetPinActivity) getActivity()).getResetData().setPrefix(prefijo.getText().toString().replace(" ", ""));
            listener.onPhoneContinue();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        numeroTelefono.requestFocus();
        InputMethodManager imgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // ADJUST_RESIZE makes the window resize above the keyboard instead of being covered by it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        imgr.showSoftInput(numeroTelefono,InputMethodManager.SHOW_IMPLICIT);

        continuar.setOnClickListener(this::onContinueClick);

        numeroTelefono.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!numeroTelefono.getText().toString().isEmpty()) {
                    try {
                        final Phonenumber.PhoneNumber phoneNumber;
                        // Parsing uses the selected country's ISO code as the default region, so a
                        // number typed without a + prefix is read as a national number of that
                        // country.
                        phoneNumber = phoneUtil.parse(numeroTelefono.getText(), infoPais.getIsoCode());
                        if (phoneUtil.isValidNumberForRegion(phoneNumber, infoPais.getIsoCode())) {
                            PhoneNumberType numberType = phoneUtil.getNumberType(phoneNumber);
                            // Continue is enabled only for a number that is valid in that region
                            // and whose type is MOBILE or FIXED_LINE_OR_MOBILE. A valid landline
                            // (FIXED_LINE) still leaves it disabled.
                            continuar.setEnabled(numberType == PhoneNumberType.MOBILE || numberType == PhoneNumberType.FIXED_LINE_OR_MOBILE);
                        } else {
                            continuar.setEnabled(false);
                        }

                    } catch (NumberParseException ex) {
                        // Text that cannot be parsed at all also disables continue.
                        continuar.setEnabled(false);
                        ex.printStackTrace();
                    }
                } else {
                    continuar.setEnabled(false);
                }

            }
        });

        bandera = (ImageView) getView().findViewById(R.id.ivBandera);
        bandera.setOnClickListener(this::onFlagClick);
        // Applies infoPais to the prefix, the flag and the formatter each time the screen resumes.
        updateCountry();


    }

    private void onContinueClick(View view) {
        sendPhoneAndContinue();
    }

    /**
     * Saves what was typed into the reset data before leaving for the country search.
     */
    private void onFlagClick(View view) {
        ((ResetPinActivity) getActivity()).getResetData().setPhone(numeroTelefono.getText().toString().replace(" ", ""));
        ((ResetPinActivity) getActivity()).getResetData().setPrefix(prefijo.getText().toString().replace(" ", ""));
        final Intent countries = new Intent(getActivity(), PaisesSearchActivity.class);
        startActivityForResult(countries, requestCode);
    }



    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        switch (reqCode) {
            case requestCode:
                // A cancelled search or a missing result keeps the previous country.
                if (resultCode != Activity.RESULT_OK || data == null) {
                    return;
                }
                // The search returns the chosen country as a serializable CountryInfo under
                // "pais_seleccionado".
                infoPais =(CountryInfo) data.getSerializableExtra("pais_seleccionado");
                updateCountry();
                break;
            default:
                return;
        }
    }
    /**
     * Formatter for the current country, kept so that it can be removed before a new one is added.
     */
    private PhoneNumberFormatWatcher phoneNumberFormatWatcher;
    public void updateCountry() {
        // Does nothing until the host listener is attached.
        if (listener != null) {
            prefijo.setText("+"+infoPais.getPrefix());
            updateFlag();
            if (numeroTelefono != null) {
                if(phoneNumberFormatWatcher != null){
                    // Removing the old formatter first leaves a single formatter attached, the one
                    // for the current country.
                    numeroTelefono.removeTextChangedListener(phoneNumberFormatWatcher);
                }
                phoneNumberFormatWatcher = new PhoneNumberFormatWatcher(infoPais.getIsoCode());
                numeroTelefono.addTextChangedListener(phoneNumberFormatWatcher);
                if(!numeroTelefono.getText().toString().isEmpty()){
                    // Text typed before the change is reformatted at once for the new country,
                    // rather than at the next keystroke.
                    phoneNumberFormatWatcher.afterTextChanged(numeroTelefono.getText());
                }
            }
        }
    }

    private void updateFlag() {
        if (infoPais != null){
            // For ISO code "ES" the resource looked up is drawable/ic_es. getIdentifier returns 0
            // when no such drawable exists, and the flag is then hidden.
            String path = "drawable/"+"ic_"+infoPais.getIsoCode().toLowerCase();
            int imageResource = getActivity().getResources().getIdentifier(path, null, getActivity().getPackageName());
            if(imageResource!= 0){
                bandera.setVisibility(View.VISIBLE);
                bandera.setImageResource(imageResource);
            }else {
                // INVISIBLE rather than GONE keeps the flag's space in the layout.
                bandera.setVisibility(View.INVISIBLE);
            }
        }else {
            bandera.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement OnPhoneStepListener fails here at attach time.
            listener =(PhoneStepFragment.OnPhoneStepListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " tiene que implementar OnOperationPasoTarjetaListener");
        }
    }
}
