/*
 * Runs the mobile phone top-up operation as the host of RecargaMovilesFragment and as its
 * RecargaMovilesListener. onCreate reads the configured operator names, the source product (an
 * account or a card) and, when getOriginAccountSelection() is null, a preset top-up from the
 * intent extras. The fragment pulls this state back through the listener methods in its onStart. A
 * phone number picked from contacts is held in telefono/telefonoConfirmacion until the fragment
 * copies it or a continue or new pick clears it. The confirmation receipt, the saved state and
 * RecargaMovilesRequest are all built from the form's current values when a fragment exists.
 */
package es.allatro.bancamovil.operations.recargamoviles;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import activa.model.ModelAction;

import app.log.DebugLog;
import app.model2.ReceiptModel;
import app.session.SessionCache;

import accounts.adapters.AccountSelectorAdapter;

import com.elroro.vo.ProductVO;
import com.elroro.vo.CuentaVO;
import com.elroro.vo.ConfigurationParams;
import com.elroro.vo.SerializableVO;
import com.elroro.vo.TarjetaVO;

import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.ContactPicker;
import es.allatro.bancamovil.operations.GenericFormOperationFragment;
import es.allatro.bancamovil.operations.GenericOperationActivity;
import es.allatro.bancamovil.vo.Favorite;
import es.allatro.bancamovil.vo.MobileTopUp;

import java.util.Iterator;
import java.util.Vector;

public class RecargaMovilesActivity extends GenericOperationActivity implements RecargaMovilesFragment.RecargaMovilesListener {

    /**
     * Settings from appHelper, used for the operator list in onCreate and for the commission row
     * on the receipt.
     */
    private ConfigurationParams tarifas;
    private String[] operadoras;
    private CuentaVO cuentaOrigen;
    private TarjetaVO tarjetaOrigen;
    private ContactPicker contactPicker;
    /**
     * Phone picked from contacts that is waiting to be shown by the fragment. The empty string
     * means none is pending, and the fragment skips empty values.
     */
    private String telefono = "";
    private String telefonoConfirmacion = "";
    /**
     * Top-up from the extras, from restored state or from the last performContinue. buildRecarga
     * falls back to it when there is no fragment, and the fragment refills its fields from it
     * through getRecarga.
     */
    private MobileTopUp recarga;
    /**
     * Currently selected source product. selectOrigen updates only this field, and
     * getCuentaOrigen/getTarjetaOrigen test it directly, so they follow a new selection.
     */
    private ProductVO origen;
    private RecargaMovilesFragment fragment;

    @Override
    protected String getOperationId() {
        return "RecargaMoviles";
    }


    @Override
    protected String getLogTag() {
        return "RecargaMovilesActivity";
    }

    @Override
    protected SerializableVO buildOperationVO() {
        return buildRecarga();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isTimeoutState() is true, all setup is skipped and every field keeps its initial
        // value.
        if (!isTimeoutState()) {

            contactPicker = new ContactPicker(this);

            tarifas = appHelper.getSettings();

            // Copies the operator Vector into the array that the fragment's operator dialog lists.
            // An empty vector gives a zero-length array.
            Vector<String> op = tarifas.getOperadoresRecargaMoviles();
            String[] operadores = new String[op.size()];
            op.toArray(operadores);
            operadoras = operadores;

            Bundle args = getIntent().getExtras();

            // Creation needs extras. Without them the activity fails at once with a
            // RuntimeException.
            if (args == null)
                throw new RuntimeException("Debe haber argumentos en la llamada a RecargaMoviles");

            ProductVO origenExtra = (ProductVO) args.getSerializable("origenVO");
            // Anything that is not a CuentaVO is cast to TarjetaVO. A null extra therefore passes
            // the cast and leaves origen null, while any other ProductVO subtype throws
            // ClassCastException.
            if (origenExtra instanceof CuentaVO) {
                cuentaOrigen = (CuentaVO) origenExtra;
                origen = cuentaOrigen;
            } else {
                tarjetaOrigen = (TarjetaVO) origenExtra;
                origen = tarjetaOrigen;

            }

            favorite = (Favorite) args.getSerializable("favoritoVO");

            // The preset top-up is built from the "destino", "importe" and "operador" extras only
            // when getOriginAccountSelection() returns null. Otherwise recarga stays null here.
            if (getOriginAccountSelection() == null){
            String destino = args.getString("destino");
            String importe = args.getString("importe");
            String operadora = args.getString("operador");

            recarga = new MobileTopUp(destino, importe, origen, operadora);
        }
        }
    }

    @Override
    public String getDefaultTitle() {
        return getString(R.string.title_RecargaMoviles);
    }

    @Override
    public void saveState(Bundle outState) {
        outState.putSerializable("origenVO", origen);
        // Saves buildRecarga() rather than recarga, so values typed into the form survive
        // recreation.
        outState.putSerializable("recargaVO", buildRecarga());
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            ProductVO origenGuardado = (ProductVO) savedInstanceState.getSerializable("origenVO");
            origen = origenGuardado;

            // Restores the typed copies alongside origen. Neither copy is cleared first, so an
            // earlier value of the other type is left as it was.
            if (origen instanceof CuentaVO)
                cuentaOrigen = (CuentaVO) origenGuardado;
            if (origen instanceof TarjetaVO)
                tarjetaOrigen = (TarjetaVO) origen;

            recarga = (MobileTopUp) savedInstanceState.getSerializable("recargaVO");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Result of the contact picker
            case 1:
                if (resultCode == RESULT_OK) {
                    // Writes the picked number into both phone fields so that confirmation
                    // matches. It also keeps the number in the fields, so the fragment's onStart
                    // can apply it again.
                    contactPicker.handlePhoneResult(data, new ContactPicker.PhoneSelectionListener() {
                        @Override
                        public void onSelected(String phone) {
                            telefono = phone;
                            telefonoConfirmacion = phone;
                            fillTelefono(phone);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Looks both inputs up through the activity. A missing view only logs a warning, and the other
     * input is still filled.
     */
    private void fillTelefono(String telefono) {
        EditText telefonoText = (EditText) findViewById(R.id.recargaTelefono);
        EditText telefonoConformationText = (EditText) findViewById(R.id.recargaTelefonoConf);

        if (telefonoText != null)
            telefonoText.setText(telefono);
        else
            DebugLog.warn(getLogTag(), "No se ha podido guardar el telefono [ " + telefono + " ]");

        if (telefonoConformationText != null)
            telefonoConformationText.setText(telefono);
        else
            DebugLog.warn(getLogTag(), "No se ha podido guardar el telefono de confirmacion [ " + telefono + " ]");

    }

    @Override
    protected GenericFormOperationFragment createFormFragment() {
        // Keeps the fragment so that buildRecarga, getConfirmationData and selectOrigen can read
        // from it and update it.
        fragment = RecargaMovilesFragment.newInstance(operadoras);
        return fragment;
    }

    /**
     * With a fragment, the phone, operator and amount are read from its views as they stand, even
     * when empty. Without one, the stored recarga is returned, which may be null.
     */
    protected MobileTopUp buildRecarga() {
        if (fragment != null) {
            String telefono = fragment.getTelefono();
            String operador = fragment.getOperador();
            String importe = fragment.getImporte();

            return new MobileTopUp(telefono, importe, origen, operador);
        } else {
            return recarga;
        }
    }

    @Override
    protected ReceiptModel getConfirmationData() {
        // Dereferences fragment and origen directly, so it must be called only after the form
        // exists and a source has been selected.
        String importe = fragment.getImporteFormateado();
        String origenString = "";

        // Picks the source label by type. An origin of neither type leaves the label empty.
        if (origen instanceof CuentaVO)
            origenString = getString(R.string.messages_TraspasosOrigCuenta);
        else if (origen instanceof TarjetaVO)
            origenString = getString(R.string.messages_TraspasosOrigTarjeta);

        String destino = fragment.getTelefono();
        String operador = fragment.getOperador();

        ReceiptModel order = new ReceiptModel();

        order.setTitle(getString(R.string.title_RecargaMoviles));

        order.setType("MSG", getString(R.string.messages_Resumen));

        order.addHighlightedRow(getString(R.string.messages_TraspasosImporte), importe);

        order.addRowWithValue(origenString, origen.toString(), R.drawable.social_reply);

        order.addRowWithValue(getString(R.string.messages_RecargaMovilesTlfDestino), destino, R.drawable.icon_context_phone);
        order.addRowWithValue(getString(R.string.messages_RecargaMovilesOperador), operador, R.drawable.icon_context_operador);

        // Adds the commission from settings as an amount row, separate from the highlighted amount
        // the user entered.
        order.addAmountRow(getString(R.string.messages_Comision), tarifas.getComisionRecarga());

        return order;
    }

    @Override
    public void pickContact() {

        // Clears any pending number before launching the picker, so a cancelled pick leaves
        // nothing for the fragment to re-apply.
        telefono = "";
        telefonoConfirmacion = "";
        contactPicker.pickPhone();
    }

    @Override
    protected ModelAction createConfirmOperation() {
        // Builds the request from the current form values and passes this activity as its
        // ResultCallback.
        return new RecargaMovilesRequest(buildRecarga(), this);
    }

    @Override
    public String getTelefono() {
        return telefono;
    }

    @Override
    public String getTelefonoConfirmacion() {
        return telefonoConfirmacion;
    }

    @Override
    protected void performContinue() {
        // Snapshots the form before the base class continues. It also clears the pending phone so
        // a later onStart does not overwrite the fields with it.
        recarga = buildRecarga();
        telefono = "";
        telefonoConfirmacion = "";
        super.performContinue();
    }

    @Override
    public MobileTopUp getRecarga() {
        return recarga;
    }

    @Override
    public CuentaVO getCuentaOrigen() {
        if (origen instanceof CuentaVO)
            return (CuentaVO) origen;
        return null;
    }

    @Override
    public TarjetaVO getTarjetaOrigen() {
        if (origen instanceof TarjetaVO)
            return (TarjetaVO) origen;
        return null;
    }

    @Override
    public void showOrigenSelector() {
        // Accounts are listed first and cards after them. The dialog index "which" maps straight
        // to this order in origenes.
        final Vector<CuentaVO> cuentas = getCuentasOrigen();
        final Vector<TarjetaVO> tarjetas = getTarjetasOrigen();
        final Vector<ProductVO> origenes = new Vector<ProductVO>();

        if (cuentas != null)
            origenes.addAll(cuentas);

        if (tarjetas != null)
            origenes.addAll(tarjetas);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialogoSelector);
        // The dialog cannot be dismissed with back or an outside tap, so it closes only through
        // Cancel or a choice.
        builder.setCancelable(false);

        builder.setNegativeButton(R.string.cmd_Cancelar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	// Cancelling with no source selected closes the whole operation. With a source
            	// already selected, it just closes the dialog.
            	if(getOrigen() ==null) {
            		finish();
            		
            	} else {
                dialog.dismiss();
            }
            }
        });
            AccountSelectorAdapter adapter = new AccountSelectorAdapter(this, origenes);
            builder.setTitle(getString(R.string.cuenta_tarjeta_selector_origen));
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    selectOrigen(origenes.get(which));
                }
            });

            builder.create().show();

    }

    private Vector<CuentaVO> getCuentasOrigen() {

        // Keeps the session accounts that allow the "RecargaMoviles" operation, are visible, and
        // for which matchesAccount(origen, ...) is false.
        Vector<CuentaVO> cuentas = SessionCache.getInstance().getAccounts();
        Vector<CuentaVO> myCuentas = new Vector<CuentaVO>();
        Iterator<CuentaVO> it = cuentas.iterator();

        while (it.hasNext()) {
            CuentaVO cuenta = it.next();
            if (cuenta.canMakeOperation("RecargaMoviles") &&
                    (cuenta.getVisible()))
                if (!matchesAccount(origen, cuenta))
                    myCuentas.add(cuenta);
        }


        return myCuentas;
    }

    private void selectOrigen(final ProductVO selected) {
        // Applies the selection on the UI thread because it updates the fragment's views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                origen = selected;
                if (fragment != null) {
                    if (origen instanceof CuentaVO)
                        fragment.setOrigenCuenta((CuentaVO) selected);
                    else
                        fragment.setOrigenTarjeta((TarjetaVO) selected);
                }
            }
        });
    }


    private Vector<TarjetaVO> getTarjetasOrigen() {

        // Filters cards like accounts but without a visibility check. A card is kept when it
        // allows the operation and matchesCard(origen, ...) is false.
        Vector<TarjetaVO> tarjetas = SessionCache.getInstance().getCards();
        Vector<TarjetaVO> myTarjetas = new Vector<TarjetaVO>();
        Iterator<TarjetaVO> it = tarjetas.iterator();

        while (it.hasNext()) {
            TarjetaVO tarjeta = it.next();
            if (tarjeta.canMakeOperation("RecargaMoviles"))
                if (!matchesCard(origen, tarjeta))
                    myTarjetas.add(tarjeta);
        }

        return myTarjetas;
    }

    private ProductVO getOrigen() {
        return origen;
    }
}
