package es.allatro.bancamovil.operations.bloqueotarjetas;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.operations.GenericFormOperationFragment;

/**
 * Formulario de bloqueo de tarjetas
 */
public class BloqueoTarjetasFragment extends GenericFormOperationFragment {
	
	/**
	 * El duplicado
	 */
	private SwitchCompat duplicadoSwitch;

	/**
	 * Motivo
	 */
	private TextView motivoView;
	
	/**
	 * Notas
	 */
	private EditText notasView;
	
	/**
	 * Activity que implementa esta interfaz
	 */
	private BloqueoTarjetasListener listener;
	
	/**
	 * Interfaz para se relacionar con la Activity
	 */
	public interface BloqueoTarjetasListener {
		/**
		 * Mostrar el diálogo de los motivos
		 */
		void showMotivos();
		/**
		 * @return El valor del motivo
		 */
		String getMotivo();
		/**
		 * @return El valor del duplicado
		 */
		boolean isDuplicado();
		/**
		 * @return El valor de las notas
		 */
		String getNotas();
	}
	
    public static BloqueoTarjetasFragment newInstance(){
        return new BloqueoTarjetasFragment();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The bloqueo layout must contain the view ids looked up in onActivityCreated.
		return inflater.inflate(R.layout.bloqueo, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Views are found through the activity, so this must run after the layout is attached, as
		// it does from onActivityCreated.
		duplicadoSwitch = (SwitchCompat) getActivity().findViewById(R.id.bloqueoDuplicadoCheck);
		motivoView = (TextView) getActivity().findViewById(R.id.bloqueoMotivo);
		notasView = (EditText) getActivity().findViewById(R.id.bloqueoNotas);

		//Mostrar el cuadro de los motivos cuando se pulse el botón
		getActivity().findViewById(R.id.bloqueoMotivoButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.showMotivos();
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();

		//Cargar los campos que llegan
		this.loadFromActivity();
	}
	
	/**
	 * Carga los datos de la actividad
	 */
	private void loadFromActivity() {
		// Called from every onStart, so the fields are reset to the activity's bloqueo each time.
		// Edits survive only if the activity snapshotted them first.
		motivoView.setText(listener.getMotivo());
		duplicadoSwitch.setChecked(listener.isDuplicado());
		notasView.setText(listener.getNotas());
	}

	@Override
	public boolean isValid() {
		// The hint colour is reset on each call, so a field marked red earlier returns to normal
		// once it has a value.
		boolean valido = true;
		
		//El motivo es obligatorio
		motivoView.setHintTextColor(getResources().getColor(R.color.hint_foreground_material_light));
        // Only the reason is required and notes may be empty. Only the exact empty string fails,
        // so whitespace passes.
        if (this.getMotivo().equals("")) {
        	motivoView.setHintTextColor(getResources().getColor(R.color.red));
        	motivoView.requestFocus();
        	valido = false;
        }
		return valido;
	}

	@Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
        	// The host activity must implement BloqueoTarjetasListener, or attaching fails with
        	// ClassCastException.
        	listener = (BloqueoTarjetasListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SolicitudPinInteractionModelAndListener");
        }
    }
	
	/**
	 * @return El motivo introducido en el Text
	 */
	public String getMotivo() {
		return motivoView.getText().toString();
	}

	/**
	 * @return El estado del checkbox del duplicado
	 */
	public boolean isDuplicado() {
		return duplicadoSwitch.isChecked();
	}

	/**
	 * @return Las notas introducidas en el Text
	 */
	public String getNotas() {
		return notasView.getText().toString();
	}

	/**
	 * @return la descripción en términos NO/(S)I del duplicado
	 */
	public String getDuplicadoText() {
		// This text fills the duplicate row of the confirmation.
		return getString(duplicadoSwitch.isChecked() ? R.string.messages_si : R.string.messages_no);
	}
	
	/**
	 * Fijar el motivo
	 * @param value Valor
	 */
	public void setMotivo(String value) {
		this.motivoView.setText(value);
	}

}
