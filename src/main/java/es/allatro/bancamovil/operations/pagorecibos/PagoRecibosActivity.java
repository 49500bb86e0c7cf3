/*
 * Runs a receipt payment whose data comes from a barcode scan or from a form. onCreate reads the
 * origin product and any prefilled values from the intent extras into formOperation. When the
 * camera flag is set, onResume opens the scanner, and onActivityResult parses the result into
 * barcodeOperation. After the user answers whether to domicile the payment, the screen goes
 * straight to confirmation. On the form path, buildFormOperation reads the fragment and clears
 * barcodeOperation. getConfirmationData and createConfirmOperation use barcodeOperation whenever
 * it is non-null, and formOperation otherwise. saveState and restoreState keep both receipts, the
 * origin and the camera flag across recreation.
 */
package es.allatro.bancamovil.operations.pagorecibos;

import app.controller.SessionController;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import accounts.adapters.AccountSelectorAdapter;
import activa.model.ModelAction;

import app.log.DebugLog;
import app.model2.ReceiptModel;
import app.session.SessionCache;

import com.elroro.utils.DialogUtils;
import com.elroro.utils.FormatUtils;
import com.elroro.vo.ProductVO;
import com.elroro.vo.CuentaVO;
import com.elroro.vo.ConfigurationParams;
import com.elroro.vo.SerializableVO;
import com.elroro.vo.TarjetaVO;
import com.google.android.gms.vision.barcode.Barcode;
import com.notbytes.barcode_reader.BarcodeReaderActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.fragments.ConfirmationFragment;
import es.allatro.bancamovil.operations.GenericFormOperationFragment;
import es.allatro.bancamovil.operations.GenericOperationActivity;
import es.allatro.bancamovil.vo.BarcodeReceipt;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * Actividad de pago de recibos, con lectura del código de barras por cámara o
 * introducción manual de los datos en un formulario.
 */

public class PagoRecibosActivity extends GenericOperationActivity implements DialogUtils.ConfirmListener,
        DatePickerDialog.OnDateSetListener, ReciboPagoFragment.ReciboPagoListener {

    // Guarda el origen elegido por el usuario (puede ser una cuenta o una tarjeta)
    private ProductVO originVO;
    /**
     * accountOrigin and cardOrigin are set only in onCreate and restoreState, and selectOrigin
     * never updates them. The commission row in getConfirmationData depends on originVO, so it
     * follows the origin currently selected.
     */
    private CuentaVO accountOrigin;
    private TarjetaVO cardOrigin;

    // Recibo Servidor
    private BarcodeReceipt formOperation;
    /**
     * Receipt parsed from a camera scan. onActivityResult and performAutomaticContinue set it, and
     * buildFormOperation clears it. While it is non-null it takes precedence over formOperation in
     * both the summary and the executed request.
     */
    private BarcodeReceipt barcodeOperation;

    // Modalidades
    private String[] paymentModes;

    // Datos para enviar al servidor
    private Date date;

    // data provider for the form
    private ReciboPagoFragment dataProvider;
    // camara o formulario
    private boolean scanWithCamera = false;

    /**
     * Builds from the form fields, which also discards any earlier scanned receipt.
     */
    @Override
    protected SerializableVO buildOperationVO() {
        return buildFormOperation();
    }

    @Override
    public String getDefaultTitle() {
        return getString(R.string.title_Recibos);
    }

    /**
     * Null receipts are not written, so restoreState reads them back as null. The camera flag is
     * saved so that a scan still pending survives recreation.
     */
    @Override
    public void saveState(Bundle dataBundle) {
        if (null != formOperation) {
            dataBundle.putSerializable("operacionFormulario", formOperation);
        }
        if (null != barcodeOperation) {
            dataBundle.putSerializable("operacionScaner", barcodeOperation);
        }
        dataBundle.putSerializable("origenVO", originVO);
        dataBundle.putBoolean("camara", scanWithCamera);
    }

    /**
     * The typed origin fields are derived from the restored originVO. A null or other-typed origin
     * leaves both of them unchanged.
     */
    @Override
    public void restoreState(Bundle savedData) {
        if (null != savedData) {
            formOperation = (BarcodeReceipt) savedData.getSerializable("operacionFormulario");
            barcodeOperation = (BarcodeReceipt) savedData.getSerializable("operacionScaner");
            scanWithCamera = savedData.getBoolean("camara");

            originVO = (ProductVO) savedData.getSerializable("origenVO");
            if (originVO instanceof CuentaVO) {
                accountOrigin = (CuentaVO) originVO;
            }

            if (originVO instanceof TarjetaVO) {
                cardOrigin = (TarjetaVO) originVO;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before launching so the scanner opens only once. Returning from the
        // scanner calls onResume again and must not start another scan.
        if (scanWithCamera) {
            scanWithCamera = false;
            launchBarcodeScanner();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The default date is today. Origin and extras are read only on a fresh start. A restored
        // instance gets those fields from restoreState instead.
        date = new Date();
        if (savedInstanceState == null) {
            // A fresh start expects non-null extras carrying the origin. A missing origin is not a
            // CuentaVO, so the else branch casts null and originVO ends up null.
            Bundle extras = getIntent().getExtras();

            // Origen
            if (extras.getSerializable("origenVO") instanceof CuentaVO) {
                originVO = accountOrigin = (CuentaVO) extras.getSerializable("origenVO");
            } else {
                originVO = cardOrigin = (TarjetaVO) extras.getSerializable("origenVO");
            }

            // Opciones scanner camara
            if (extras.containsKey("camara")) {
                scanWithCamera = extras.getBoolean("camara");
            }

            // Prefills formOperation so that getRecibo can hand the values to the form fragment.
            createOperationFromExtras(extras);
        }

        ConfigurationParams params = SessionController.getInstance().getSettings();
        // With session settings available, the configured payment modes are copied into an array.
        // Without them, a fixed two-entry list is used and a warning is logged.
        if (params != null) {
            Vector<String> modalidadesVector = params.getModalidadesPagoRecibos();
            paymentModes = new String[modalidadesVector.size()];
            modalidadesVector.toArray(paymentModes);
        } else {
            DebugLog.warn(getLogTag(), "Using default modalidades_pago_recibos {'', '2'}");
            paymentModes = new String[]{"", "2"};
        }
    }

    /**
     * Builds the prefilled receipt from string extras. Any missing key leaves that field null,
     * except the due date and the domicile flag. The domicile flag is true only for the exact,
     * case-sensitive value "S". The due date defaults to the current time.
     */
    private void createOperationFromExtras(Bundle extras) {

        boolean domiciliarPago = false;
        if (extras.containsKey("domiciliar")) {
            domiciliarPago = extras.getString("domiciliar")
                    .equals("S");
        }

        String amount = extras.getString("importe");
        String emisora = extras.getString("emisora");
        String modalidad = extras.getString("modalidad");
        String sufijo = extras.getString("sufijo");

        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(new Date());
        long dueDateLong = gc.getTimeInMillis();

        if (extras.containsKey("fecha_long")) {
            // The extra is read as epoch milliseconds. A value such as "abc", or a missing value,
            // makes Long.valueOf throw. The exception is logged, and dueDateLong keeps the current
            // time.
            try {
                dueDateLong = Long.valueOf(extras.getString("fecha_long"));
            } catch (Exception e) {
                DebugLog.error("PAGO RECIBOS DEEPLINK", "Error convirtiendo fecha de deepLink");
            }
        }

        String identificacion = extras.getString("identificacion");
        String referencia = extras.getString("referencia");
        formOperation = new BarcodeReceipt(originVO, amount, emisora, modalidad, sufijo, dueDateLong, identificacion, referencia, domiciliarPago);
    }

    /**
     * Método para lanzar el scanner de código de barras.
     * El resultado de la lectura se procesa en el método onActivityResult
     */
    public void launchBarcodeScanner() {

        DebugLog.info(getLogTag(), "lanzarBarCodeScanner");
        Intent intent = BarcodeReaderActivity.a(this, true, false);
        // The request code must equal the one checked in onActivityResult. Otherwise the result is
        // treated as failed and the screen closes.
        startActivityForResult(intent, 49406);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLog.info(getLogTag(), "onActivityResult");
        findViewById(R.id.recibosMainLayout).invalidate();
        // Only a successful result with the matching request code, a non-null parse and a valid
        // receipt keeps the screen open. Every other case falls through to finish below.
        if (resultCode == RESULT_OK) {

            if (requestCode == 49406) {

                // With RESULT_OK, the scanner is expected to return data holding the barcode. A
                // null intent or a null extra would fail here.
                Barcode barcode = data.getParcelableExtra(BarcodeReaderActivity.a);
                BarcodeReceipt barcodeReceipt = BarcodeReceipt.fromBarcode(originVO, barcode.displayValue, false);
                if (barcodeReceipt != null) {
                    DebugLog.info(getLogTag(), "Datos leidos [ " + barcodeReceipt.toString() + " ]");
                    if (barcodeReceipt.getValid()) {
                        // The receipt is stored before the dialog opens, because onConfirm reads
                        // it from the field once the user answers.
                        barcodeOperation = barcodeReceipt;
                        DialogUtils.showConfirmDialog(this, getResources().getString(R.string.title_Recibos), getResources().getString(R.string.messages_RecibosDomiciliar), this);
                        return;
                    }
                }
            }

        }

        finish();// No ha realizado un lectura valida, cerramos la pantalla.
    }

    @Override
    public void onConfirm(boolean domiciliated) {

        if (null != barcodeOperation) {
            // Apply domicialiarion configuration
            DebugLog.info(getLogTag(), "Datos leidos [ " + barcodeOperation.toString() + " ]");
            // Show confirmation screen
            if (barcodeOperation.getValid()) {
                barcodeOperation.setDomiciliarPago(domiciliated);
                performAutomaticContinue(barcodeOperation);
                return;
            }
        }
        // Something went wrong, the code was not recognized
        Toast.makeText(this, getResources().getString(R.string.messages_barcode_no_reconocido), Toast.LENGTH_SHORT).show();
    }

    /**
     * Pushes the chosen date to the form fragment in display format. It does nothing until
     * createFormFragment has set dataProvider, which is why setupForm calls it again.
     */
    private void updateDate() {

        if (null != dataProvider && null != date) {
            String dateStr = FormatUtils.getDateFormat().format(date);
            DebugLog.debugWithTag(getLogTag(), "updateDate => " + dateStr);
            dataProvider.setFechaFinal(dateStr);
        }
    }

    /**
     * Se va automaticamente a la pantalla de confimación.
     */
    protected void performAutomaticContinue(BarcodeReceipt barcode) {
        // Clearing the form receipt ensures confirmation and execution both use the scanned
        // receipt.
        formOperation = null;
        barcodeOperation = barcode;

        // The summary is built before the date is changed. This order is harmless because
        // getConfirmationData reads the due date from the receipt, not from the date field.
        final ReceiptModel receipt = getConfirmationData();

        // Configure the date as the due date of the receipt (so it is the same in the operation)
        if (barcode.getFechaLimite() > 0) {
            date = new Date(barcode.getFechaLimite());
        } else {
            date = new Date();
        }
        try {// Launching automatic continue
            // The fragment change is posted through handler instead of running inline inside the
            // dialog callback. The surrounding catch covers only failures of the post call, not of
            // run.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ConfirmationFragment confirmationFragment = ConfirmationFragment.newInstance(receipt.getHeader());
                    showFragment(confirmationFragment, "CONFIRMACION", ActivityState.CONFIRM_STATE);
                }
            });
        } catch (Exception e) {
            DebugLog.warnWithTrace(getLogTag(), "Exception en performAutomaticContinue " + e.getMessage(), e);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected ModelAction createConfirmOperation() {
        // The scanned receipt wins when present. Otherwise the form receipt is used, and it can be
        // null if neither path has produced one.
        BarcodeReceipt operationToExecute;
        operationToExecute = formOperation;
        if (operationToExecute == null) {
            operationToExecute = formOperation;
        }
        if (barcodeOperation != null) {
            operationToExecute = barcodeOperation;
        }
        return new ReciboPagoRequest(operationToExecute, this);
    }

    @Override
    protected GenericFormOperationFragment createFormFragment() {
        // The fragment reference is kept so updateDate, readFormData and selectOrigin can reach
        // the form later.
        dataProvider = ReciboPagoFragment.newInstance();
        return dataProvider;
    }

    protected BarcodeReceipt buildFormOperation() {
        // Clearing barcodeOperation makes the form data the one used for confirmation and
        // execution from here on.
        formOperation = readFormData();
        barcodeOperation = null;
        return formOperation;
    }

    /**
     * dataProvider must be non-null. The due date comes from the activity's date field, which the
     * picker sets, not from the fragment.
     */
    private BarcodeReceipt readFormData() {

        Boolean isDomiciliar = dataProvider.isDomiciliar();
        String importe = dataProvider.getImporte();
        String emisora = dataProvider.getEmisora();
        String modalidad = dataProvider.getModalidad();
        String sufijo = dataProvider.getSufijo();
        long dueDate = date.getTime();
        String identificacion = dataProvider.getIdentificacion();
        String referencia = dataProvider.getReferencia();

        return new BarcodeReceipt(originVO, importe, emisora, modalidad, sufijo, dueDate, identificacion, referencia, isDomiciliar);
    }

    @Override
    protected ReceiptModel getConfirmationData() {

        // Same precedence as createConfirmOperation, so the summary the user sees matches the
        // receipt that is sent.
        BarcodeReceipt finalOperation = formOperation;
        if (finalOperation == null) {
            finalOperation = formOperation;
        }
        if (null != barcodeOperation) {
            finalOperation = barcodeOperation;
        }

        // The origin label stays empty if originVO is neither an account nor a card. originVO must
        // still be non-null for the toString call below.
        String orig = "";

        if (originVO instanceof CuentaVO) {
            orig = getString(R.string.messages_RecibosOrigCuenta);
        } else if (originVO instanceof TarjetaVO) {
            orig = getString(R.string.messages_RecibosOrigTarjeta);
        }

        ReceiptModel receiptModel = new ReceiptModel();
        receiptModel.setTitle(getString(R.string.title_Recibos));
        receiptModel.setType("MSG", getString(R.string.messages_Resumen));
        receiptModel.addRowWithValue(orig, originVO.toString(), R.drawable.social_reply);
        receiptModel.addHighlightedRow(getString(R.string.messages_RecibosImporte), FormatUtils.formatEuroAmount(finalOperation.getAmount(), true));
        receiptModel.addRowWithValue(getString(R.string.messages_RecibosClave), finalOperation.getClaveEmpresa(), R.drawable.icon_context_emisora);

        // Suffix and mode rows are omitted when the value is null or empty.
        if (finalOperation.getSufijo() != null && !"".equalsIgnoreCase(finalOperation.getSufijo())) {
            receiptModel.addRowWithValue(getString(R.string.messages_RecibosSufijo), finalOperation.getSufijo(), R.drawable.icon_context_sufijo);
        }

        if (finalOperation.getModalidad() != null && !"".equalsIgnoreCase(finalOperation.getModalidad())) {
            receiptModel.addRowWithValue(getString(R.string.messages_RecibosModalidad), finalOperation.getModalidad(), R.drawable.icon_context_concept);
        }

        SimpleDateFormat sdf = FormatUtils.getShortMonthDateFormat(App.getInstance().getLocale());
        // The due-date row appears only for a positive timestamp, the same rule
        // performAutomaticContinue uses.
        if (finalOperation.getFechaLimite() > 0) {
            String date = sdf.format(new Date(finalOperation.getFechaLimite()));
            receiptModel.addRowWithValue(getString(R.string.messages_RecibosFecha), date, R.drawable.icon_context_date);
        }

        receiptModel.addRowWithValue(getString(R.string.messages_RecibosReferencia), finalOperation.getReferencia(), R.drawable.icon_context_referencia);
        receiptModel.addRowWithValue(getString(R.string.messages_RecibosIdentificacion), finalOperation.getIdCobro(), R.drawable.icon_context_identificador);

        // Surcharge rows appear only for a valid receipt whose format code equals 522. The
        // second-date row inside also needs a positive timestamp.
        if (finalOperation.getValid() && finalOperation.getFormatCode() == 522) {
            receiptModel.addHighlightedRow(getString(R.string.messages_RecibosImporteRecargo), FormatUtils.formatEuroAmount(finalOperation.getSecondAmount(), true));
            if (finalOperation.getSecondDate() > 0) {
                String date = sdf.format(new Date(finalOperation.getSecondDate()));
                receiptModel.addRowWithValue(getString(R.string.messages_RecibosFechaRecargo), date, R.drawable.icon_context_date);
            }
            receiptModel.addRowWithValue(getString(R.string.messages_RecibosReferenciaRecargo), finalOperation.getExtendedReference(), R.drawable.icon_context_referencia);
            receiptModel.addRowWithValue(getString(R.string.messages_RecibosIdentificacionRecargo), finalOperation.getReversalCode(), R.drawable.icon_context_identificador);
        }

        receiptModel.addRowWithValue(getString(R.string.messages_RecibosDomiciliar), getString(finalOperation.getDomiciliarPago() ? R.string.messages_si : R.string.messages_no), R.drawable.icon_context_concept);
        // Comisiones
        if (originVO instanceof CuentaVO) {
            receiptModel.addAmountRow(getString(R.string.messages_Comision), SessionController.getInstance().getSettings().getComisionPagoRecibosCuenta());
        } else {
            receiptModel.addAmountRow(getString(R.string.messages_Comision), SessionController.getInstance().getSettings().getComisionPagoRecibosTarjeta());
        }

        return receiptModel;
    }

    // Los métodos para proveer datos y acciones a la pantalla

    @Override
    public String[] getModalidades() {
        return paymentModes;
    }

    @Override
    public void showFechaFinalPicker() {

        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);
        DatePickerDialog cdp = DatePickerDialog.newInstance(this, gc.get(Calendar.YEAR), gc.get(Calendar.MONTH), gc.get(Calendar.DATE));
        cdp.setThemeDark(false);
        cdp.show(getSupportFragmentManager(), "PagoRecibosDatePicker");
    }

    @Override
    public void setupForm() {
        updateDate();
    }

    @Override
    public BarcodeReceipt getRecibo() {
        // Returns only the form receipt: the one prefilled from extras or the last form read. It
        // is null after performAutomaticContinue.
        return formOperation;
    }

    // ===================================================
    // Listeners de los Pickers
    // ===================================================

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // GregorianCalendar also takes a zero-based month and sets the time to local midnight of
        // the chosen day.
        GregorianCalendar gc = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        date = gc.getTime();
        DebugLog.info(getLogTag(), "onDateSet  Year [ " + year + " ] Month [ " + monthOfYear + " ] Day [ " + dayOfMonth + " ] " + date);

        updateDate();
    }

    @Override
    public CuentaVO getCuentaOrigen() {
        // Typed view of the current origin. It is null when the origin is a card or unset.
        if (originVO instanceof CuentaVO) {
            return (CuentaVO) originVO;
        }
        return null;
    }

    @Override
    public TarjetaVO getTarjetaOrigen() {
        // Typed view of the current origin. It is null when the origin is an account or unset.
        if (originVO instanceof TarjetaVO) {
            return (TarjetaVO) originVO;
        }
        return null;
    }

    @Override
    public void selectOrigen() {
        // Accounts are listed first, then cards, both already filtered against the current origin.
        final Vector<CuentaVO> accounts = getAccountsForOrigin();
        final Vector<TarjetaVO> cards = getCardsForOrigin();
        Vector<ProductVO> productsObj = new Vector<ProductVO>();

        if (accounts != null) {
            productsObj.addAll(accounts);
        }
        if (cards != null) {
            productsObj.addAll(cards);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialogoSelector);
        builder.setCancelable(false).setNegativeButton(R.string.cmd_Cancelar, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Si está cancelando el origen de una operación, la cierra
                if (originVO == null) {
                    finish();
                } else {
                    dialog.dismiss();
                }
            }
        });
        // The adapter and items share the same vector, so the clicked index maps to the same
        // product.
        final Vector<ProductVO> items = productsObj;
        final AccountSelectorAdapter adapter = new AccountSelectorAdapter(this, productsObj);
        builder.setTitle(getString(R.string.cuenta_tarjeta_selector_origen));
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectOrigin(items.get(which));
            }

        });
        builder.create().show();
    }

    private Vector<CuentaVO> getAccountsForOrigin() {
        Vector<CuentaVO> cachedAccounts = SessionCache.getInstance().getAccounts();
        Vector<CuentaVO> accounts = new Vector<CuentaVO>();
        if (cachedAccounts != null) {
            for (CuentaVO cuenta : cachedAccounts) {
                // An account is offered only if it allows this operation, is visible and does not
                // match the current origin through matchesAccount.
                if (cuenta.canMakeOperation("PagoRecibos") && cuenta.getVisible() && !matchesAccount(originVO, cuenta)) {
                    accounts.add(cuenta);
                }
            }
        }
        return accounts;
    }

    private void selectOrigin(final ProductVO origin) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Only originVO changes here, so the summary's origin label and commission follow
                // this new choice. The fragment is refreshed with the view that fits the product's
                // type.
                originVO = origin;
                // Refresh screen
                if (null != dataProvider) {
                    if (origin instanceof CuentaVO)
                        dataProvider.showCuentaOrigen((CuentaVO) origin);
                    else
                        dataProvider.showTarjetaOrigen((TarjetaVO) origin);
                }
            }

        });

    }

    private Vector<TarjetaVO> getCardsForOrigin() {
        Vector<TarjetaVO> cachedCards = SessionCache.getInstance().getCards();
        Vector<TarjetaVO> cards = new Vector<TarjetaVO>();
        if (cachedCards != null) {
            for (TarjetaVO tarjeta : cachedCards) {
                // Cards need only permission for this operation and no match with the current
                // origin. There is no visibility check, unlike accounts.
                if (tarjeta.canMakeOperation("PagoRecibos") && !matchesCard(originVO, tarjeta)) {
                    cards.add(tarjeta);
                }
            }
        }
        return cards;
    }

    // ===================================================

    @Override
    protected String getLogTag() {
        return "PagoRecibosActivity";
    }

    @Override
    protected boolean isFavoriteEnabled() {
        return false;
    }

    @Override
    protected String getOperationId() {
        return "PagoRecibos";
    }
}
