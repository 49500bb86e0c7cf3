/*
 * Shows and reads a form for paying a receipt, with the host activity doing the work behind it.
 * The host must implement ReciboPagoListener. onAttach stores the host, onActivityCreated finds
 * the views and wires the buttons to it, and onStart copies the host's receipt into the fields.
 * The host then calls the getters, isValid, setFechaFinal and the two show...Origen methods to
 * read the form or update it. Every widget is looked up through getActivity(), so it is reachable
 * only once the fragment's layout is part of the activity's view tree.
 */
package es.allatro.bancamovil.operations.pagorecibos;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.elroro.utils.UiUtils;
import com.elroro.vo.CuentaVO;
import com.elroro.vo.TarjetaVO;

import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.ClearEditText;
import es.allatro.activamovil.view.screen.util.MoneyEditText;
import es.allatro.bancamovil.operations.GenericFormOperationFragment;
import es.allatro.bancamovil.vo.BarcodeReceipt;
import es.allatro.bancamovil.widgets.CustomTextInputLayout;

public class ReciboPagoFragment extends GenericFormOperationFragment {


	private MoneyEditText importe;
	private EditText emisora;
	private EditText sufijo;
	private TextView fechaFinal;
	private TextView modalidad;
	private ClearEditText referencia;
	private ClearEditText identificacion;

	private TextView origen;
	private TextView saldoOrigen;
	private TextView origenTitle;
	private ImageButton editarOrigenButton;

	private SwitchCompat domiciliarCheck;
	private TextView domiciliarText;
	
	/**
	 * Host callback, set in onAttach and cleared in onDetach; every form action except the
	 * modality dialog is delegated to it.
	 */
	private ReciboPagoListener listener;
	
	private CustomTextInputLayout layoutIdentificacion;
	private CustomTextInputLayout layoutReferencia;
	private CustomTextInputLayout layoutEmisora;
	private CustomTextInputLayout layoutImporte;
	
	/**
	 * An empty Bundle is set so that getArguments() returns a non-null value on the new fragment.
	 */
	public static ReciboPagoFragment newInstance() {
		ReciboPagoFragment fragment = new ReciboPagoFragment();
		fragment.setArguments(new Bundle());

		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.recibos, container, false);
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		
		try {
			// Fails with a ClassCastException when the host does not implement ReciboPagoListener.
			listener = (ReciboPagoListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() 
	                + " must implement PagoRecibosInteractionModelAndListener");
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		listener = null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Views are found on the activity rather than on the inflated root, which is why this runs
		// in onActivityCreated and not in onCreateView.
		origen = getActivity().findViewById(R.id.traspasoOrigen);
		origenTitle = getActivity().findViewById(R.id.traspasoOrigenTitle);
		saldoOrigen = getActivity().findViewById(R.id.traspasoOrigenSaldo);
		
		editarOrigenButton = getActivity().findViewById(R.id.btnEditarOrigen);
		
		domiciliarCheck = getActivity().findViewById(R.id.recibosDomiciliarCheck);
		// Keeps the yes/no label in step with the switch, including when fillForm sets the switch
		// from code.
		domiciliarCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				refreshDomiciliarText();
			}
		});
		domiciliarText = getActivity().findViewById(R.id.recibosDomiciliar);

		importe = getActivity().findViewById(R.id.recibosImporte);
		layoutImporte = getActivity().findViewById(R.id.layoutRecibosImporte);
		emisora = getActivity().findViewById(R.id.recibosEmisora);
		layoutEmisora = getActivity().findViewById(R.id.layoutRecibosEmisora);
		sufijo = getActivity().findViewById(R.id.recibosSufijo);
		fechaFinal = getActivity().findViewById(R.id.recibosFechaFinal);
		modalidad = getActivity().findViewById(R.id.recibosModalidad);
		referencia = getActivity().findViewById(R.id.recibosReferencia);
		layoutReferencia = getActivity().findViewById(R.id.layoutRecibosReferencia);
		identificacion = getActivity().findViewById(R.id.recibosIdentificacion);
		layoutIdentificacion = getActivity().findViewById(R.id.layoutRecibosIdentificacion);
		
		( getActivity().findViewById(R.id.recibosFechaFinalButton)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.showFechaFinalPicker();
			}
		});
		
		((LinearLayout) getActivity().findViewById(R.id.recibosModalidadButton)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showModalidadDialog();
			}
		});

		// Lets the host set up the form before the origin is shown or chosen.
		listener.setupForm();

		editarOrigenButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.selectOrigen();
			}
		});

		// The account takes precedence over the card. If the host has neither, it is asked to pick
		// an origin straight away.
		if (listener.getCuentaOrigen() != null) {
			showCuentaOrigen(listener.getCuentaOrigen());
		} else if (listener.getTarjetaOrigen() != null) {
			showTarjetaOrigen(listener.getTarjetaOrigen());
		} else {
			listener.selectOrigen();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Runs on every start, so non-null receipt fields overwrite what the user typed when the
		// fragment is started again.
		fillForm(listener.getRecibo());
	}
	
	private void refreshDomiciliarText() {
		domiciliarText.setText(getString(domiciliarCheck.isChecked() ? R.string.messages_si : R.string.messages_no));
	}

	@Override
	public boolean isValid() {
		
		// Clears errors from the previous check, so that at most one field shows an error
		// afterwards.
		layoutIdentificacion.setErrorEnabled(false);
		layoutReferencia.setErrorEnabled(false);
		layoutEmisora.setErrorEnabled(false);
		layoutImporte.setErrorEnabled(false);
		
		String error;
		
		// Fields are checked in order: emisora, referencia, identificacion, importe. Only the
		// first empty one gets the error and the focus. For example, with both emisora and importe
		// empty, only emisora is flagged. Sufijo, modality and final date are not checked here.
		if (getEmisora().equals("")) {
			error = getString(R.string.messages_FormEmptyField);
			layoutEmisora.setError(error);
			emisora.requestFocus();
		} else 	if (getReferencia().equals("")) {
			error = getString(R.string.messages_FormEmptyField);
			layoutReferencia.setError(error);
			referencia.requestFocus();
		} else if (getIdentificacion().equals("")) {
			error = getString(R.string.messages_FormEmptyField);
			layoutIdentificacion.setError(error);
			identificacion.requestFocus();
		} else if (getImporte().equals("")) {
			error = getString(R.string.messages_FormEmptyField);
			layoutImporte.setError(error);
			importe.requestFocus();
		}
		 else {
			error = "";
		}
		
		
		
		// The form is valid exactly when no branch set an error message.
		if (!error.equals("")) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Called by the host, for example after its date picker returns, because the fragment does not
	 * open the picker itself.
	 */
	public void setFechaFinal(String date) {
		fechaFinal.setText(date);
	}
	
	private void showModalidadDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setTitle(getString(R.string.messages_RecibosModalidadPrompt));
		// The array is kept final so the click handler can map the chosen index back into the same
		// list.
		final String[] modalidades = listener.getModalidades();
		
	    dialog.setItems(modalidades, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	Toast.makeText(getActivity(), modalidades[which], Toast.LENGTH_SHORT).show();
		    	modalidad.setText(modalidades[which]);
		    }
		});
	    
	    dialog.create().show();
	}
	
	public boolean isDomiciliar() {
		return domiciliarCheck.isChecked();
	}
	
	public String getImporte() {
		// Returns the amount as MoneyEditText produces it for the request, not the text shown on
		// screen.
		return importe.getNetworkValue();
	}
	
	public String getEmisora() {
		return readText(emisora);
	}
	
	public String getModalidad() {
		// Returns an empty string instead of null when the label has no text.
		return (modalidad.getText() != null) ? modalidad.getText().toString() : "";
	}
	
	public String getSufijo() {
		return readText(sufijo);
	}
	
	public String getIdentificacion() {
		return readText(identificacion);
	}
	
	public String getReferencia() {
		return readText(referencia);
	}
	
	/**
	 * Only non-null receipt values replace field contents, but the direct-debit switch is always
	 * set from the receipt. setupForm is then called again so the host can react to the filled
	 * form.
	 */
	private void fillForm(BarcodeReceipt recibo) {
		if (recibo != null) {
			if (recibo.getAmount() != null) { importe.setNetworkValue(recibo.getAmount()); }
			if (recibo.getClaveEmpresa() != null) { emisora.setText(recibo.getClaveEmpresa()); }
			if (recibo.getSufijo() != null) { sufijo.setText(recibo.getSufijo()); }
			if (recibo.getModalidad() != null) { modalidad.setText(recibo.getModalidad()); }
			if (recibo.getReferencia() != null) { referencia.setText(recibo.getReferencia()); }
			if (recibo.getIdCobro() != null) { identificacion.setText(recibo.getIdCobro()); }
			domiciliarCheck.setChecked(recibo.getDomiciliarPago());

			listener.setupForm();
		}
	}

	/**
	 * Shows the account alias as both title and label. The getActivity() check skips the update
	 * when the fragment is not attached, since getResources() needs a host.
	 */
	public void showCuentaOrigen(final CuentaVO cuentaVO) {
		if (cuentaVO != null && getActivity() != null) {
			origenTitle.setText(cuentaVO.getAlias());
			origen.setText(cuentaVO.getAlias());
			
			// A negative balance is detected only by a leading minus sign; for example, "-12,50"
			// turns the text red.
			if (cuentaVO.getSaldoDisponible().startsWith("-")) {
				saldoOrigen.setTextColor(getResources().getColor(R.color.red));
			} else {
				saldoOrigen.setTextColor(getResources().getColor(R.color.white));
			}
			
			// The balance and currency are joined with a space, so "-12,50" and "EUR" become
			// "-12,50 EUR".
			UiUtils.setSmallSuffixText(cuentaVO.getSaldoDisponible() + " " + cuentaVO.getMoneda(), saldoOrigen);

		}
	}
	/**
	 * For a card, the title is the alias and the label is the card type. The drawn amount is shown
	 * with the same red/white sign rule as an account balance.
	 */
	public void showTarjetaOrigen(final TarjetaVO tarjetaVO) {
		if (tarjetaVO != null) {
			origenTitle.setText(tarjetaVO.getAlias());
			origen.setText(tarjetaVO.getTipo());
			if (tarjetaVO.getImporteDispuesto().startsWith("-")) {
				saldoOrigen.setTextColor(getResources().getColor(R.color.red));
			} else {
				saldoOrigen.setTextColor(getResources().getColor(R.color.white));
			}

			UiUtils.setSmallSuffixText(tarjetaVO.getImporteDispuesto() + " " + tarjetaVO.getMoneda(), saldoOrigen);
		}
	}

	/**
	 * Implemented by the host activity; it owns the receipt, the chosen origin, the modality list,
	 * the date picker and form setup.
	 */
	public interface ReciboPagoListener {
		BarcodeReceipt getRecibo();
		TarjetaVO getTarjetaOrigen();
		CuentaVO getCuentaOrigen();
		void selectOrigen();
		String[] getModalidades();
		void showFechaFinalPicker();
		void setupForm();
	}
}
