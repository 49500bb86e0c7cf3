package es.allatro.bancamovil.wizzards.configuracionnotificaciones.clienteavisossms;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elroro.screen.activity.StepNavigator;

import es.caixagalicia.activamovil.R;

import me.grantland.widget.AutofitTextView;

/**
 * Clase de caracter natural fragment la cual es la encargada de seguir una interfaz de ClienteAvisosSMSListener.
 * Esta clase es la encargada de tomar acciones sobre la primera pantalla a esta funcionalidad.
 */
public class ClienteConAvisosSMSInicialFragment extends Fragment {
	/** StepNavigator para el manejo de fragmentos**/
    StepNavigator host;
    /** TextView para ir a revisar la configuración**/
    TextView reviewLink;
    /** AutofitTextView para activar los avisos**/
    AutofitTextView activateButton;
    /** Listener de la actividad inicial**/
    ClienteAvisosSMSListener listener;

    /**
     * This only inflates the layout and finds the views. Click handlers are attached in onResume,
     * once the views exist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clienteconavisossms_inicial, container, false);
        reviewLink = (TextView)v.findViewById(R.id.tv_revisar_configuracion);
        activateButton = (AutofitTextView)v.findViewById(R.id.botonActivar);
        return v;
    }

    @Override
    /**
     * metodo sobrescrito para asignar el listener al contexto actual
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement both StepNavigator and ClienteAvisosSMSListener;
            // otherwise attaching throws ClassCastException.
            setHost((StepNavigator) context);
            listener = (ClienteAvisosSMSListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " tiene que implementar ConfiguracionNotificacionClickListener");
        }
    }
    /**
     * metodo para inicializar el listener del click
     */
    private void setupClickListeners() {
        reviewLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In ClienteConAvisosSMSActivity, showPreviousStep from step 1 opens the first
                // section, not an earlier screen.
                host.showPreviousStep();
            }
        });

        activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onActivate();
            }
        });
    }
    /**
     * metodo sobrescrito que resume el activity y prepara el listener
     */
    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, and each call replaces the previous click handlers instead of
        // adding new ones.
        setupClickListeners();
    }

    /**
     * metodo que establece el navegador de la actividad
     * @param hostActivity StepNavigator para el manejo de fragmentos.
     */
    public void setHost(StepNavigator hostActivity) {
        host = hostActivity;
    }
    /**
     * Interface necesaria para la clase con el método a implementar para el uso del listener.
     */
    public interface ClienteAvisosSMSListener {
        void onActivate();
    }
}
