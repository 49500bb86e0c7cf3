/*
 * Error screen with a Lottie animation, an optional title and message, a retry button and a call
 * button. newInstance puts the title and message into the arguments; onCreateView replaces the
 * layout's default texts only when a title was given. Each onResume restarts the animation and
 * rewires the buttons: retry goes to the host's ErrorListener, and call opens the dialer with the
 * support number from resources.
 */
package app.catalog.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.catalogoproductos.R;

/**
 * Fragmento de la vista de error.
 *
 * @see com.catalogoproductos.activity.CatalogoProductosActivity
 */

public class ErrorFragment extends Fragment {

    public static String TAG = "ContratacionTarjetasFragment_Error";
    private LottieAnimationView animationView;
    private ErrorListener listener;
    private Button callButton;
    private TextView retryButton;

    /**
     * The title and text are stored in the arguments bundle so they survive the fragment being
     * recreated.
     */
    public static ErrorFragment newInstance(String title, String text, boolean showRetry){

        ErrorFragment fragment = new ErrorFragment();
        Bundle args = new Bundle();
        args.putString("TITULO",title);
        args.putString("TEXTO", text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_contrataciontarjetas_error_listadotarjetas, container, false);

        animationView = view.findViewById(R.id.animacionError);
        callButton = view.findViewById(R.id.btn_llamada);
        retryButton = view.findViewById(R.id.botonIntentar);

        // Modifica datos según parámetros
        if(getArguments() != null) {
            String  title = getArguments().getString("TITULO");
            String text = getArguments().getString("TEXTO");

            // The message is applied only together with a title: a message without a title is
            // ignored, and a title with a null message leaves the message view empty.
            if (title != null) {
                TextView titleTextView = view.findViewById(R.id.tv_titulo);
                TextView textTextView = view.findViewById(R.id.tv_error_info);

                titleTextView.setText(title);
                textTextView.setText(text);
            }
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        animationView.playAnimation();

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onRetryClicked();
            }
        });

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL fills the number into the dialer without placing the call, so no
                // call permission is needed.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + getString(R.string.preautorizados_ayuda_texto_llamada_numero_telefono)));
                startActivity(callIntent);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host that does not implement ErrorListener fails here at once rather than on the
            // first retry tap.
            listener = (ErrorListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " tiene que implementar ContratacionTarjetasErrorListener");
        }
    }


    public interface ErrorListener {
        void onRetryClicked();
    }

}
