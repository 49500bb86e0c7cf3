/*
 * Runs the screen that changes a card's payment modality. It reads the card passed in the launch
 * intent, turns the card's modality table into parallel arrays of descriptions and codes, and
 * loads the percentage choices from app settings. The fragment calls back through
 * ModalidadPagoListener when the user taps the modality or percentage rows, and the activity
 * answers with pick-list dialogs and pushes the chosen entry back into the fragment. The current
 * choice lives in selectedIndex and in the fragment's visible inputs. buildModalidadVO turns that
 * choice into a PaymentModalityFavorite for saved state, the summary and the
 * ModalidadPagoOperation sent at confirmation.
 */
package es.allatro.bancamovil.operations.modalidadpago;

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
import es.allatro.bancamovil.vo.PaymentModalityFavorite;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

@SuppressWarnings({"rawtypes", "unchecked"})
public class ModalidadPagoActivity extends GenericOperationActivity implements ModalidadPagoFragment.ModalidadPagoListener {

	private final String TAG = "ModalidadPagoActivity";
	private TarjetaVO tarjeta;
	private PaymentModalityFavorite modalidadPago;
	// Position of the chosen modality in descripciones and codigosModalidad. -1 means none is
	// chosen yet, and the fragment's isValid rejects that value.
	private int selectedIndex;
	// descripciones[i] and codigosModalidad[i] always describe the same modality, because onCreate
	// fills both arrays in one pass over the card's table.
	private String[] descripciones;
	private ModalidadPagoFragment fragment;
	private String[] codigosModalidad;
	private String[] opcionesPorcentaje;
	@Override
	protected SerializableVO buildOperationVO() {
		return buildModalidadVO();
	}

	@Override
	public boolean isFavoriteEnabled() {
		// Copies the current form into modalidadPago as a side effect, then reports favourites as
		// not enabled for this operation.
		setModalidadPago(buildModalidadVO());
		return false;
	}

	@Override
	public String getDefaultTitle() {
		return getString(R.string.title_ModalidadDePago);
	}

	@Override
	public void saveState(Bundle state) {
		// With no fragment there is no form to read, so the last stored modalidadPago is saved
		// unchanged.
		if (fragment != null) {
			setModalidadPago(buildModalidadVO());
		}
		state.putSerializable("modalidadPago", getModalidadPago());
		state.putInt("selected", selectedIndex);
	}

	@Override
	public void restoreState(Bundle state) {

		if (state != null) {
			setModalidadPago((PaymentModalityFavorite) state
					.get("modalidadPago"));
			selectedIndex = state.getInt("selected");
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selectedIndex = -1;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			setTarjeta((TarjetaVO) extras.getSerializable("tarjetaVO"));
		} else {
			// A card is required, so the screen fails at once when the intent carries no extras.
			throw new RuntimeException(
					"Debe haber argumentos en la llamada a ModalidadPagos");
		}

		// Holds the card with an empty modality and amount until the form is read.
		setModalidadPago(new PaymentModalityFavorite(getTarjeta3(),
				"", ""));

		Hashtable modalidades = getTarjeta3().getModalidades();
		descripciones = new String[modalidades.size()];
		codigosModalidad = new String[modalidades.size()];
		// Hashtable key order is not defined, so the list order can differ from the table's. Only
		// the pairing between the two arrays is relied on.
		Enumeration codigos = modalidades.keys();
		int i = 0;
		while (codigos.hasMoreElements()) {
			String key = (String) codigos.nextElement();
			Hashtable datosModalidad = (Hashtable) modalidades.get(key);
			descripciones[i] = getDescripcion(datosModalidad);
			codigosModalidad[i] = key;
			i++;
		}

		// Percentage choices arrive from settings as strings and are copied into an array for the
		// picker dialog.
		Vector opcionesPorcentaje = appHelper.getSettings().getPorcentajesModalidadPagoTarjetas();
		this.opcionesPorcentaje = new String[opcionesPorcentaje.size()];
		Enumeration elts = opcionesPorcentaje.elements();
		int index = 0;
		while(elts.hasMoreElements()) {
			this.opcionesPorcentaje[index++] = (String) elts.nextElement();
		}

	}

	@Override
	protected GenericFormOperationFragment createFormFragment() {
		fragment = ModalidadPagoFragment.newInstance();
		return fragment;
	}

	// Needs the fragment's views to exist. Amount mode sends the input's network value and
	// percentage mode sends the picked text without "%". With neither layout visible the amount is
	// "", and the modality is "" while nothing is chosen.
	protected PaymentModalityFavorite buildModalidadVO() {

		String amount = "";
		if (fragment.isValorSelected()) {
			amount = fragment.getImporteNetworkValue();
		} else if (fragment.isPorcentajeSelected()) {
			amount = fragment.getPorcentajeText();
		}

		String modality = "";
		if (getSelectedIndex() > -1) {
			modality = codigosModalidad[getSelectedIndex()];
		}

		return new PaymentModalityFavorite(
				getTarjeta3(),
				modality,
				amount);
	}

	@Override
	protected ReceiptModel getConfirmationData() {
		ReceiptModel confirmationData = new ReceiptModel();

		confirmationData.setTitle(getString(R.string.title_ModalidadDePago));
		confirmationData.setType("MSG", getString(R.string.messages_Resumen));

		confirmationData.addRowWithValue(
				getString(R.string.messages_ModalidadTarjeta),
				getTarjeta3().getFormatedNumber(),
				R.drawable.icon_context_card);

		confirmationData.addAmountRow(
				getString(R.string.messages_ModalidadActual), TarjetaVO
						.formatModalidad(getTarjeta3().getModalidad(),
								getTarjeta3().getModalidades()));

		confirmationData.addRowWithValue(
				getString(R.string.messages_ModalidadSeleccionada),
				descripciones[selectedIndex],
				R.drawable.icon_context_modalidad);

        // The summary shows the formatted amount, unlike the network value that buildModalidadVO
        // sends.
        if (fragment.isValorSelected()) {
            confirmationData.addHighlightedRow(
                    getString(R.string.messages_ModalidadValor),
                    fragment.getImporteFormattedValue());
        } else if (fragment.isPorcentajeSelected()) {
            confirmationData.addHighlightedRow(
                    getString(R.string.messages_ModalidadPorcentaje),
                    fragment.getPorcentajeText() + "%");
        }

		return confirmationData;
	}

	@Override
	public void onModalidadClick() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(getString(R.string.messages_ModalidadSeleccionModalidad));

		builder.setItems(
			descripciones,
			new DialogInterface.OnClickListener() {
				// Click listener for the dialog items
				@Override
				public void onClick(DialogInterface dialog, int item) {
					Toast.makeText(getApplicationContext(),
							descripciones[item], Toast.LENGTH_SHORT).show();
					// The dialog lists descripciones in array order, so the clicked position is
					// also the index into codigosModalidad.
					ModalidadPagoActivity.this.selectModalidad(item);
				}
			});

		AlertDialog modalidadesDialog = builder.create();
		modalidadesDialog.show();
	}

	@Override
	public void onPorcentajeClick() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(getText(R.string.messages_ModalidadSeleccionPorcentaje));

		builder.setItems(
			opcionesPorcentaje,
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					Toast.makeText(getApplicationContext(),
					opcionesPorcentaje[item], Toast.LENGTH_SHORT).show();
					// The picked text goes into the fragment's percentage field, where
					// getPorcentajeText reads it back and the summary later appends "%".
					applyPorcentaje(item);
				}
			});

		builder.create().show();
	}

	private void applyPorcentaje(int item) {
		fragment.setPorcentajeText(opcionesPorcentaje[item]);
	}

	// Records the index and has the fragment rebuild its options from that modality's data. This
	// also clears any amount or percentage already entered.
	public void selectModalidad(int index) {

		String descripcion = descripciones[index];
		selectedIndex = index;
		String codigo = codigosModalidad[index];
		Hashtable datosModalidad = (Hashtable) getTarjeta3().getModalidades()
				.get(codigo);
		fragment.showModalidad(descripcion, datosModalidad);
	}

	@Override
	public void refreshSelection() {
		// Re-applies a kept selection once the fragment's views exist again. With -1 the form
		// stays empty.
		if (selectedIndex > -1) {
			selectModalidad(selectedIndex);
		}
	}

	private String getDescripcion(Hashtable datosModalidad) {
		return (String) datosModalidad.get("DESCRIPCION");
	}

	@Override
	protected ModelAction createConfirmOperation() {
		// With a live fragment the request reflects the current form. Otherwise the last snapshot
		// in modalidadPago is sent.
		if (fragment != null) {
			return new ModalidadPagoOperation(buildModalidadVO(), this);
		} else {
			return new ModalidadPagoOperation(getModalidadPago(), this);
		}
	}

	@Override
	protected String getOperationId() {
		return null;
	}

	@Override
	protected String getLogTag() {
		return TAG;
	}

	@Override
	public String getModalidadText() {
		return TarjetaVO.formatModalidad(getTarjeta3().getModalidad(), getTarjeta3().getModalidades());
	}

	@Override
	public int getSelectedIndex() {
		return selectedIndex;
	}

	public TarjetaVO getTarjeta3() {
		return tarjeta;
	}

	public void setTarjeta(TarjetaVO tarjeta) {
		this.tarjeta = tarjeta;
	}

	public PaymentModalityFavorite getModalidadPago() {
		return modalidadPago;
	}

	public void setModalidadPago(PaymentModalityFavorite modalidadPago) {
		this.modalidadPago = modalidadPago;
	}

	@Override
	public String getValorText() {
		// Returns the amount from the last snapshot. The fragment writes this back after
		// re-selecting the modality.
		return (getModalidadPago() != null) ? getModalidadPago().getAmount() : "";
	}

	@Override
	public TarjetaVO getTarjeta() {
		// Listener accessor that returns the same card as getTarjeta3.
		return getTarjeta3();
	}
}
