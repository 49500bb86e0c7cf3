/*
 * Runs a transfer between the user's own accounts and cards. It holds the chosen origin and
 * destination products, their pockets, the installments and the periodic sending, and
 * buildCurrentOperation turns them into a PocketTransferVO used for commission queries,
 * confirmation and the favorite record. Selection dialogs and the form fragment call back into
 * setOrigin, setDestination and applyPocket, which update state on the UI thread and start a
 * "CALCULO" commission query once an amount and destination exist. When the origin card offers
 * Dinero Express and the destination is an account, continuing opens DineroExpressActivity, whose
 * result sets selection and installments and then runs the "FINAL" commission task or a
 * TraspasoOperation.
 */
package es.allatro.bancamovil.operations.traspasos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.Toast;

import com.elroro.vo.BolsilloVO;
import com.elroro.vo.CuentaVO;
import com.elroro.vo.ConfigurationParams;
import com.elroro.vo.PeriodicConfig;
import com.elroro.vo.ProductVO;
import com.elroro.vo.SerializableVO;
import com.elroro.vo.TarjetaVO;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.dialogs.PocketSelectionDialog;
import es.allatro.bancamovil.fragments.OperationResultFragment;
import es.allatro.bancamovil.operations.GenericFormOperationFragment;
import es.allatro.bancamovil.operations.GenericOperationActivity;
import es.allatro.bancamovil.operations.NewGenericComissionOperationActivity;
import es.allatro.bancamovil.operations.traspasos.dineroexpress.DineroExpressActivity;
import es.allatro.bancamovil.operations.transferencias.PeriodicDialogFragment;
import es.allatro.bancamovil.vo.Favorite;
import es.allatro.bancamovil.vo.PocketTransferVO;
import es.allatro.bancamovil.vo.TransferFeeVO;

import activa.model.ModelAction;
import app.account.CccFormatter;
import app.banking.CrashReporter;
import app.callback.AccountClickCallback;
import app.callback.RequestListener;
import app.callbacks.ItemActionListener;
import app.controller.SessionController;
import app.di2.DeviceUtils;
import app.log.DebugLog;
import app.model2.ReceiptModel;
import app.modelaction.CallMeBackModelAction;
import app.session.SessionCache;
import app.ui2.AccountSelectorDialog;

import es.allatro.activamovil.view.screen.util.SessionUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import kotlin.Unit;

/**
 * Listens to both TraspasosFormFragment and TraspasoErrorLimiteFragment, so the form and the limit
 * error screen report their user actions back to this activity.
 */
public class TraspasosActivity extends NewGenericComissionOperationActivity
        implements TraspasosFormFragment.TraspasosListener, TraspasoErrorLimiteFragment.TraspasoErrorLimiteListener {

    /**
     * Form fragment created by createFormFragment; it stays null until then, which is why most
     * methods check it before reading amount, concept or receipt values.
     */
    private TraspasosFormFragment operation;

    /**
     * Deferral months for the origin pocket, or null for none; set by applyPocket, setInstallments
     * and a non-"TARJETA" Dinero Express result, and cleared when the origin changes network id or
     * "TARJETA" is chosen.
     */
    private Integer installments;
    /**
     * Months used when the Dinero Express result carries no "MESES" extra.
     */
    public static final Integer DEFAULT_MESES = 12;
    /**
     * Spanish-locale number format built in onCreate; parseAmount depends on it, so "1.234,56"
     * reads as 1234.56.
     */
    private DecimalFormat decimalFormat;
    /**
     * Periodic sending settings; created lazily by getPeriodicSending, reset to null whenever a
     * card becomes origin or destination, and saved under "ENVIO_PERIODICO".
     */
    private PeriodicConfig periodicSending;

    /**
     * Restored from saved state and reported by isLaunchedFromMenu; restoreState sets it false
     * when there is no saved state.
     */
    private boolean hasLaunchedMenu;


    /**
     * Last dialog opened by showAccountSelector; its click callback and onPause both dismiss it.
     */
    AccountSelectorDialog selectionDialog;

    /**
     * True when a Dinero Express deep link arrived without a destination; the next pick in the
     * account selector then continues to Dinero Express. Choosing an account origin or a card
     * destination clears it.
     */
    private boolean pendingDeepLink = false;
    /**
     * Transfer built from the deep-link extras in onCreate, held until continueToDineroExpress
     * hands it to openDineroExpress.
     */
    private PocketTransferVO pendingOperation;

    /**
     * Either a CuentaVO or a TarjetaVO; the instanceof checks across the class pick labels,
     * product lists and transfer types from this.
     */
    private ProductVO origin;
    private ProductVO destination;
    /**
     * Chosen pockets; buildCurrentOperation sends their getBolsillo ids, or null when none is
     * chosen.
     */
    private BolsilloVO originPocket;
    private BolsilloVO destinationPocket;
    /**
     * "S" comes from the "mostrarSimulacion" extra and asks Dinero Express to show its simulation;
     * it returns to "N" when that screen ends without RESULT_OK.
     */
    private String showSimulation = "N";

    /**
     * Matched in onActivityResult to recognise the result of the Dinero Express screen.
     */
    private int requestCode = 10;
    /**
     * "" until Dinero Express returns, then the "SELECCION" extra, such as "TARJETA" or "PLAZOS",
     * and "" again once the limit error screen is closed.
     * It drives send and getConfirmationData.
     */
    String selection = "";

    @Override
    protected SerializableVO buildOperationVO() {
        // Shares buildCurrentOperation, so the base class sees the same transfer as the commission
        // and confirmation steps.
        return buildCurrentOperation();
    }

    @Override
    public String getDefaultTitle() {
        return getString(R.string.title_Traspasos);
    }

    @Override
    public void saveState(Bundle outState) {
        // Saves form values into the favorite data so restoreState can later read origin and
        // destination back from it.
        DebugLog.debugWithTag(getLogTag(), "saveActivityState");
        // Only in the input form state, because buildCurrentOperation reads the live form values.
        if (currentState == GenericOperationActivity.ActivityState.INPUT_FORM) {
            if (getOriginAccountSelection() != null) {
                getOriginAccountSelection().setFavoriteData(buildCurrentOperation());
            }
        }
        outState.putBoolean("hasLaunchedMenu", hasLaunchedMenu);
        outState.putSerializable("ENVIO_PERIODICO", periodicSending);
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // Origin and destination come from the favorite's PocketTransferVO, not from the bundle;
        // pockets and installments are not restored here.
        DebugLog.debugWithTag(getLogTag(), "loadActivityState");
        if (savedInstanceState != null) {
            hasLaunchedMenu = savedInstanceState.getBoolean("hasLaunchedMenu");
            Favorite fav = getOriginAccountSelection();
            if (fav != null) {
                PocketTransferVO traspaso = (PocketTransferVO) fav.getFavoriteData();
                if (traspaso != null) {
                    origin = traspaso.getOrigin();
                    destination = traspaso.getDestination();
                }
            }
            periodicSending = (PeriodicConfig) savedInstanceState.getSerializable("ENVIO_PERIODICO");
        } else {
            hasLaunchedMenu = false;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContinueVisible(false);

        // Fixed es_ES locale makes amount parsing use comma decimals and dot grouping whatever the
        // device locale.
        decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(new Locale("es", "ES"));
        Bundle extras = getIntent().getExtras();
        // Without extras the activity cannot build a transfer, so it throws instead of showing an
        // empty form.
        if (extras != null) {

            // May be replaced further down when no favorite selection exists and a new one is
            // built from the extras.
            favorite = (Favorite) extras.getSerializable("favoritoVO");
            origin = (ProductVO) extras.getSerializable("origenVO");
            destination = (ProductVO) extras.getSerializable("destinoVO");

            // A "destino" string is tried first as an account number, then as a card number in the
            // session cache; if both miss, destination stays null.
            if (destination == null && extras.getString("destino") != null) {
                destination = SessionCache.getInstance().
                        findAccount(extras.getString("destino"));
                if (destination == null) {
                    destination = SessionCache.getInstance().
                            findCard(extras.getString("destino"));
                }
            }

            // Builds the initial transfer from the extras only when getOriginAccountSelection
            // returns null.
            if (getOriginAccountSelection() == null) {
                PocketTransferVO inicial = new PocketTransferVO(origin, getOriginType(),
                        destination, getDestinationType());
                inicial.setAmount(extras.getString("importe"));
                inicial.setConcept(extras.getString("concepto"));
                String justificacion = extras.getString("justificante");
                // Only the exact value "S" marks the receipt as requested; any other value or a
                // missing extra gives false.
                inicial.setJustified(justificacion != null && "S".equals(justificacion));
                if (extras.getString("bolsillo") != null) {
                    // Integer.valueOf parses the decimal extra, e.g. "3" gives pocket 3.
                    inicial.setPocketOriginId(Integer.valueOf(extras.getString("bolsillo")));
                }
                if (extras.getString("numeroPlazos") != null) {
                    inicial.setOriginDeferMonths(Integer.valueOf(extras.getString("numeroPlazos")));
                }

                // Stored as given; shouldShowSimulation later compares it with "S" ignoring case.
                if (extras.getString("mostrarSimulacion") != null)
                    showSimulation = extras.getString("mostrarSimulacion");

                // Deep-link case: a Dinero Express card origin with installments and concept given
                // and no pocket, e.g. numeroPlazos "6", concepto set, bolsillo absent.
                if ((origin instanceof TarjetaVO) &&
                        ((TarjetaVO) origin).isDineroExpress() &&
                        extras.getString("numeroPlazos") != null &&
                        extras.getString("bolsillo") == null &&
                        extras.getString("concepto") != null) {

                    pendingOperation = inicial;
                    // With no destination yet, the user must first pick one; the selector callback
                    // then calls continueToDineroExpress.
                    if (destination == null) {
                        pendingDeepLink = true;
                    } else {
                        // With a destination already known, the Dinero Express screen opens
                        // straight from onCreate.
                        continueToDineroExpress();
                    }
                }

                // The id is "TraspasosT" or "TraspasosC" depending on whether origin or
                // destination is a card.
                favorite = new Favorite(getOperationId(), inicial);
            }

        } else {
            throw new RuntimeException("Debe haber argumentos en la llamada a Transferencias");
        }
    }

    @Override
    protected ModelAction createOperation(String operation) {
        // Commission query using the current transfer and an empty installments string; operation
        // names such as "CALCULO" pass through unchanged.
        return new TraspasoCommissionOperation(buildCurrentOperation(),
                "", periodicSending, this, operation);
    }

    @Override
    protected void showCommissions(final TransferFeeVO fee) {
        // Commission results are applied on the UI thread and dropped when the activity is
        // finishing; onReload runs even if the form is null.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TraspasosActivity.this.isFinishing()) {
                    if (operation != null) {
                        operation.showCommission(fee);
                    }
                    onReload();
                }
            }
        });
    }

    @Override
    protected boolean shouldQueryCommissions() {
        // The commission is queried only while dynamic commission is enabled.
        return !(SessionController.getInstance().getSettings().isDynamicCommissionDisabled());
    }

    @Override
    protected String getCommissionMessage() {
        // Account to account uses the account commission text; any card side uses the card text. A
        // null product also counts as card, since getOriginType and getDestinationType map
        // everything but CuentaVO to CARD_TYPE.
        int originType = getOriginType();
        int destinationType = getDestinationType();
        if (originType == PocketTransferVO.ACCOUNT_TYPE && destinationType == PocketTransferVO.ACCOUNT_TYPE)
            return SessionController.getInstance().getSettings().getComisionTraspasoCuenta();
        else
            return SessionController.getInstance().getSettings().getComisionTraspasoTarjeta();
    }

    @Override
    public void showAccountSelector(boolean origin) {

        // Lists are chosen by the origin flag, so the same dialog serves both ends of the
        // transfer.
        Vector<CuentaVO> cuentas;
        if (origin) {
            cuentas = getOriginAccounts();
        } else {
            cuentas = getDestinationAccounts();
        }
        Vector<TarjetaVO> tarjetas;
        if (origin) {
            tarjetas = getOriginCards();
        } else {
            tarjetas = getDestinationCards();
        }


        // Accounts go first and cards after them, and the callback's index points into this
        // combined list; with two accounts and one card, index 2 is the card.
        Vector<ProductVO> options = new Vector<>();
        if (cuentas != null)
            options.addAll(cuentas);

        if (tarjetas != null)
            options.addAll(tarjetas);
        AccountClickCallback callback = new AccountClickCallback() {
            @Override
            public void onAccountClick(int index) {
                if (origin) {
                    setOrigin(options.get(index));
                    selectionDialog.dismissWithAnimation();
                } else {
                    setDestination(options.get(index));
                    selectionDialog.dismissWithAnimation();
                }
                // A pending deep link takes priority: any pick continues to Dinero Express instead
                // of recalculating the commission.
                if (pendingDeepLink) {
                    continueToDineroExpress();
                } else if (isNotQuaviRa(options.get(index)) &&
                        !operation.getAmountValue().equalsIgnoreCase("") &&
                        destination != null) {
                    createOperation("CALCULO").onStart();
                    // Puts the form's commission area into its loading state while the calculation
                    // runs.
                    operation.showCommissionLoading();
                }
            }
        };


        //show dialog
        selectionDialog = new AccountSelectorDialog(
                this,
                options,
                callback,
                origin);

        // Guards against showing the same dialog twice.
        if (!selectionDialog.isShowing())
            selectionDialog.show();


    }

    /**
     * Returns false only for a TarjetaVO whose isFenretec is true; accounts and other products
     * give true.
     */
    private boolean isNotQuaviRa(ProductVO account) {
        if (account instanceof TarjetaVO) {
            return !((TarjetaVO) account).isFenretec();
        } else {
            return true;
        }
    }

    private void setOrigin(final ProductVO account) {
        // Runs on the UI thread. The favorite's origin pocket id is cleared on every pick, while
        // the pocket field and installments are cleared only when the network id differs, compared
        // ignoring case.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // a different product invalidates the chosen pocket and installments
                boolean clearPersistedData = (origin == null ||
                        (!origin.getNetworkId().equalsIgnoreCase(account.getNetworkId())));
                origin = account;

                // A card origin drops periodic sending; setPeriodicSending(null) also refreshes
                // the form's periodic section.
                if (origin instanceof TarjetaVO) {
                    setPeriodicSending(null);
                }

                if (operation != null) {
                    if (getOriginAccountSelection() != null) {
                        PocketTransferVO persisted = (PocketTransferVO)
                                getOriginAccountSelection().getFavoriteData();
                        persisted.setPocketOriginId(null);
                    }
                    if (clearPersistedData) {
                        originPocket = null;
                        installments = null;
                    }
                    if (account instanceof CuentaVO) {
                        // Picking an account as origin ends any pending deep-link flow, which
                        // needs a card origin.
                        pendingDeepLink = false;
                    }

                    // Redraws the origin section with the new product.
                    operation.loadOrigin();
                }
            }
        });
    }

    private void setDestination(final ProductVO account) {
        // Same pattern as setOrigin on the destination side, with no installments involved; a card
        // destination cancels the pending deep link.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean clearPersistedData = (destination == null ||
                        (!destination.getNetworkId().equalsIgnoreCase(account.getNetworkId())));

                destination = account;

                if (destination instanceof TarjetaVO) {
                    setPeriodicSending(null);
                }


                if (operation != null) {
                    if (getOriginAccountSelection() != null) {
                        PocketTransferVO persisted = (PocketTransferVO)
                                getOriginAccountSelection().getFavoriteData();
                        persisted.setPocketDestinationId(null);
                    }
                    if (clearPersistedData) {
                        destinationPocket = null;
                    }
                    if (account instanceof TarjetaVO) {
                        pendingDeepLink = false;
                    }

                    operation.loadDestination();
                }
            }
        });
    }


    @Override
    public CuentaVO getOriginAccount() {
        // Returns null when the origin is a card or unset, so callers can test for the product
        // type by null.
        if (origin instanceof CuentaVO) {
            return (CuentaVO) origin;
        }
        return null;
    }

    @Override
    public TarjetaVO getOriginCard() {
        if (origin instanceof TarjetaVO) {
            return (TarjetaVO) origin;
        }
        return null;
    }

    @Override
    public CuentaVO getDestinationAccount() {
        if (destination instanceof CuentaVO) {
            return (CuentaVO) destination;
        }
        return null;
    }

    @Override
    public TarjetaVO getDestinationCard() {
        if (destination instanceof TarjetaVO) {
            return (TarjetaVO) destination;
        }
        return null;
    }


    private int getOriginType() {
        int originType;
        // Anything that is not a CuentaVO, null included, is reported as CARD_TYPE.
        if (origin instanceof CuentaVO) {
            originType = PocketTransferVO.ACCOUNT_TYPE;
        } else {
            originType = PocketTransferVO.CARD_TYPE;
        }
        return originType;
    }

    private int getDestinationType() {
        int destinationType;
        if (destination instanceof CuentaVO) {
            destinationType = PocketTransferVO.ACCOUNT_TYPE;
        } else {
            destinationType = PocketTransferVO.CARD_TYPE;
        }
        return destinationType;
    }


    @Override
    protected ModelAction createConfirmOperation() {
        // Final transfer request with the current transfer and periodic settings.
        return new TraspasoOperation(buildCurrentOperation(),
                periodicSending, this);
    }


    @Override
    protected GenericFormOperationFragment createFormFragment() {
        // Keeps the fragment reference so amount, concept and receipt values can be read later.
        operation = TraspasosFormFragment.newInstance();
        return operation;
    }

    protected PocketTransferVO buildCurrentOperation() {
        PocketTransferVO inicial;
        // With the form available the transfer is rebuilt from fields and form values; without it,
        // the stored favorite data is returned as it stands.
        if (this.operation != null) {
            Integer idBolsillo = originPocket != null ? originPocket.getBolsillo() : null;
            Integer idBolsilloDestino = destinationPocket != null ? destinationPocket.getBolsillo() : null;
            inicial = new PocketTransferVO(
                    origin, getOriginType(),
                    destination, getDestinationType(),
                    operation.getAmountValue(), operation.getConceptValue(), operation.isReceiptChecked(),
                    idBolsillo,
                    idBolsilloDestino,
                    installments);
        } else {
            inicial = (PocketTransferVO) getOriginAccountSelection().getFavoriteData();
        }
        return inicial;
    }

    @Override
    protected String getOperationId() {
        // "TraspasosT" when either side is a card, e.g. account to card, and "TraspasosC" only for
        // account to account.
        if (origin instanceof TarjetaVO || destination instanceof TarjetaVO) {
            return "TraspasosT";
        } else {
            return "TraspasosC";
        }
    }


    @Override
    protected ReceiptModel getConfirmationData() {
        ReceiptModel data;
        // Uses the Dinero Express summary only for a Dinero Express card origin with selection
        // "PLAZOS" ignoring case; "", "TARJETA" and anything else get the standard summary.
        if ((origin instanceof TarjetaVO && ((TarjetaVO) origin).isDineroExpress()) &&
                selection.equalsIgnoreCase("PLAZOS")) {
            data = buildDineroExpressSummary();
        } else {
            data = buildTransferSummary();
        }
        return data;
    }

    /**
     * Row order is amount, origin, origin pocket, destination, destination pocket, separator,
     * concept, periodic sending, commission and optional mail cost.
     */
    protected ReceiptModel buildTransferSummary() {

        String origenRes = "";
        String origenLabel = "";
        String moneda = "";

        // The currency comes from the origin product and stays "" when the origin is neither an
        // account nor a card.
        if (origin instanceof CuentaVO) {
            CuentaVO cuenta = (CuentaVO) origin;
            origenLabel = getString(R.string.messages_TraspasosCuentaDeOrigen);
            moneda = cuenta.getMoneda();
            origenRes = cuenta.toString();
        } else if (origin instanceof TarjetaVO) {
            // The analytics event is logged only for card origins.
            AnalyticsHelper.logEvent("ScrTraspasoTarjetaFin");
            TarjetaVO tarjeta = (TarjetaVO) origin;
            origenLabel = getString(R.string.messages_TraspasosTarjetaDeOrigen);
            moneda = tarjeta.getMoneda();
            origenRes = tarjeta.toString();
        }
        String destinoRes = "";
        String destinoLabel = "";

        if (destination instanceof CuentaVO) {
            CuentaVO cuentaDes = (CuentaVO) destination;
            destinoLabel = getString(R.string.messages_TraspasosCuentaDeDestino);
            destinoRes = cuentaDes.toString();

        } else if (destination instanceof TarjetaVO) {
            TarjetaVO tarjetaDes = (TarjetaVO) destination;
            destinoLabel = getString(R.string.messages_TraspasosTarjetaDeDestino);
            destinoRes = tarjetaDes.toString();

        }
        ConfigurationParams config = SessionController.getInstance().getSettings();

        ReceiptModel data;
        data = new ReceiptModel();
        data.setTitle(getString(R.string.title_Traspasos));
        data.setType("MSG", getString(R.string.messages_Resumen));
        data.addRowWithValue(getString(R.string.transferencias_resumen_importe),
                operation.formatAmount(moneda), R.drawable.ic_traspaso);
        data.addRowWithValue(origenLabel, origenRes, R.drawable.ic_tarjeta);

        if (originPocket != null) {
            String pocketOrigin = originPocket.getDescripcion();
            // Installments are appended to the pocket description, e.g. description plus the
            // months text for 6, and the whole value is upper-cased.
            if (installments != null) {
                pocketOrigin +=
                        " " + getString(R.string.preautorizados_cantidad_meses_texto, String.valueOf(installments));
            }
            data.addInfoRow(getString(R.string.messages_TraspasosFormaPagoOrigen),
                    pocketOrigin.toUpperCase());
        }
        data.addRowWithValue(destinoLabel, destinoRes, R.drawable.ic_cuenta);

        if (destinationPocket != null) {
            data.addInfoRow(getString(R.string.messages_TraspasosFormaPagoDestino),
                    destinationPocket.getDescripcion().toUpperCase());
        }

        data.addSeparatorRow();
        data.addRowWithValue(getString(R.string.messages_TraspasosConcepto),
                operation.getConceptValue(), R.drawable.ic_path);

        // The periodic row appears only when settings exist, are enabled and active; the text
        // without a start date is used when the start is today.
        if (periodicSending != null &&
                periodicSending.isEnabled() &&
                periodicSending.isActive()) {

            if (DateUtils.isToday(periodicSending.getStartDate())) {
                data.addRowWithValue(getString(R.string.periodic_sending),
                        getString(R.string.subtitle_programar_envio_periodico_activado,
                                periodicSending.getPeriodicity().getDescripcion(),
                                periodicSending.getInfoUrl()),
                        R.drawable.ic_traspaso);
            } else {
                data.addRowWithValue(getString(R.string.periodic_sending),
                        getString(R.string.subtitle_programar_envio_periodico_desde_activado,
                                periodicSending.getPeriodicity().getDescripcion(),
                                periodicSending.getStartDateText(),
                                periodicSending.getInfoUrl()),
                        R.drawable.ic_traspaso);
            }
            data.addSeparatorRow();
        }
        // Shows the returned amount and currency when both are present; otherwise falls back to
        // the configured text from getCommissionMessage.
        if (getCommissionInfo() != null) {
            if (getCommissionInfo().getAmount() != null &&
                    getCommissionInfo().getCurrency() != null) {
                data.addRowWithValue(getString(R.string.messages_Comision),
                        getCommissionInfo().getAmount() + " " + getCommissionInfo().getCurrency(), R.drawable.ic_comision);
            } else {
                data.addRowWithValue(getString(R.string.messages_Comision), getCommissionMessage(), R.drawable.ic_comision);
            }
        } else {
            data.addRowWithValue(getString(R.string.messages_Comision), getCommissionMessage(), R.drawable.ic_comision);
        }
        // The mail cost row appears only when a receipt was requested, with getCosteCorreo
        // formatted into the text.
        if (operation.isReceiptChecked()) {
            data.addRow(String.format(getString(R.string.messages_TraspasosCosteCorreoCompleto), config.getCosteCorreo()), "");
        }
        return data;
    }


    /**
     * Unlike the standard summary it has no pocket rows and adds monthly fee, installments,
     * commission, TAE and total rows, read from installments and getCommissionInfo, which
     * onActivityResult sets for non-"TARJETA" selections.
     */
    protected ReceiptModel buildDineroExpressSummary() {

        AnalyticsHelper.logEvent("ScrDineroExpresContratacion");
        String origenRes = "";
        String origenLabel = "";
        String moneda = "";
        if (origin instanceof CuentaVO) {
            CuentaVO cuenta = (CuentaVO) origin;
            origenLabel = getString(R.string.messages_TraspasosCuentaDeOrigen);
            moneda = cuenta.getMoneda();
            origenRes = cuenta.toString();
        } else if (origin instanceof TarjetaVO) {
            TarjetaVO tarjeta = (TarjetaVO) origin;
            origenLabel = getString(R.string.messages_TraspasosTarjetaDeOrigen);
            moneda = tarjeta.getMoneda();
            origenRes = tarjeta.toString();
        }
        String destinoRes = "";
        String destinoLabel = "";

        if (destination instanceof CuentaVO) {
            CuentaVO cuentaDes = (CuentaVO) destination;
            destinoLabel = getString(R.string.messages_TraspasosCuentaDeDestino);
            destinoRes = cuentaDes.toString();

        } else if (destination instanceof TarjetaVO) {
            TarjetaVO tarjetaDes = (TarjetaVO) destination;
            destinoLabel = getString(R.string.messages_TraspasosTarjetaDeDestino);
            destinoRes = tarjetaDes.toString();

        }

        ReceiptModel data;
        data = new ReceiptModel();
        data.setTitle(getString(R.string.title_Traspasos));
        data.setType("MSG", getString(R.string.messages_Resumen));
        data.addRowWithValue(getString(R.string.transferencias_resumen_importe),
                operation.formatAmount(moneda), R.drawable.ic_traspaso);
        data.addRowWithValue(origenLabel, origenRes, R.drawable.ic_tarjeta);
        data.addRowWithValue(destinoLabel, destinoRes, R.drawable.ic_cuenta);

        data.addRowWithValue(getString(R.string.messages_TraspasosConcepto),
                operation.getConceptValue(), R.drawable.ic_path);
        data.addSeparatorRow();

        if (periodicSending != null &&
                periodicSending.isEnabled() &&
                periodicSending.isActive()) {

            if (DateUtils.isToday(periodicSending.getStartDate())) {
                data.addRowWithValue(getString(R.string.periodic_sending),
                        getString(R.string.subtitle_programar_envio_periodico_activado,
                                periodicSending.getPeriodicity().getDescripcion(),
                                periodicSending.getInfoUrl()),
                        R.drawable.ic_traspaso);
            } else {
                data.addRowWithValue(getString(R.string.periodic_sending),
                        getString(R.string.subtitle_programar_envio_periodico_desde_activado,
                                periodicSending.getPeriodicity().getDescripcion(),
                                periodicSending.getStartDateText(),
                                periodicSending.getInfoUrl()),
                        R.drawable.ic_traspaso);
            }
            data.addSeparatorRow();
        }

        // "##.##" shows at most two decimals and no grouping, e.g. 100.0 prints as "100".
        DecimalFormat df = new DecimalFormat("##.##");

        // Monthly fee is amount over installments: "1.200,00" with 12 months gives 1200 / 12 =
        // 100.
        data.addRowWithValue(
                getString(R.string.traspasos_dinero_express_cuota),
                df.format((parseAmount(operation.getAmountValue()) / installments))
                        + getCommissionInfo().getCurrency(),
                R.drawable.ic_cuota_mensual);

        data.addRowWithValue(
                getString(R.string.dinero_express_toolbar_forma_pago),
                getString(R.string.traspasos_dinero_express_meses, String.valueOf(installments)),
                R.drawable.ic_a_plazos);


        // Commission, TAE and total use the commission data set from the "COMISION" extra.
        data.addRowWithValue(
                getString(R.string.traspasos_dinero_express_comision),
                getCommissionInfo().getAmount() + " " + getCommissionInfo().getCurrency(),
                R.drawable.ic_comision);

        data.addRowWithValue(getString(R.string.traspasos_dinero_express_tae),
                getCommissionInfo().getAnnualEquivalentRate() + " %",
                R.drawable.ic_tae);

        // Total is amount plus commission, both parsed as es_ES: "1.200,00" plus "36,00" gives
        // 1236, followed by the currency.
        data.addRowWithValue(getString(R.string.traspasos_dinero_express_importe_total),
                df.format((parseAmount(operation.getAmountValue()) + parseAmount(getCommissionInfo().getAmount())))
                        + " " + getCommissionInfo().getCurrency(),
                R.drawable.ic_importe_total);

        return data;
    }


    /**
     * Offers visible accounts allowed to do "Traspasos", leaving out those that matchesAccount
     * pairs with the current origin or destination.
     */
    private Vector<CuentaVO> getOriginAccounts() {
        Vector<CuentaVO> cuentas = SessionCache.getInstance().getAccounts();

        Vector<CuentaVO> cuentasAux = new Vector<>();
        for (CuentaVO cuenta : cuentas) {
            if (cuenta.canMakeOperation("Traspasos") && cuenta.getVisible()) {

                boolean isDestinationAccount = matchesAccount(destination, cuenta);
                boolean isOriginAccount = matchesAccount(origin, cuenta);

                if (!isDestinationAccount && !isOriginAccount) {
                    cuentasAux.add(cuenta);
                }
            }
        }
        return cuentasAux;
    }


    /**
     * Destination accounts must be visible and accept funds through isDestinoFondos; current
     * origin and destination are excluded.
     */
    private Vector<CuentaVO> getDestinationAccounts() {
        Vector<CuentaVO> cuentas = SessionCache.getInstance().getAccounts();

        Vector<CuentaVO> cuentasAux = new Vector<>();
        for (CuentaVO cuenta : cuentas) {
            if (cuenta.isDestinoFondos() && cuenta.getVisible()) {
                boolean isDestinationAccount = matchesAccount(destination, cuenta);
                boolean isOriginAccount = matchesAccount(origin, cuenta);

                if (!isDestinationAccount && !isOriginAccount) {
                    cuentasAux.add(cuenta);
                }
            }
        }
        return cuentasAux;
    }


    /**
     * A current origin card whose isFenretec is true is not treated as a match, so it stays in the
     * list.
     */
    private Vector<TarjetaVO> getOriginCards() {
        Vector<TarjetaVO> tarjetas = SessionCache.getInstance().getCards();

        Vector<TarjetaVO> tarjetasAux = new Vector<>();
        for (TarjetaVO tarjeta : tarjetas) {
            if (tarjeta.canMakeOperation("Traspasos")) {

                boolean isDestinationAccount = matchesCard(destination, tarjeta);
                boolean isOriginAccount;
                if (origin instanceof TarjetaVO) {
                    isOriginAccount = matchesCard(origin, tarjeta) && !((TarjetaVO) origin).isFenretec();
                } else {
                    isOriginAccount = matchesCard(origin, tarjeta);
                }

                if (!isDestinationAccount && !isOriginAccount) {
                    tarjetasAux.add(tarjeta);
                }
            }
        }
        return tarjetasAux;
    }

    /**
     * Destination cards need isDestinoFondos; a current destination card with isFenretec true
     * stays listed, as for origin cards.
     */
    private Vector<TarjetaVO> getDestinationCards() {
        Vector<TarjetaVO> tarjetas = SessionCache.getInstance().getCards();
        Vector<TarjetaVO> tarjetasAux = new Vector<>();
        for (TarjetaVO tarjeta : tarjetas) {
            if (tarjeta.isDestinoFondos()) {

                boolean isDestinationCard;
                if (destination instanceof TarjetaVO) {
                    isDestinationCard = matchesCard(destination, tarjeta) && !((TarjetaVO) destination).isFenretec();
                } else {
                    isDestinationCard = matchesCard(destination, tarjeta);
                }
                boolean isOriginCard = matchesCard(origin, tarjeta);

                if (!isDestinationCard && !isOriginCard) {
                    tarjetasAux.add(tarjeta);
                }
            }
        }
        return tarjetasAux;
    }

    @Override
    public boolean isLaunchedFromMenu() {
        // Value restored by restoreState.
        return hasLaunchedMenu;
    }

    void continueToDineroExpress() {
        // The flag is cleared before opening, so a later selector pick does not reopen the Dinero
        // Express screen.
        pendingDeepLink = false;
        openDineroExpress(pendingOperation, true);
    }

    @Override
    public void onContinue3() {
        // Opens Dinero Express for a Dinero Express card origin, an account destination and an
        // amount at or above the configured minimum; with a minimum of 300, "250,00" parses to 250
        // and takes the normal continue path.
        boolean mostrarDineroExpress = ((origin instanceof TarjetaVO) &&
                ((TarjetaVO) origin).isDineroExpress() &&
                (destination instanceof CuentaVO) &&
                (SessionController.getInstance().getSettings().getDineroExpressImporteMinimo() <= parseAmount(buildCurrentOperation().getAmount())));
        if (mostrarDineroExpress) {
            openDineroExpress(buildCurrentOperation(), false);
        } else {
            super.performContinue();
        }
    }

    /**
     * Silently does nothing unless the amount is non-empty, the concept is non-empty and at most
     * 50 characters, the origin is set and the destination is an account. The card and the account are looked up again in
     * the session cache by number before launching.
     */
    protected void openDineroExpress(PocketTransferVO currentOp, Boolean deepLink) {

        if (!currentOp.getAmount().equalsIgnoreCase("") &&
                !currentOp.getConcept().equalsIgnoreCase("") &&
                currentOp.getConcept().length() <= 50) {
            if (destination instanceof CuentaVO && origin != null) {
                // The cached card is preferred and falls back to the current origin card when not
                // found; the account has no fallback and may be passed as null.
                TarjetaVO tarjeta = findCard(getOriginCard().getNumeroTarjeta());
                if (tarjeta == null) {
                    tarjeta = getOriginCard();
                }
                CuentaVO cuenta = findAccount(getDestinationAccount().getNumeroCuenta());

                Intent intent = new Intent(this, DineroExpressActivity.class);
                intent.putExtra("DATOS", currentOp);
                intent.putExtra("TARJETA", tarjeta);
                intent.putExtra("CUENTA", cuenta);
                // True when reached through continueToDineroExpress, false from onContinue3.
                intent.putExtra("DEEPLINK", deepLink);
                intent.putExtra("MOSTRARSIMULACION", shouldShowSimulation());
                startActivityForResult(intent, requestCode);
            }
        }
    }

    protected boolean shouldShowSimulation() {
        // Case-insensitive, so "s" also enables the simulation.
        return showSimulation.equalsIgnoreCase("S");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only results for this activity's request code are handled; others are ignored here.
        if (requestCode == this.requestCode) {
            if (resultCode == Activity.RESULT_OK) {

                selection = data.getStringExtra("SELECCION");
                final PocketTransferVO transfer = (PocketTransferVO) data.getSerializableExtra("DATOS");
                final boolean isFinal;
                // "TARJETA" drops installments and runs the final task; any other choice takes
                // months from "MESES", default 12, and the commission from "COMISION".
                if (selection.equalsIgnoreCase("TARJETA")) {
                    isFinal = true;
                    installments = null;
                    transfer.setOriginDeferMonths(null);
                }
                else {
                    isFinal = false;
                    installments = data.getIntExtra("MESES", DEFAULT_MESES);
                    transfer.setOriginDeferMonths(installments);
                    setCommissions((TransferFeeVO) data.getSerializableExtra("COMISION"));
                }
                // The returned transfer becomes the favorite data, so later rebuilds without a
                // form use it.
                getOriginAccountSelection().setFavoriteData(transfer);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        performContinue(transfer, isFinal);
                    }
                });
            } else {
                // A cancelled or failed result turns the simulation flag off for later openings.
                this.showSimulation = "N";
            }
        }

    }

    protected void performContinue(PocketTransferVO operation, boolean isFinal) {
        try {
            // Marks commissions as done, updates or creates the favorite when favorites are
            // enabled, then shows progress before starting the request.
            setCommissionsDone(true);
            if (isFavoriteEnabled()) {
                if (favorite == null) {
                    favorite = new Favorite(getOperationId(), operation);
                } else {
                    favorite.setFavoriteData(operation);
                }
            }
            dialog.showProgress(getDialogTitle(), getDialogMessage());
            // True only after a "TARJETA" choice: the "FINAL" commission task runs instead of the
            // transfer request.
            if (isFinal){
                createTaskFor("FINAL", operation).onStart();
            } else {
                new TraspasoOperation(operation, periodicSending, this).onStart();
            }
        } catch (Exception e) {
            DebugLog.warnWithTrace(getLogTag(), "Exception en performContinue " + e.getMessage(), e);
            DeviceUtils.logError(getLogTag() + ".performContinue", e, "SessionUtil.statusError");
            SessionUtils.logout(this);
        }
    }

    @Override
    public void send(String servicio, String operacion, Hashtable parametros, ModelAction.ScreenAction origen) {
        // Requests pass to the base class only while selection is "" or "TARJETA"; any other
        // selection, such as "PLAZOS", dismisses progress and shows the limit error screen with
        // continue hidden.
        if (selection.equalsIgnoreCase("") || selection.equalsIgnoreCase("TARJETA")){
            super.send(servicio, operacion, parametros, origen);
        } else {
            dialog.dismiss();
            showFragment(new TraspasoErrorLimiteFragment(), "ERROR_LIMITE_TARJETA", GenericOperationActivity.ActivityState.ERROR_LIMITE);
            setContinueVisible(false);
        }
    }

    protected ModelAction createTaskFor(String tipoComision, PocketTransferVO operacion){
        // The installments string comes from the origin defer months, e.g. 6 gives "6", and is
        // empty when there are none.
        if (operacion.getOriginDeferMonths() != null) {
            return new TraspasoCommissionOperation(operacion, String.valueOf(operacion.getOriginDeferMonths()),
                    periodicSending, this, tipoComision);
        }
        return new TraspasoCommissionOperation(operacion, "", periodicSending, this, tipoComision);
    }

    public TarjetaVO findCard(String numeroTarjeta) {
        TarjetaVO targetCard = null;
        // A null number gives null; the number is trimmed, and any exception from the cache is
        // logged and reported, returning null.
        if (numeroTarjeta != null) {
            numeroTarjeta = numeroTarjeta.trim();
            try {
                targetCard = SessionCache.getInstance().findCard(numeroTarjeta);
            } catch (Exception e) {
                DebugLog.error("TraspasosActivity", "Error obteniendo tarjeta [" + numeroTarjeta + "] de cache. " + e.getMessage());
                CrashReporter.logMessage("Error obteniendo tarjeta de cache global");
                CrashReporter.recordError(e);
            }
        }
        return targetCard;
    }

    public CuentaVO findAccount(String numeroCuenta) {
        CuentaVO targetAccount = null;
        if (numeroCuenta != null) {
            numeroCuenta = numeroCuenta.trim();

            // The account number is formatted with CccFormatter before lookup, so it must match
            // the cache's stored form; exceptions are logged and reported, giving null.
            CccFormatter cccFormatter = new CccFormatter();
            try {
                String value = cccFormatter.format(numeroCuenta);
                targetAccount = SessionCache.getInstance().
                        findAccount(value);
            } catch (Exception e) {
                DebugLog.error("TraspasosActivity", "Error obteniendo cuenta [" + numeroCuenta + "] de cache. " + e.getMessage());
                CrashReporter.logMessage("Error obteniendo cuenta de cache global");
                CrashReporter.recordError(e);
            }
        }
        return targetAccount;
    }

    @Override
    public void setOriginPocket(BolsilloVO pocket) {
        this.originPocket = pocket;
    }

    @Override
    public void setInstallments(Integer deferred) {
        // Replaces only the field; unlike applyPocket it does not touch the favorite data.
        this.installments = deferred;
    }


    @Override
    public void setDestinationPocket(BolsilloVO pocket) {
        this.destinationPocket = pocket;
    }

    @Override
    public void showPocketDialog(final TarjetaVO tarjeta, final boolean isOrigin, final boolean refresh) {

        final ItemActionListener listener = new ItemActionListener() {
            @Override
            public void onItemSelected(BolsilloVO pocket, Integer plazos) {
                applyPocket(pocket, isOrigin, plazos, refresh);
            }

            @Override
            public void onItemRemoved(BolsilloVO pocket, Integer plazos) {
                // A removal applies only while that side has no pocket set.
                if ((isOrigin && originPocket == null) || (!isOrigin && (destinationPocket == null))) {
                    applyPocket(pocket, isOrigin, plazos, refresh);
                }
            }
        };


        // No pockets clears that side without refresh; exactly one whose getFormaPago is not 9 is
        // applied without the dialog, refreshing only for the origin; otherwise the dialog lets
        // the user choose.
        ArrayList<BolsilloVO> bolsillos = getPockets(tarjeta, isOrigin);
        if (bolsillos.size() > 0) {
            if (bolsillos.size() == 1 && bolsillos.get(0).getFormaPago() != 9) {
                applyPocket(bolsillos.get(0), isOrigin, null, isOrigin);
            } else {
                PocketSelectionDialog dialog = new PocketSelectionDialog(this, tarjeta, bolsillos, listener, isOrigin);
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        } else {
            applyPocket(null, isOrigin, null, false);
        }
    }


    /**
     * Origin pockets need isOrigenTraspaso; destination pockets need isDestinoTraspaso and a
     * getImporteMaxAmortizar other than the exact strings "0" and "0,00".
     */
    private ArrayList<BolsilloVO> getPockets(TarjetaVO tarjeta, boolean isOrigin) {
        ArrayList<BolsilloVO> pockets = new ArrayList<>();

        if (tarjeta.getBolsillos() != null && tarjeta.getBolsillos().values() != null) {
            for (BolsilloVO bolsillo : tarjeta.getBolsillos().values()) {
                if (isOrigin) {
                    if (bolsillo.isOrigenTraspaso()) {
                        pockets.add(bolsillo);
                    }
                } else {
                    if (bolsillo.isDestinoTraspaso() &&
                            !"0".equals(bolsillo.getImporteMaxAmortizar()) &&
                            !"0,00".equals(bolsillo.getImporteMaxAmortizar())) {
                        pockets.add(bolsillo);
                    }
                }
            }
        }
        return pockets;
    }

    private void applyPocket(final BolsilloVO pocket, final boolean isOrigin, final Integer installments, final boolean refresh) {
        // Runs on the UI thread; the origin side also replaces installments, even with null, and
        // both sides mirror the pocket id into the favorite data.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isOrigin) {
                    setOriginPocket(pocket);
                    TraspasosActivity.this.installments = installments;
                } else {
                    setDestinationPocket(pocket);
                }
                if (operation != null) {
                    if (getOriginAccountSelection() != null) {
                        PocketTransferVO persisted = (PocketTransferVO)
                                getOriginAccountSelection().getFavoriteData();
                        if (isOrigin) {
                            if (pocket != null) {
                                persisted.setPocketOriginId(pocket.getBolsillo());
                            } else {
                                persisted.setPocketOriginId(null);
                            }
                            persisted.setOriginDeferMonths(installments);
                        } else {
                            if (pocket != null) {
                                persisted.setPocketDestinationId(pocket.getBolsillo());
                            } else {
                                persisted.setPocketDestinationId(null);
                            }
                        }
                    }
                    operation.showPocketInfo(pocket, isOrigin, installments);
                    // Recalculates the commission only when an amount was typed and a destination
                    // exists.
                    if (!operation.getAmountValue().equalsIgnoreCase("") && destination != null) {
                        createOperation("CALCULO").onStart();
                        operation.showCommissionLoading();
                    }
                    // Reloads the destination section when the caller asks for it.
                    if (refresh) {
                        operation.loadDestination();
                    }
                }
            }
        });
    }

    @Override
    public String getDialogTitle() {
        // Title and message of the progress dialog shown by performContinue.
        return getResources().getString(R.string.title_traspaso_en_curso);
    }

    @Override
    public String getDialogMessage() {
        return getResources().getString(R.string.messages_un_momento_porfavor);
    }

    @Override
    protected String getLogTag() {
        return "TraspasosActivity";
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the account selector so it is not left showing while the activity is paused.
        if (selectionDialog != null && selectionDialog.isShowing())
            selectionDialog.dismiss();
    }

    @Override
    protected OperationResultFragment.ResultHeader getNavigationAction() {
        // Builds the result screen header only when form and destination exist; the amount is
        // formatted with the euro sign and the alias is wrapped in bold tags, otherwise null.
        if (operation != null && destination != null) {
            String result = getResources().getString(R.string.message_resultado_acabas_de_enviar);
            String importe = operation.formatAmount("\u20ac");
            String para = String.format(getResources().getString(R.string.message_resultado_a),
                    "<b>" + destination.getAlias() + "</b>");
            return new OperationResultFragment.ResultHeader(result, importe, para);
        }
        return null;
    }

    @Override
    public BolsilloVO getDestinationPocket() {
        return this.destinationPocket;
    }

    /**
     * Parses with the es_ES format, e.g. "1.234,5" gives 1234.5; text that cannot be parsed yields
     * 0.0, which callers treat as a zero amount.
     */
    public Double parseAmount(String cantidad) {
        try {
            return decimalFormat.parse(cantidad).doubleValue();
        } catch (ParseException pe) {
            pe.printStackTrace();
            return 0.0;
        }
    }

    @Override
    public void onCloseClicked() {
        // Resetting selection lets send go to the base class again before the form is shown.
        selection = "";
        showFragment(operation, "FORMULARIO", GenericOperationActivity.ActivityState.INPUT_FORM);
        setContinueVisible(true);
    }

    @Override
    public void onChangeCardClicked() {
        // Changing the card returns to the form just as closing does.
        onCloseClicked();
    }

    @Override
    public void onUnderstoodClicked() {
        // Starts a call-me-back request; send shows the KO toast and onResponse the OK toast, both
        // on the UI thread.
        new CallMeBackModelAction("TRASPASO_DINERO_EXPRESS", "TARJETA_LIMITE", null, new RequestListener() {
            @Override
            public void send(String servicio, String operacion, Hashtable parametros, ModelAction.ScreenAction origen) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TraspasosActivity.this, getString(R.string.llamadme_ahora_respuesta_ko), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Object response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TraspasosActivity.this, getString(R.string.llamadme_ahora_respuesta_ok), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).onStart();
        // Returns to the form at once, without waiting for the call-me-back answer.
        onCloseClicked();
    }


    private void setPeriodicSending(PeriodicConfig periodicConfig) {
        // The field changes on the calling thread; only the form refresh is posted to the UI
        // thread.
        this.periodicSending = periodicConfig;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (operation != null) {
                    operation.updatePeriodic();
                }
            }
        });
    }


    @Override
    public PeriodicConfig getPeriodicSending() {
        // Creates the settings from the configured transfer periodicities and the info URL text;
        // stays null when no settings are loaded.
        if (periodicSending == null &&
                SessionController.getInstance().getSettings() != null) {
            periodicSending = new PeriodicConfig(
                    SessionController.getInstance().getSettings().getPeriodicidadesTraspasos(),
                    getResources().getString(R.string.periodic_sending_url_info));
        }
        return periodicSending;
    }

    @Override
    public void showPeriodicDialog() {
        // getPeriodicSending ensures the dialog receives settings when they can be built; the
        // choice comes back through onPeriodicSelected.
        PeriodicDialogFragment fragment = PeriodicDialogFragment.Companion.newInstance(getPeriodicSending());
        fragment.setOnSelectedListener(this::onPeriodicSelected);
        fragment.show(getSupportFragmentManager(), "BOTTOM_PERIODIC_DIALOG");
    }

    /**
     * Returns Unit.INSTANCE because the listener is a Kotlin function type called from Java.
     */
    private Unit onPeriodicSelected(PeriodicConfig config) {
        setPeriodicSending(config);
        return Unit.INSTANCE;
    }
}
