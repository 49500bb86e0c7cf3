/*
 * Runs the card-block request form. On creation it copies the configured reasons into an array and
 * builds an initial CardReplacementVO from the intent extras; the fragment reads that value back
 * through the listener getters when it starts. Once the form exists, buildBloqueo reads the live
 * reason, duplicate flag and notes from the fragment, and that snapshot feeds saved state and the
 * operation sent on confirm, while the confirmation receipt reads the same fields from the
 * fragment. The reasons dialog writes the chosen reason back into the fragment.
 */
package es.allatro.bancamovil.operations.bloqueotarjetas;

import app.controller.SessionController;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import activa.model.ModelAction;

import com.elroro.vo.SerializableVO;
import com.elroro.vo.TarjetaVO;

import app.model2.ReceiptModel;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.operations.GenericFormOperationFragment;
import es.allatro.bancamovil.operations.GenericOperationActivity;
import es.allatro.bancamovil.vo.CardReplacementVO;

import java.util.Enumeration;
import java.util.Vector;

public class BloqueoTarjetasActivity extends GenericOperationActivity implements BloqueoTarjetasFragment.BloqueoTarjetasListener {

	/**
	 * Tarjeta seleccionada
	 */
	private TarjetaVO tarjeta;
	
	/**
	 * Bloqueo
	 */
	private CardReplacementVO bloqueo;
	
	/**
	 * Motivos
	 */
	private String[] motivos;
	
	/**
	 * Fragmento principal de esta actividad
	 */
	private BloqueoTarjetasFragment fragment = null;
	
	@Override
	protected SerializableVO buildOperationVO() {
		// buildBloqueo dereferences fragment, so this needs createFormFragment to have run and the
		// fragment's views to be bound.
		return buildBloqueo();
	}
	
	@Override
	protected boolean isFavoriteEnabled() {
		//Recoger el bloqueo actual
		setBloqueo(buildBloqueo());
		// Refreshes the stored bloqueo from the form as a side effect, then always reports
		// favorites as disabled.
		return false;
	}
		
	@Override
	public String getDefaultTitle() {
		return getString(R.string.title_BloqueoTarjetas);
	}
	
	@Override
	public void saveState(Bundle outState) {
		//Guardar el bloqueo actualizado
		if (fragment != null)
			setBloqueo(buildBloqueo());
		// Without a fragment, the stored bloqueo is saved as it stands: the one built in onCreate,
		// a restored one, or null.
		outState.putSerializable("bloqueo", this.getBloqueo());
	}
	
	@Override
	public void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// A bundle without the key yields null, so the listener getters then fall back to
			// empty text and false.
			setBloqueo((CardReplacementVO)savedInstanceState.get("bloqueo"));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Datos recibidos
		Bundle parametros = getIntent().getExtras();
		// This check runs before the timeout test, so a call without extras throws even in timeout
		// state.
		if (parametros == null)
			throw new RuntimeException("Debe haber argumentos en la llamada a BloqueoTarjetas");
		// In timeout state motivos, tarjeta and bloqueo stay unset.
		if (!this.isTimeoutState()) {
			//Motivos
			Vector motivosConfigurados = SessionController.getInstance().getSettings().getMotivosBloqueoTarjetas();
			// Copies the configured Vector into motivos in the same order, each element cast to
			// String, because the dialog maps the tapped position straight to this array.
			motivos = new String[motivosConfigurados.size()];
			int indice = 0;
			for (Enumeration e = motivosConfigurados.elements(); e.hasMoreElements();) {
				motivos[indice] = (String)e.nextElement();
				indice++;
			}
			
			//Tarjeta recibida
			this.setTarjeta((TarjetaVO)parametros.getSerializable("tarjetaVO"));
			
			String motivo = "";
			// A reason from the extras is kept only if it equals an entry of the configured list.
			// For example, a value that is not in the configured list leaves motivo as "".
			if (parametros.containsKey("motivo") && motivosConfigurados.indexOf(parametros.getString("motivo")) > -1) {
				motivo = parametros.getString("motivo");
			}
			String notas = "";
			if (parametros.containsKey("notas"))
				notas = parametros.getString("notas");
			boolean duplicado = false;
			if (parametros.containsKey("duplicado")) {
				// Only the exact string "S" marks a duplicate. "s", "SI" or a missing key all give
				// false.
				duplicado = "S".equals(parametros.getString("duplicado"));
			}
			this.setBloqueo(new CardReplacementVO(this.getTarjeta(), motivo, duplicado, notas));
		}
	}

	@Override
	protected GenericFormOperationFragment createFormFragment() {
		this.fragment = BloqueoTarjetasFragment.newInstance();
		return this.fragment;
	}

	/**
	 * Contruye un objeto con los datos actuales
	 */
	protected CardReplacementVO buildBloqueo() {
		// Reads the current widget values, so it must only be called after the fragment's views
		// are bound.
		return new CardReplacementVO(this.getTarjeta(), fragment.getMotivo(), fragment.isDuplicado(), fragment.getNotas());
	}

	@Override
	protected ReceiptModel getConfirmationData() {
		ReceiptModel data = new ReceiptModel();
		data.setTitle(this.getString(R.string.title_BloqueoTarjetas));
		data.setType("MSG", this.getString(R.string.messages_Resumen));
		// The receipt rows take card data from tarjeta and form data straight from the fragment.
		data.addRowWithValue(this.getString(R.string.messages_BloqueoTarjeta), this.getTarjeta().getFormatedNumber(), R.drawable.icon_context_card);
		data.addAmountRow(this.getString(R.string.messages_TarjetasTipo), this.getTarjeta().getAlias());
		data.addRowWithValue(this.getString(R.string.messages_BloqueoMotivo), fragment.getMotivo(), R.drawable.icon_context_motivo);
		data.addRowWithValue(this.getString(R.string.messages_BloqueoSolicitar), fragment.getDuplicadoText(), R.drawable.icon_context_duplicate);
		data.addRowWithValue(this.getString(R.string.messages_BloqueoNotas), fragment.getNotas(), R.drawable.icon_context_concept);
		return data;
	}

	@Override
	public void showMotivos() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getText(R.string.messages_BloqueoMotivos));
		// Items appear in motivos order, so the clicked index selects motivos[item].
		builder.setItems(motivos, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				Toast.makeText(getApplicationContext(), motivos[item], Toast.LENGTH_SHORT).show();
				selectMotivo(item);
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	private void selectMotivo(int position) {
		//Este rellena el campo editable
		String motivo = motivos[position];

		//Cambiamos los valores 
		fragment.setMotivo(motivo);
	}
	
	@Override
	protected ModelAction createConfirmOperation() {
		// Without a fragment, the last stored bloqueo is sent instead of fresh form values.
		if (fragment != null) {
			//Cargamos los valores del fragment
			return new BloqueoTarjetasOperation(buildBloqueo(), this);
		} else {
			return new BloqueoTarjetasOperation(this.getBloqueo(), this);			
		}
	}

	/**
	 * @return the tarjeta
	 */
	public TarjetaVO getTarjeta() {
		return tarjeta;
	}

	/**
	 * @param tarjeta the tarjeta to set
	 */
	public void setTarjeta(TarjetaVO tarjeta) {
		this.tarjeta = tarjeta;
	}

	/**
	 * @return the bloqueo
	 */
	public CardReplacementVO getBloqueo() {
		return bloqueo;
	}

	/**
	 * @param bloqueo the bloqueo to set
	 */
	public void setBloqueo(CardReplacementVO bloqueo) {
		this.bloqueo = bloqueo;
	}

	@Override
	public String getMotivo() {
		// These getters only serve the fragment's initial load, returning "" or false when no
		// bloqueo exists.
		if (this.getBloqueo() != null)
			return this.getBloqueo().getReason();
		else
			return "";
	}

	@Override
	public boolean isDuplicado() {
		return this.getBloqueo() != null && this.getBloqueo().isDuplicate();
	}

	@Override
	public String getNotas() {
		if (this.getBloqueo() != null)
			return this.getBloqueo().getNotes();
		else
			return "";
	}

	@Override
	protected String getLogTag() {
		return "BloqueoTarjetasActivity";
	}

	@Override
	protected String getOperationId() {
		return null;
	}

}
