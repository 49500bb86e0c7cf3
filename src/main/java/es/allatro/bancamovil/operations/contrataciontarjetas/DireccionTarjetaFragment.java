/*
 * Shows a card-contracting step with an optional image, a text and a button that opens the dialer
 * with a phone number taken from the session settings. Taps on "continue" are forwarded to the
 * host activity. onAttach must run first so the host is stored as a Notifiable. onCreateView binds
 * the views and reads the image argument and the text into fields, and onResume copies those
 * fields into the views. Because of that split, the views are refilled every time the fragment
 * resumes, not only when it is created.
 */
package es.allatro.bancamovil.operations.contrataciontarjetas;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import es.caixagalicia.activamovil.R;
import app.controller.SessionController;
import listeners3.Notifiable;
import loan.simulation.LoanSimulationState;

public class DireccionTarjetaFragment extends ContratacionStepFragment {

    ImageView direccionImage;
    TextView direccionText;
    TextView continuarText;
    Button llamadaButton;
    ImageView backImage;

    Bitmap image;
    String direccion;

    /**
     * Host activity stored in onAttach. The click handler checks it for null because it is unset
     * before attachment.
     */
    Notifiable listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_contrataciontarjetas_direccion, container, false);

        direccionImage = v.findViewById(R.id.iv_direccion);
        backImage = v.findViewById(R.id.iv_atras);
        direccionText = v.findViewById(R.id.tv_direccion_texto);
        llamadaButton = (Button) v.findViewById(R.id.btn_llamada);

        continuarText = v.findViewById(R.id.botonContinuar);

        continuarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.notifyChanged();
            }
        });

        // The same settings value feeds both the button label and the dialed number, so the phone
        // the user reads is the one the dialer receives.
        llamadaButton.setText(getString(R.string.contrataciontarjetas_direccion_texto_boton_llamar, SessionController.getInstance().getSettings().getTelefonoCambioDireccionContratacionTarjetas()));
        llamadaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_DIAL only opens the dialer with the number prefilled; the user still
                // places the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + SessionController.getInstance().getSettings().getTelefonoCambioDireccionContratacionTarjetas()));
                startActivity(intent);
            }
        });
        // getArguments() must not be null, so the fragment has to be created with an arguments
        // bundle. If IMG_ARGUMENT is absent, image stays null and onResume hides the image view.
        image = getArguments().getParcelable("IMG_ARGUMENT");
        direccion = LoanSimulationState.getInstance().getTipoInteres();

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host that does not implement Notifiable fails immediately with a
            // ClassCastException naming the context.
            listener = (Notifiable) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " tiene que implementar OnContratacionTarjetasDireccionListener");
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        ((ContratacionTarjetasActivity) getActivity()).showActionBarSpinner();

        // GONE rather than INVISIBLE, so a missing image takes no layout space.
        if (image == null){
            direccionImage.setVisibility(View.GONE);
        }else {
            direccionImage.setImageBitmap(image);
        }
        direccionText.setText(direccion);

        // Setting the listener again on each resume replaces the previous one, so only one back
        // handler is ever active.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * refresh only shows the action bar spinner again and does not reread the image or text.
     */
    @Override
    public void refresh() {
        ((ContratacionTarjetasActivity) getActivity()).showActionBarSpinner();
    }


}
