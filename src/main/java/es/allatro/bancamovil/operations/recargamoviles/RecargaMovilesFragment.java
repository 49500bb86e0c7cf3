/*
 * Mobile top-up form with an operator chosen from a dialog of names passed as arguments, a
 * whole-number amount, and the destination phone entered twice. It reaches the host activity only
 * through RecargaMovilesListener, which onAttach requires the context to implement. onStart wires
 * the buttons, fills the fields from the favourite's data and then from listener.getRecarga(), and
 * finally applies any pending contact phone, so each step overwrites the one before. The host
 * reads the entered values back through the public getters, while isValid checks the fields in a
 * fixed order and marks only the first failure.
 */
package es.allatro.bancamovil.operations.recargamoviles;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.account.NotEmptyValidator;
import app.account.TextMatchValidator;

import com.elroro.utils.UiUtils;
import com.elroro.vo.CuentaVO;
import com.elroro.vo.TarjetaVO;

import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.ClearEditText;
import es.allatro.activamovil.view.screen.util.MoneyEditText;
import es.allatro.bancamovil.operations.GenericFormOperationFragment;
import es.allatro.bancamovil.vo.Favorite;
import es.allatro.bancamovil.vo.MobileTopUp;
import es.allatro.bancamovil.widgets.CustomTextInputLayout;

public class RecargaMovilesFragment extends GenericFormOperationFragment {

    private String[] operadoras;
    private RecargaMovilesListener listener;
    private TextView operadora;
    private ClearEditText telefono;
    private MoneyEditText importe;
    private ClearEditText telefonoConfirmacion;
    private CustomTextInputLayout importeLayout;
    private CustomTextInputLayout telefonoLayout;
    private CustomTextInputLayout telefonoConfirmacionLayout;
    private TextView origenTitulo;
    private TextView origenSaldo;
    private TextView origenValor;
    private ImageButton btnEditarOrigen;
    /**
     * Becomes true only when setOperador receives a non-null name. isValid requires it, so text in
     * the operator view alone does not count as a choice.
     */
    private boolean operadorElegido = false;

    public static RecargaMovilesFragment newInstance(String[] operadoras) {
        RecargaMovilesFragment fragment = new RecargaMovilesFragment();

        Bundle args = new Bundle();
        args.putStringArray("OPERADORAS", operadoras);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are expected to come from newInstance. The flag is reset here so every new
        // fragment starts with no operator chosen.
        operadoras = getArguments().getStringArray("OPERADORAS");
        operadorElegido = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.recarga_movil, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the listener makes attachment fail with a
            // ClassCastException carrying an explanatory message.
            listener = (RecargaMovilesListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement RecargaMovilesInteractionModelAndListener");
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
        // The views are looked up through the activity, after its creation, rather than through
        // the view returned by onCreateView.
        origenValor = (TextView) getActivity().findViewById(R.id.traspasoOrigen);
        origenTitulo = (TextView) getActivity().findViewById(R.id.traspasoOrigenTitle);
        origenSaldo = (TextView) getActivity().findViewById(R.id.traspasoOrigenSaldo);
        btnEditarOrigen = (ImageButton) getActivity().findViewById(R.id.btnEditarOrigen);
        operadora = (TextView) getActivity().findViewById(R.id.recargaOperadora);
        importe = (MoneyEditText) getActivity().findViewById(R.id.recargaImporte);
        importeLayout = (CustomTextInputLayout) getActivity().findViewById(R.id.layoutRecargaImporte);
        // Restricts the amount to whole numbers.
        importe.setIntegerInput();

        telefono = (ClearEditText) getActivity().findViewById(R.id.recargaTelefono);
        telefonoLayout = (CustomTextInputLayout) getActivity().findViewById(R.id.layoutRecargaTelefono);
        telefonoConfirmacion = (ClearEditText) getActivity().findViewById(R.id.recargaTelefonoConf);
        telefonoConfirmacionLayout = (CustomTextInputLayout) getActivity().findViewById(R.id.layoutRecargaTelefonoConf);

        importe.setTextValidator(new NotEmptyValidator());
        // The confirmation input is validated against the current content of the phone input.
        telefonoConfirmacion.setTextValidator(new TextMatchValidator(telefono));

    }

    @Override
    public void onStart() {
        super.onStart();

        ImageButton pickContact = (ImageButton) getActivity().findViewById(R.id.recargaTelefonoButton);
        pickContact.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            listener.pickContact();
          }
        });

        LinearLayout selectOperador = (LinearLayout) getActivity().findViewById(R.id.recargaOperadoraButton);
        selectOperador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOperadorSelector();
            }
        });

        // The favourite's data is applied first. The recarga from listener.getRecarga() is applied
        // below it, so any non-null value it carries replaces the favourite's value.
        Favorite favorite = listener.getOriginAccountSelection();

        if (favorite != null && favorite.getFavoriteData() != null) {
            MobileTopUp recarga = (MobileTopUp) favorite.getFavoriteData();
            fillFromRecarga(recarga);
        }

        btnEditarOrigen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showOrigenSelector();
            }
        });

        MobileTopUp recarga = listener.getRecarga();
        fillFromRecarga(recarga);

        // A pending contact number overrides whatever the fills above placed in the phone inputs.
        if(!listener.getTelefono().equalsIgnoreCase(""))
            telefono.setText(listener.getTelefono());

        if(!listener.getTelefonoConfirmacion().equalsIgnoreCase(""))
            telefonoConfirmacion.setText(listener.getTelefonoConfirmacion());
    }

    private void showOperadorSelector() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.messages_RecargaMovilesTextoOperador));
        // A tapped name is shown in a toast and becomes the selected operator. The index "which"
        // refers to the operadoras array.
        builder.setItems(operadoras, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FragmentActivity activity = getActivity();
                if (activity != null)
                    Toast.makeText(activity, operadoras[which], Toast.LENGTH_SHORT).show();
                setOperador(operadoras[which]);
            }
        });

        builder.create().show();
    }

    private void setOperador(String operador) {
        if (operador != null) {
            operadora.setText(operador);
            operadorElegido = true;
        }
    }

    /**
     * Null fields of recarga leave the matching inputs untouched. A null recarga skips everything,
     * including the source display. Once filled, it shows the account, or else the card, or else
     * it opens the source selector.
     */
    private void fillFromRecarga(MobileTopUp recarga) {
        if (recarga != null) {
            if (recarga.getAmount() != null)
                importe.setNetworkValue(recarga.getAmount());
            if (recarga.getPhoneNumber() != null) {
                telefono.setText(recarga.getPhoneNumber());
                telefonoConfirmacion.setText(recarga.getPhoneNumber());
            }
            if (recarga.getOperator() != null) {
                // Operator names are matched case-insensitively and the configured spelling is
                // used. With no match, null is passed, setOperador ignores it, and operadorElegido
                // is left unchanged.
                String operadorito = findOperador(recarga.getOperator());
                setOperador(operadorito);
            }

            if (listener.getCuentaOrigen() != null)
                setOrigenCuenta(listener.getCuentaOrigen());
            else if (listener.getTarjetaOrigen() != null)
                setOrigenTarjeta(listener.getTarjetaOrigen());
            else
                listener.showOrigenSelector();

        }
    }

    private String findOperador(String operador) {
        if (operadoras != null) {
            for (String op : operadoras) {
                if (op.equalsIgnoreCase(operador))
                    return op;
            }
        }
        return null;
    }

    @Override
    public boolean isValid() {

        // Checks run in this order: amount, phone, confirmation, equality, then operator, and only
        // the first failure is reported. For example, amount "10", phone "600000000" and
        // confirmation "600000001" pass the empty checks but fail the equality test, so the
        // confirmation field gets the mismatch error and the method returns false.
        final String importe = this.importe.getNetworkValue();
        String telefono = readText(this.telefono);
        String telefonoConformation = readText(this.telefonoConfirmacion);
        boolean result = false;

        // Clears errors and the red hint left by a previous call before checking again.
        importeLayout.setErrorEnabled(false);
        telefonoLayout.setErrorEnabled(false);
        telefonoConfirmacionLayout.setErrorEnabled(false);
        operadora.setHintTextColor(this.getResources().getColor(R.color.hint_foreground_material_light));

        if (importe.equals(""))  {
            importeLayout.setError(getString(R.string.messages_FormEmptyField));
            this.importe.requestFocus();
        }

        else if (telefono.equals("")) {
            telefonoLayout.setError(getString(R.string.messages_FormEmptyField));
            this.telefono.requestFocus();
        }


        else if  (telefonoConformation.equals("")) {
            telefonoConfirmacionLayout.setError(getString(R.string.messages_FormEmptyField));
            this.telefonoConfirmacion.requestFocus();
        }

        else if (!telefono.equals(telefonoConformation)) {
            telefonoConfirmacionLayout.setError(getString(R.string.messages_TelefonoDistinto));
            this.telefonoConfirmacion.requestFocus();
        }

        else if (!operadorElegido){
            // A missing operator shows no error text. The hint turns red and the keyboard is
            // hidden so the operator row is visible.
            operadora.setHintTextColor(getResources().getColor(R.color.red));
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(operadora.getWindowToken(), 0);
        }

        else result = true;


        return result;
    }

    public void setOrigenCuenta(CuentaVO item) {
        if (item == null || getActivity() == null)
            return;

        // When getOriginAccountSelection() is non-null, the item shown is the one
        // findAccountInCache returns for its account number, not the item passed in.
        if (listener.getOriginAccountSelection() != null)
            item = findAccountInCache(item.getNumeroCuenta());

        origenTitulo.setText(item.getAlias());
        origenValor.setText(item.getAlias());

        // A negative balance is detected by a leading "-" in the balance string.
        if (item.getSaldoDisponible().startsWith("-"))
            origenSaldo.setTextColor(getResources().getColor(R.color.red));
        else
            origenSaldo.setTextColor(getResources().getColor(R.color.white));

        UiUtils.setSmallSuffixText(item.getSaldoDisponible() + " " + item.getMoneda(), origenSaldo);
    }

    public void setOrigenTarjeta(final TarjetaVO item) {
		if (item == null ) return;
        TarjetaVO tarjeta = (TarjetaVO) item;

		if (listener.getOriginAccountSelection() != null)
			tarjeta = findCardInCache(item.getNumeroTarjeta());

        origenTitulo.setText(tarjeta.getAlias());
        // For cards, the value line shows the card type and the balance line shows
        // getImporteDispuesto() with its currency.
        origenValor.setText(tarjeta.getTipo());

        if (tarjeta.getImporteDispuesto().startsWith("-"))
            origenSaldo.setTextColor(getResources().getColor(R.color.red));
        else
            origenSaldo.setTextColor(getResources().getColor(R.color.white));

        UiUtils.setSmallSuffixText(tarjeta.getImporteDispuesto() + " " + tarjeta.getMoneda(), origenSaldo);

    }

    /**
     * Formatted amount for the receipt, while getImporte returns the value from getNetworkValue
     * used when building the top-up.
     */
    public String getImporteFormateado() {
        return importe.getFormattedValue();
    }

    public String getImporte() {
        return importe.getNetworkValue();
    }

    public String getTelefono() {
        return readText(this.telefono);
    }

    /**
     * Returns the operator view's text whether or not a choice was made, so callers cannot tell
     * from this alone whether an operator was chosen.
     */
    public String getOperador() {
        if (operadora.getText() != null)
            return operadora.getText().toString();
        return "";
    }

    /**
     * Contract the host must implement. It supplies the preset top-up, the source product, the
     * pending picked phone and the favourite, and handles source selection and contact picking.
     */
    public interface RecargaMovilesListener {
        public void showOrigenSelector();

        public MobileTopUp getRecarga();

        public CuentaVO getCuentaOrigen();

        public TarjetaVO getTarjetaOrigen();

        public void pickContact();

        public String getTelefono();

        public String getTelefonoConfirmacion();

        public Favorite getOriginAccountSelection();
    }
}
