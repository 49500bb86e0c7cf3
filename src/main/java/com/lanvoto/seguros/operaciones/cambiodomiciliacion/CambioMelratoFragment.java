/*
 * First step of the flow: shows the account the policy is charged to, optional car or home
 * details, and lets the user pick another eligible account. The data is loaded in loadData on each
 * resume or execute from the host activity's policy. selectedAccount is shared state. It starts as
 * the cached account whose IBAN matches the policy, is replaced by a pick in the selector dialog
 * and is left out of the picker list. A pick reveals the update button, and its click passes the
 * policy's API id and the chosen IBAN to the host listener, which runs the change.
 */
package com.lanvoto.seguros.operaciones.cambiodomiciliacion;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.callback.AccountClickCallback;
import app.model.HashtableConvertible;
import app.ui2.AccountSelectorDialog;
import app.log.DebugLog;

import com.elroro.CoreFacade;
import app.di2.IbanUtils;
import com.elroro.vo.CuentaVO;
import com.lanvoto.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import insurance.vo.InsuranceProduct;

import java.util.Hashtable;
import java.util.Vector;

import home.fragment.BaseSegurosFragment;
import me.grantland.widget.AutofitTextView;

public class CambioMelratoFragment extends BaseSegurosFragment {

    /**
     * Used only as the log tag when an account lookup in findAccountByIban fails.
     */
    private final String tag = "OperacionSeguroCambiarMelratoFragment";


    private ConstraintLayout infoLayout;
    private ConstraintLayout carLayout;
    private ConstraintLayout homeLayout;

    private TextView balanceText;
    private TextView accountTitle;

    private ImageView carImage;
    private TextView modelText;
    private TextView plateText;
    private TextView addressText;
    private TextView changeButton;

    private AutofitTextView updateButton;

    private InsuranceProduct seguro;

    /**
     * Null when no cached account matches the policy IBAN; showAccount then falls back to the
     * policy's formatted IBAN.
     */
    private CuentaVO selectedAccount;

    private CambioMelratoListener listener;
    /**
     * Kept as a field so the click callback, created before the dialog, can dismiss it.
     */
    private AccountSelectorDialog accountDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_operacionseguro_cambiodomiciliacion, container, false);
        infoLayout = view.findViewById(R.id.cl_info);
        carLayout = view.findViewById(R.id.cl_auto);
        homeLayout = view.findViewById(R.id.cl_hogar);
        accountTitle = view.findViewById(R.id.cuenta_titulo);
        balanceText = view.findViewById(R.id.cuenta_saldo);

        addressText = view.findViewById(R.id.tv_direccion);
        carImage = view.findViewById(R.id.iv_imagen_auto);
        modelText = view.findViewById(R.id.tv_modelo_auto);
        plateText = view.findViewById(R.id.tv_matricula_auto);

        changeButton = view.findViewById(R.id.btnCambiar);
        updateButton = view.findViewById(R.id.botonActualizar);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (CambioMelratoFragment.CambioMelratoListener) context;
        } catch (ClassCastException castException) {
            throw new ClassCastException(context.toString() + " tiene que implementar OnCambioMelratoListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
        Hashtable gaParams = new Hashtable();
        gaParams.put("categoria", ((OperacionSeguroCambiarMelratoActivity)getActivity()).getSeguro().getProductType());
        CoreFacade.registerEventWithParams("ScrSegurOpCambioMelrato", gaParams);
    }

    @Override
    public void execute()
    {
        loadData();
    }

    private void loadData() {

        // The policy is read again on every load. If it is null, nothing is filled in and neither
        // button gets a click handler.
        seguro = ((OperacionSeguroCambiarMelratoActivity)getActivity()).getSeguro();
        if(seguro != null) {


            // A resume runs this again, so any earlier pick is replaced by the policy's current
            // account.
            selectedAccount = findAccountByIban(seguro.getIban());
            showAccount(selectedAccount);

            // Si es un seguro de coche con modelo o matrícula, mostramos la información del coche
            if (seguro.getProductCategoryId() == 0 && (!seguro.getModel().equalsIgnoreCase("") || !seguro.getRegistration().equalsIgnoreCase(""))) {
                // Category 0 shows the car panel when the model or the registration is non-empty;
                // for example, an empty model with a registration still shows it. Both getters
                // must return non-null because equalsIgnoreCase is called on them.
                infoLayout.setVisibility(View.VISIBLE);
                carLayout.setVisibility(View.VISIBLE);
                homeLayout.setVisibility(View.GONE);

                // The brand icon loads asynchronously and the image is made visible only on
                // success, so a failed load leaves no empty image.
                Picasso.get().load(seguro.getBrandIconUrl()).into(carImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        carImage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Exception e) {
                        carImage.setVisibility(View.GONE);
                    }
                });
                modelText.setText(seguro.getModel());
                plateText.setText(seguro.getRegistration());

            // Si es un seguro de hogar con dirección, mostramos la información del hogar
            } else if (seguro.getProductCategoryId() == 1 && !seguro.getRiskAddress().equalsIgnoreCase("")) {
                // Category 1 shows the home panel only when the risk address is non-empty, and the
                // address must be non-null.
                infoLayout.setVisibility(View.VISIBLE);
                carLayout.setVisibility(View.GONE);
                homeLayout.setVisibility(View.VISIBLE);
                addressText.setText(seguro.getRiskAddress());
            } else {
                // Any other category, or a car or home policy with blank fields, hides the whole
                // info panel.
                infoLayout.setVisibility(View.GONE);
            }


            changeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAccountPicker();
                }
            });

            // Hidden on every load so the button appears only after the user picks a different
            // account in the dialog.
            hideUpdateButton();
            updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // selectedAccount is read at click time. The button is only visible after a
                    // pick, and a pick always sets a non-null account.
                    listener.startOperation(seguro.getApiId(), selectedAccount.getIban());
                }
            });

        }

    }

    public void hideUpdateButton() {
        updateButton.setVisibility(View.GONE);
    }
    public void showUpdateButton() {
        updateButton.setVisibility(View.VISIBLE);
    }

    public void showAccountPicker() {
        // Built when the dialog opens and held final, so the click position indexes the same list
        // the dialog shows.
        final Vector<CuentaVO> accounts = getEligibleAccounts();
        AccountClickCallback callback = new AccountClickCallback() {
            @Override
            public void onAccountClick(int position) {
                selectedAccount = accounts.get(position);
                showAccount(selectedAccount);
                showUpdateButton();
                // Shows the chosen account at once and reveals the update button before the dialog
                // closes.
                accountDialog.dismissWithAnimation();
            }
        };
        // A new dialog is created on each call, so the isShowing check is made on a fresh
        // instance.
        accountDialog = new AccountSelectorDialog(getActivity(), accounts, callback, getString(R.string.seguros_titulo_seleccion_cuenta));
        if (!accountDialog.isShowing()) {
            accountDialog.show();
        }
    }

    public void showAccount(CuentaVO cuenta) {
        if(cuenta != null) {
            accountTitle.setText(cuenta.getAlias());
            balanceText.setVisibility(View.VISIBLE);
            // The balance is joined to the currency with a space; a balance of 120.5 in EUR shows
            // as "120.5 EUR".
            balanceText.setText(cuenta.getSaldoDisponible() + " " + cuenta.getMoneda());

        } else {
            // Uses the policy IBAN, so seguro must already be loaded whenever this is called with
            // a null account.
            accountTitle.setText(IbanUtils.formatIban(seguro.getIban()));
            balanceText.setVisibility(View.GONE);
        }
    }

    /**
     * Método para obtener las cuentas elegibles para el pago de recibos
     * @return Vector con las cuentas elegibles
     */
    private Vector<CuentaVO> getEligibleAccounts() {

        Vector<CuentaVO> accounts = CoreFacade.getAccounts();

        // An account is added only if it passes all three checks in order: it allows
        // "PagoRecibos", it is visible and it is not the current selection. For example, from
        // three accounts where one lacks the operation and one has the selected IBAN, the list
        // holds one.
        Vector<CuentaVO> accountsList = new Vector<>();
        int count = accounts.size();

        for (int i = 0; i < count; ++i) {
            CuentaVO account = accounts.get(i);

            // Comprobamos que permita la operación seleccionada
            if (!account.canMakeOperation("PagoRecibos")) {
                continue;
            }

            // Si la cuenta no es visible, continuamos con la siguiente
            if(!account.getVisible()) {
                continue;
            }

            // Si es la cuenta que estamos editando, continuamos sin añadirlo a la lista.
            if(isSameAccount(selectedAccount, account)) {
                continue;
            }

            // Si cumple todas las condiciones, se agrega a la lista.
            accountsList.add(account);
        }

        return accountsList;
    }


    /**
     * Método para indicar si una cuenta es la seleccionada
     * @param hv cuenta seleccionada
     * @param cuenta CuentaVO a evaluar
     * @return Verdadero o falso en función de si la cuenta está seleccionada o no.
     */
    protected boolean isSameAccount(HashtableConvertible hv, CuentaVO cuenta) {
        // A null hv fails instanceof and returns false, so only two CuentaVO values are compared.
        // Their IBANs are compared ignoring case, so IBANs that differ only in letter case count
        // as the same account.
        if(hv instanceof  CuentaVO) {
            CuentaVO cuentaHv  = (CuentaVO) hv;
            if (hv == null || cuenta == null) {
                return false;
            } else {
                return cuentaHv.getIban().equalsIgnoreCase(cuenta.getIban());
            }
        } else {
            return false;
        }
    }

    /**
     * Buscamos una cuenta por iban en la cache global.
     * @param iban IBAN de la cuenta que queremos buscar en la cache
     * @return una cuenta por iban
     */
    public CuentaVO findAccountByIban(String iban) {
        CuentaVO cuenta = null;
        if(iban != null) {
            // Trimmed so surrounding spaces in the policy IBAN do not prevent a match in the
            // account cache. Any exception from the lookup is logged and the method returns null.
            iban = iban.trim();
            try {
                cuenta = CoreFacade.getAccount(iban);
            } catch (Exception e) {
                DebugLog.error(tag, "Error obteniendo cuenta [" + iban + "] de cache. " + e.getMessage());
                CoreFacade.logCrashLytics("Error obteniendo cuenta de cache global");
            }
        }
        return cuenta;
    }

    /**
     * Interfaz CambioMelratoListener:
     *
     * Interfaz para capturar los eventos que se producen en el fragment
     */

    public interface CambioMelratoListener {
        /**
         * The code argument receives the policy's API id, and ibanCuenta receives the IBAN of the
         * chosen account.
         */
        void startOperation(String code, final String ibanCuenta);
    }
}
