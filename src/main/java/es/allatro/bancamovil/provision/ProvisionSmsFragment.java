/*
 * Inflates the SMS step and wires its two actions to the hosting NewFullProvisionActivity, reached
 * through getProvisionActivity from the base class. The trimmed code goes to checkSms, which sends
 * it together with the alias and PIN the host kept from the user and PIN step. The help link goes
 * to openSmsHelp.
 */
package es.allatro.bancamovil.provision;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import es.caixagalicia.activamovil.R;

/**
 * Provisioning step where the code the bank sent by SMS is typed; Continue hands it to the host,
 * the help link opens the SMS help screen.
 */
public class ProvisionSmsFragment extends NewAbstractProvisionFragment {

    /**
     * Same key as the ProvisionInit response field the host copies into these arguments.
     */
    public static final String ARG_PHONE = "TELEFONO_OFUSCADO";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.autoprovision_sms, container, false);
        final EditText code = (EditText) view.findViewById(R.id.autoprovisionSms);
        TextView phone = (TextView) view.findViewById(R.id.tv_texto);
        // Without the argument the text the layout already holds stays.
        if (getArguments() != null && getArguments().getString(ARG_PHONE) != null) {
            phone.setText(getArguments().getString(ARG_PHONE));
        }
        view.findViewById(R.id.autoprovisionOkButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sms = code.getText().toString().trim();
                // An empty or blank code sends nothing and only moves focus back to the field.
                if (sms.isEmpty()) {
                    code.requestFocus();
                    return;
                }
                hideKeyboard(code);
                // Null when the host is not NewFullProvisionActivity, and then the click does
                // nothing.
                if (getProvisionActivity() != null) {
                    getProvisionActivity().checkSms(sms);
                }
            }
        });
        view.findViewById(R.id.tv_saber_mas).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getProvisionActivity() != null) {
                    getProvisionActivity().openSmsHelp();
                }
            }
        });
        return view;
    }
}
