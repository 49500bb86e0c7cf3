/*
 * Drives the form for topping up a wallet card. The user types a 16-digit card number and searches
 * for its wallets. They pick one of the found wallets from a dialog, then enter an amount that is
 * checked against that wallet's minimum and maximum. All selection state (origin product, wallet
 * list, chosen wallet, saved transfer) lives in the host activity behind
 * RecargaMonederoInteractionListener, and this fragment only reads it and reports changes back.
 * The listener is bound in onAttach, views are bound in onActivityCreated, and onResume then
 * refills the form from the host's saved transfer.
 */
package es.allatro.bancamovil.operations.recargamonedero;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.account.CardNumberValidator;
import app.account.NotEmptyValidator;

import com.elroro.vo.ProductVO;
import com.elroro.vo.CuentaVO;
import com.elroro.vo.TarjetaVO;

import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.CardNumberEditText;
import es.allatro.activamovil.view.screen.util.MoneyEditText;
import es.allatro.bancamovil.operations.GenericFormOperationFragment;
import es.allatro.bancamovil.vo.CardWalletsVO;
import es.allatro.bancamovil.vo.WalletRange;
import es.allatro.bancamovil.vo.WalletTransfer;
import es.allatro.bancamovil.widgets.CustomTextInputLayout;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

import wallet.WalletAdapter;

public class RecargaMonederoFormFragment extends GenericFormOperationFragment {

    private static String TAG = "RecargaMonederoFormFragment";

    public static RecargaMonederoFormFragment newInstance() {
        return new RecargaMonederoFormFragment();
    }

    public RecargaMonederoFormFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container. Its views are looked up
        // later through the activity, so they can only be found once this view is part of the
        // activity's hierarchy.
        return inflater.inflate(R.layout.fragment_recarga_monedero_form, container, false);
    }

    /**
     * Set in onAttach and cleared in onDetach; every method below dereferences it, so they all
     * assume the fragment is attached.
     */
    private RecargaMonederoInteractionListener listener;
    private Button searchWalletButton;
    private CardNumberEditText cardNumberInput;
    private MoneyEditText amountInput;
    private TextView selectedWalletText;
    private TextView amountHintText;
    private LinearLayout amountContainer;
    private CustomTextInputLayout cardLayout;
    private CustomTextInputLayout amountLayout;

    /**
     * Parses wallet limits and amounts using the default locale's symbols. For example, where the
     * decimal separator is a dot, "12.50" parses to 12.5.
     */
    private final NumberFormat decimalFormat = new DecimalFormat("####.##");
    /**
     * Used only for display: it rounds limits to whole units and adds grouping, so 1500 shows as
     * 1,500 where the locale groups with a comma.
     */
    private final NumberFormat integerFormat = new DecimalFormat("#,##0");

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().findViewById(R.id.btnEditarOrigen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEditOrigin();
            }
        });

        // Views are found through getActivity() rather than this fragment's own view, which works
        // only because onActivityCreated runs after onCreateView has added the layout.
        searchWalletButton = (Button) getActivity().findViewById(R.id.monederoBuscarMonederos);
        cardNumberInput = (CardNumberEditText) getActivity().findViewById(R.id.monederoNumeroTarjeta);
        cardLayout = (CustomTextInputLayout) getActivity().findViewById(R.id.layoutMonederoNumeroTarjeta);
        selectedWalletText = (TextView) getActivity().findViewById(R.id.seleccionaMonedero);
        amountHintText = (TextView) getActivity().findViewById(R.id.txtImporte);
        amountInput = (MoneyEditText) getActivity().findViewById(R.id.recargaImporte);
        amountLayout = (CustomTextInputLayout) getActivity().findViewById(R.id.layoutRecargaImporte);
        amountContainer = (LinearLayout) getActivity().findViewById(R.id.importeContainer);
        LinearLayout walletButton = (LinearLayout) getActivity().findViewById(R.id.listaMonedero);

        cardNumberInput.setTextValidator(new CardNumberValidator());
        cardNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A full card number enables the search; any edit drops the chosen wallet
                searchWalletButton.setEnabled(cardNumberInput.getCardNumber().length() == 16);
                if (listener.getSelectedWallet() != null) {
                    clearSelection();
                }
            }
        });

        amountInput.setTextValidator(new NotEmptyValidator());

        searchWalletButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first drops the old wallet and wallet list before the host searches for
                // the new card, so stale limits cannot be applied to the new card.
                clearSelection();
                listener.onCardNumberSelected(getCardNumber());
            }
        });

        // The picker opens only if the host already holds a wallet list, which exists only after a
        // search has returned.
        walletButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWalletPicker();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host activity does not implement the interface, the cast fails at attach time
            // with a message naming the activity, rather than failing later on first use.
            listener = (RecargaMonederoInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement RecargaMonederoInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the origin picker or another screen redraws the
        // origin and restores the saved card, amount and wallet.
        restoreSelection();
    }

    @Override
    public boolean isValid() {
        // Checks run in a fixed order and only the first failure is flagged: card, then amount,
        // then wallet, then minimum, then maximum. The method returns true only when every check
        // passes.
        boolean isValid = false;
        String txtAmount = amountInput.getNetworkValue();
        String txtNumCuenta = readText(cardNumberInput);

        // isValid is still false here, so these calls clear any error left by a previous call
        // before the checks run again.
        amountLayout.setErrorEnabled(isValid);
        cardLayout.setErrorEnabled(isValid);
        selectedWalletText.setHintTextColor(getResources().getColor(R.color.hint_foreground_material_light));


        if (txtNumCuenta.equals("")) {
            cardLayout.setError(getString(R.string.messages_FormEmptyField));
            cardNumberInput.requestFocus();
        } else if (txtAmount.equals("")) {
            amountLayout.setError(getString(R.string.messages_FormEmptyField));
            amountInput.requestFocus();
        } else if (listener.getSelectedWallet() == null) {
            selectedWalletText.setHintTextColor(getResources().getColor(R.color.red));
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(selectedWalletText.getWindowToken(), 0);
            selectedWalletText.invalidate();
        } else if (isOutOfRange(listener.getSelectedWallet().getMinAmount(), getNetworkAmount(), true)) {
            amountLayout.setError(getString(R.string.messages_importe_inferior_minimo_monedero));
            amountInput.requestFocus();
        } else if (isOutOfRange(listener.getSelectedWallet().getMaxAmount(), getNetworkAmount(), false)) {
            amountLayout.setError(getString(R.string.messages_importe_superior_maximo_monedero));
            amountInput.requestFocus();
        } else {
            isValid = true;
        }

        return isValid;
    }

    /**
     * The limit parameter is compared as a lower bound when isMinimum is true and as an upper
     * bound otherwise. An amount equal to the limit is never out of range.
     */
    private boolean isOutOfRange(String limit, String amount, boolean isMinimum) {
        boolean result = false;
        try {
            Number parsedMinimum = decimalFormat.parse(limit);
            Number parsedAmount = decimalFormat.parse(amount);
            if (isMinimum) {
                result = parsedAmount.doubleValue() < parsedMinimum.doubleValue();
            } else {
                result = parsedAmount.doubleValue() > parsedMinimum.doubleValue();
            }
        } catch (ParseException e) {
            // An unparseable limit or amount counts as in range, so it never blocks submission.
            result = false;
        }
        return result;
    }

    /**
     * Returns null before onActivityCreated has bound the input.
     */
    public String getCardNumber() {
        if (cardNumberInput != null) {
            return cardNumberInput.getCardNumber();
        }
        return null;
    }

    public String getNetworkAmount() {
        return amountInput.getNetworkValue();
    }

    public String getFormattedAmount() {
        return amountInput.getFormattedValue();
    }

    /**
     * Setting the card number fires the text watcher, which clears any wallet the host still
     * holds. selectWallet and onWalletListLoaded therefore run after setText, so they put back the
     * saved wallet and wallet list.
     */
    public void restoreSelection() {
        loadOrigin();
        if (listener.getRecargaSelection() != null) {
            WalletTransfer recarga = listener.getRecargaSelection();
            if (recarga.getCardWallet() != null) {
                cardNumberInput.setText(recarga.getCardWallet().getCardNumber());
            }
            if (recarga.getAmount() != null) {
                amountInput.setNetworkValue(recarga.getAmount());
            }
            selectWallet(recarga.getWallet());
            listener.onWalletListLoaded(recarga.getCardWallet());
        }
    }

    /**
     * If the host has no origin product, it is asked to choose one. An origin that is neither an
     * account nor a card shows nothing.
     */
    public void loadOrigin() {
        if (listener.getOrigin() != null) {
            ProductVO origin = listener.getOrigin();
            if (origin instanceof CuentaVO) {
                showAccountOrigin((CuentaVO) origin);
            }
            if (origin instanceof TarjetaVO) {
                showCardOrigin((TarjetaVO) origin);
            }
        } else {
            listener.onEditOrigin();
        }
    }

    /**
     * While a saved transfer exists, the account passed in is swapped for the one
     * findAccountInCache returns for the same account number. A balance beginning with "-" is
     * shown in red, and any other balance in white.
     */
    public void showAccountOrigin(CuentaVO origen) {
        if (origen != null) {
            if (getActivity() != null) {
                if (listener.getRecargaSelection() != null) {
                    origen = findAccountInCache(origen.getNumeroCuenta());
                }
                ((TextView) getActivity().findViewById(R.id.traspasoOrigenTitle)).setText(origen.getAlias());
                ((TextView) getActivity().findViewById(R.id.traspasoOrigen)).setText(origen.getTipo());
                TextView saldoText = (TextView) getActivity().findViewById(R.id.traspasoOrigenSaldo);
                if (origen.getSaldoDisponible().startsWith("-"))
                    saldoText.setTextColor(getResources().getColor(R.color.red));
                else
                    saldoText.setTextColor(getResources().getColor(R.color.white));
                saldoText.setText(origen.getSaldoDisponible()+" "+origen.getMoneda());
            }
        }
    }

    /**
     * This mirrors showAccountOrigin for cards: it looks up findCardInCache by card number and
     * colours the available amount red when it starts with "-".
     */
    public void showCardOrigin(TarjetaVO origen) {
        if (origen != null) {
            if (getActivity() != null) {
                if (listener.getRecargaSelection() != null) {
                    origen = findCardInCache(origen.getNumeroTarjeta());
                }
                ((TextView) getActivity().findViewById(R.id.traspasoOrigenTitle)).setText(origen.getAlias());
                ((TextView) getActivity().findViewById(R.id.traspasoOrigen)).setText(origen.getTipo());
                TextView saldoText = (TextView) getActivity().findViewById(R.id.traspasoOrigenSaldo);
                if (origen.getImporteDisponible().startsWith("-"))
                    saldoText.setTextColor(getResources().getColor(R.color.red));
                else
                    saldoText.setTextColor(getResources().getColor(R.color.white));
                saldoText.setText(origen.getImporteDisponible()+" "+origen.getMoneda());
            }
        }
    }

    private void showWalletPicker() {
        final CardWalletsVO list = listener.getWalletList();
        if (list != null) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle(getString(R.string.messages_seleccionaMonederoTitle));
            // The dialog lists the purses of the host's current wallet list. Tapping a row shows a
            // short toast with its description and then selects it.
            final WalletAdapter adapter = WalletAdapter.create(getActivity(), list.getPurses());
            dialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    final FragmentActivity activity = getActivity();
                    WalletRange wallet = (WalletRange)adapter.getItem(which);
                    if (activity != null) {
                        Toast.makeText(activity, ((WalletRange) adapter.getItem(which)).getDescription(), Toast.LENGTH_SHORT).show();
                    }
                    selectWallet(wallet);
                }
            });
            AlertDialog confirmDialog = dialog.create();
            confirmDialog.show();
        }
    }

    /**
     * A null wallet hides the amount field and clears the chosen wallet text. A non-null wallet
     * shows its description and min–max hint, reveals the amount field and focuses it. In both
     * cases the host is told, so its selected wallet always matches what is shown.
     */
    public void selectWallet(WalletRange newWallet) {
        if (newWallet == null) {
            amountContainer.setVisibility(View.INVISIBLE);
            selectedWalletText.setText(null);
        } else {
            selectedWalletText.setText(newWallet.getDescription());

            // Show the limits without decimals; keep the raw value if it cannot be parsed
            String minimum = newWallet.getMinAmount();
            String maximum = newWallet.getMaxAmount();
            try {
                // A limit such as "1500.00" is parsed to 1500 and shown as 1,500, while a limit
                // that fails to parse is shown exactly as received.
                minimum = integerFormat.format(decimalFormat.parse(newWallet.getMinAmount()));
            } catch (ParseException ignored) { }
            try {
                maximum = integerFormat.format(decimalFormat.parse(newWallet.getMaxAmount()));
            } catch (ParseException ignored) { }
            String importeMinMax = getString(R.string.message_monedero_importe_min_max);
            amountHintText.setText(String.format(importeMinMax, minimum, maximum));

            amountContainer.setVisibility(View.VISIBLE);
            amountInput.requestFocus();
        }
        listener.onWalletSelected(newWallet);
    }

    /**
     * Resets both the chosen wallet and the host's wallet list, so the picker has nothing to offer
     * until the next search.
     */
    private void clearSelection() {
        selectWallet(null);
        listener.onWalletListLoaded(null);
    }

    /**
     * The host activity implements this interface. It owns all selection state that must outlive
     * the fragment's views, and it performs the search and origin-editing actions.
     */
    public interface RecargaMonederoInteractionListener {
        WalletRange getSelectedWallet();
        WalletTransfer getRecargaSelection();
        CardWalletsVO getWalletList();
        ProductVO getOrigin();
        void onWalletSelected(WalletRange selectedWallet);
        void onWalletListLoaded(CardWalletsVO wallets);
        void onCardNumberSelected(String cardNumber);
        void onEditOrigin();
    }

}
