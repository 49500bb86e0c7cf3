/*
 * Drives a mobile cash payment form: the activity owns the origin account, the expiry date and day
 * count, and the last snapshot of the payment (pendingPayment), while the HalCashFormFragment held
 * in presenter owns the typed phone, amount, concept and key. Intent extras seed the snapshot in
 * onCreate, and buildPendingPayment refreshes it from the fragment at pause, continue, contact
 * picking, state saving and confirmation, so a later read sees current form values. Recipient
 * numbers come from an in-app contact list when READ_CONTACTS is granted, otherwise from
 * ContactPicker, and are pushed back into the fragment through setPhoneNumber. On sending, the
 * server's reference and ticket are kept in halcashResult for the receipt, and the recipient
 * number joins a persisted recent list.
 */
package es.allatro.bancamovil.operations.halcash;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import presentation.mapper.ExecutionScopes;

import activa.model.ModelAction;

import app.callback.AccountClickCallback;
import app.callbacks.ConfirmationListener;
import app.contacts.Contact2;
import app.banking.CrashReporter;
import app.log.DebugLog;
import app.resources.PermissionManager;
import app.model2.ReceiptModel;
import app.model3.StringPair;
import app.session.SessionCache;

import com.elroro.vo.ProductVO;
import com.elroro.vo.CuentaVO;
import com.elroro.vo.SerializableVO;

import app.ui2.AccountSelectorDialog;
import app.ui2.ProgressResultDialog;
import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.ContactPicker;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.dialogs.ContactSelectorDialog;
import es.allatro.bancamovil.fragments.OperationResultFragment.ResultHeader;
import es.allatro.bancamovil.operations.GenericFormOperationFragment;
import es.allatro.bancamovil.operations.NewGenericOperationActivity;
import es.allatro.bancamovil.vo.Favorite;
import es.allatro.bancamovil.vo.FavoriteAccountHolder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

/**
 * Implements the contact selector's recent-contacts callbacks and the form fragment's
 * HalCashListener, so both the dialog and the fragment call back into this activity.
 */
public class PagoMovilesActivity extends NewGenericOperationActivity implements ContactSelectorDialog.RecentContactsListener,
        HalCashFormFragment.HalCashListener {

    /**
     * Preferences key under which the recent recipient numbers are stored and read back.
     */
    private final String CTE_ALMACEN = "CONTACTOS_ABANCACASH";

    /**
     * Cap on the recent list; saveRecentContact drops the oldest entry once the list grows past
     * it.
     */
    private final int MAX_VISTOS = 10;

    private ArrayList<String> recentContacts;
    /**
     * Last known snapshot of the payment; used by getTransferData and by buildPendingPayment
     * whenever presenter is null.
     */
    private FavoriteAccountHolder pendingPayment;
    /**
     * Set only in createFormFragment; until then it is null, which is why most callbacks check it
     * before use.
     */
    @Nullable
	public HalCashFormFragment presenter;

    private final int REQUEST_CONTACT = 1;
    private ContactPicker contactPicker;

    @Override
    protected SerializableVO buildOperationVO() {
        return buildPendingPayment();
    }

    /**
     * Origin account; taken from the intent, replaced by selectAccount and restored from saved
     * state.
     */
    private CuentaVO account;
	@Nullable
	private DateFormat dateFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dialog = new ProgressResultDialog(this, null, R.layout.operation_abancacash_progress_dialog);

        // Must be created before setPrefilled runs in onStart, which formats selectedDate with it.
        dateFormat = new SimpleDateFormat(getResources().getString(R.string.messages_BrarotoCashFechaInfo));
        contactPicker = new ContactPicker(this);

        // baseDate is the fixed anchor for setExpiryDays, so recomputing the date from it never
        // accumulates shifts across calls.
        selectedDate = appHelper.getStartDate();
        baseDate = selectedDate;

        Bundle values = getIntent().getExtras();
        if (values != null) {
            account = (CuentaVO) values.getSerializable("cuentaVO");
            this.favorite = (Favorite) values.getSerializable("favoritoVO");
            this.pendingPayment = (FavoriteAccountHolder) values.getSerializable("PagoMovilesVO");
            if (pendingPayment == null) {
                String contactId = values.getString("destino");
                String cadena = values.getString("clave");
                String importe = values.getString("importe");
                String concepto = values.getString("concepto");

                // The date travels as a millisecond string, "0" when the helper gives no start
                // date; this snapshot is what getTransferData returns before the form exists.
                pendingPayment = new FavoriteAccountHolder(account, true, contactId, getConfirmationPhone(), cadena, importe, (selectedDate != null ? selectedDate.getTime() : 0L) + "", concepto);
            }
        } else {
            // The screen cannot run without extras, so a missing bundle ends the activity with an
            // exception.
            throw new RuntimeException("Debe haber argumentos en la llamada a PagoMoviles");
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        setPrefilled(true);
    }

    @Nullable
    @Override
    public String getDefaultTitle() {
        return getString(R.string.title_PagoMoviles);
    }

    @Override
    public void saveState(@NonNull Bundle outState) {
        // Key differs from the intent's "cuentaVO", but "PagoMovilesVO" is shared, so restoreState
        // reads the same payment key onCreate does.
        outState.putSerializable("cuentaOrigen", account);
        outState.putSerializable("PagoMovilesVO", buildPendingPayment());
        outState.putInt(CADUCIDAD, days);
        outState.putSerializable(RESULTADO_HALCASH, getHalcashResult());
    }

    @Override
    public void restoreState(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            account = (CuentaVO) savedInstanceState.getSerializable("cuentaOrigen");

            pendingPayment = (FavoriteAccountHolder) savedInstanceState.getSerializable("PagoMovilesVO");
            // Guarded so a bundle without the key keeps the default of 10 days instead of getInt's
            // 0.
            if (savedInstanceState.containsKey(CADUCIDAD)) {
                days = savedInstanceState.getInt(CADUCIDAD);
            }

            setHalcashResult((StringPair) savedInstanceState.getSerializable(RESULTADO_HALCASH));
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Snapshots the form while the fragment still exists, so values survive for
        // getTransferData.
        pendingPayment = buildPendingPayment();
    }

    public String getConfirmationPhone() {
        return appHelper.getSettings().getTelefonoConfirmacion();
    }

    /**
     * Days before expiry; the default of 10 means selectedDate starts equal to baseDate.
     */
    private int days = 10;
    private Date selectedDate;
    private Date baseDate = null;

    /**
     * Moves the date back from baseDate by (10 - daysBeforeExpiring) days: with 7 days it becomes
     * baseDate minus 3 days, with 10 it equals baseDate.
     */
    @Override
    public void setExpiryDays(int daysBeforeExpiring) {
        Calendar calendario = Calendar.getInstance();
        calendario.setTime(baseDate);
        calendario.add(Calendar.DAY_OF_YEAR, (10 - daysBeforeExpiring) * -1);
        selectedDate = calendario.getTime();
        days = daysBeforeExpiring;
        // false is passed here while onStart passes true; the flag goes unchanged to
        // updateCaducidad.
        setPrefilled(false);
    }

    /**
     * Number returned by the system picker, offered again through getInitialPhone; cleared before
     * a new pick and on continue.
     */
    private String selectedPhone = "";

    @Override
    public void pickContact() {
        // Clearing first and snapshotting the form keeps typed values available after the selector
        // dialog or picker returns.
        selectedPhone = "";
        pendingPayment = buildPendingPayment();
        if (hasContactsPermission()) {
            final AccountClickCallback selectorCallback = new AccountClickCallback() {
                @Override
                public void onAccountClick(int contact) {
                    // A contact with several numbers opens a chooser; otherwise its first number
                    // is used after removing spaces and the "+34" prefix.
                    if (contactDialog.getAdapter().getContacts().get(contact).getPhones().size() > 1) {
                        Dialog builder = createPhoneDialog(contactDialog.getAdapter().getContacts().get(contact));
                        builder.show();
                    } else {
                        if (presenter != null) {
                            final String person = contactDialog.getAdapter().getContacts().get(contact).getPhones().get(0);
                            presenter.setPhoneNumber(person.replace(" ", "").replace("+34", "").trim());
                            contactDialog.animateDismiss();
                        }
                    }
                }
            };

            // The buffer is reloaded on each pick, so contacts added meanwhile appear.
            loadContacts();
            contactDialog = new ContactSelectorDialog(this, contacts, selectorCallback, this);
            contactDialog.show();
        } else {
            // Without permission the number comes from ContactPicker instead, and its result
            // returns through onActivityResult.
            contactPicker.pickPhone();
        }

    }

    ContactSelectorDialog contactDialog;

    /**
     * Builds a chooser over the contact's numbers with the first one preselected; picking an item
     * applies it at once and closes both this dialog and the contact selector.
     */
    public Dialog createPhoneDialog(Contact2 contact) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final List<String> phones = contact.getPhones();
        final int len = phones.size();

        builder.setTitle(getString(R.string.halcash_seleccionar_telefono))
                // Add the buttons
                .setSingleChoiceItems(phones.toArray(new String[len]), 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (presenter != null) {
                            presenter.setPhoneNumber(phones.get(which).replace(" ", "").replace("+34", "").trim());
                            dialog.dismiss();
                            contactDialog.animateDismiss();
                        }
                    }
                })
                .setPositiveButton(getString(R.string.halcash_seleccionar_telefono_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (presenter != null) {
                            // A button listener receives the button constant, which for the
                            // positive button is negative, so result falls back to 0 and the first
                            // number is applied.
                            int result = id;
                            if (result < 0) result = 0;
                            presenter.setPhoneNumber(phones.get(result).replace(" ", "").replace("+34", "").trim());
                            dialog.dismiss();
                            contactDialog.animateDismiss();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.halcash_seleccionar_telefono_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // no hacemos nada, se cancela
                    }
                });
        return builder.create();
    }

    @Override
    public void setPrefilled(boolean enable) {
        Calendar calendario = Calendar.getInstance();
        calendario.setTime(selectedDate);

		String fecha = dateFormat.format(calendario.getTime());
        if (presenter != null) {
            presenter.updateCaducidad(fecha, days, enable);
        }

    }

    ArrayList<Contact2> contacts = new ArrayList<>();

    /**
     * Cargar en buffer todos los contactos telefonicos
     */
    private void loadContacts() {

        contacts.clear();

        ContentResolver cr = getContentResolver();

        String orderBy = ContactsContract.Contacts.DISPLAY_NAME + " ASC";

        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null, orderBy);

        if (cur != null) {
            if (cur.getCount() > 0) {

                while (cur.moveToNext()) {
                    String hasPhone = cur.getString(
                            cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                    // HAS_PHONE_NUMBER is read as text and parsed; any value above zero counts as
                    // having a phone.
                    if (Integer.parseInt(hasPhone) > 0) {
                        String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                        final String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                        Contact2 nuevo = new Contact2();
                        nuevo.setContactId(id);
                        nuevo.setName(name);
                        contacts.add(nuevo);
                    }
                }
            }
            // Closed whether or not rows were read, releasing the provider cursor.
            cur.close();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 1 is handled; other codes and non-OK results are ignored.
        switch (requestCode) {
            case 1:
                // This number is not normalised. It is also kept in
                // selectedPhone so getInitialPhone can offer it again.
                if (resultCode == RESULT_OK)
                    contactPicker.handlePhoneResult(data, new ContactPicker.PhoneSelectionListener() {
                        @Override
                        public void onSelected(String phone) {
                            selectedPhone = phone;
                            if (presenter != null) {
                                presenter.setPhoneNumber(phone);
                            }
                        }
                    });
                break;
            default:
                break;

        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the flag so a recreated activity does not ask for the contacts permission a
            // second time.
            contactsPermissionRequested = savedInstanceState.getBoolean("AC_PERMISOS_PEDIDOS");
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {

        // Persists the same flag onPostCreate reads back.
        outState.putBoolean("AC_PERMISOS_PEDIDOS", contactsPermissionRequested);

        super.onSaveInstanceState(outState);
    }

    /**
     * With a fragment it builds a fresh holder from live form values, the confirmation phone and
     * the selected date; without one it returns the last snapshot, which may be the intent's or a
     * restored one.
     */
    protected FavoriteAccountHolder buildPendingPayment() {
        if (presenter != null) {
			String destino = getConfirmationPhone();
			String importe = presenter.getImporteNetworkValue();
			String concepto = presenter.getConceptoText();
			String cadena = presenter.getClaveText();
			String contactId = presenter.getTelefonoText();
			// Stored as a millisecond string, "0" when no date is set.
			long fechaToLong = selectedDate != null ? selectedDate.getTime() : 0L;
			return new FavoriteAccountHolder(account, true, contactId, destino, cadena, importe, fechaToLong + "", concepto);
		}
		return pendingPayment;
    }

	@Nullable
	@Override
	protected ReceiptModel getConfirmationData() {

		// Shows the date followed by the day count, e.g. the formatted date then " (7 " and the
		// plural word for days.
		String fecha = dateFormat.format(selectedDate) + " (" + days + " " + getResources().getQuantityString(R.plurals.halcash_dias, days) + ") ";
		String origen = getConfirmationPhone();
		String importe = presenter.getImporteFormatted();
		String concepto = presenter.getConceptoText();
		String cadena = presenter.getClaveText();
		String textoId = presenter.getTelefonoText();

		ReceiptModel model = new ReceiptModel();
		model.setTitle(getString(R.string.title_PagoMoviles));
		model.setType("MSG", getString(R.string.messages_Resumen));
		model.addHighlightedRow(getString(R.string.messages_TraspasosEnvioImporte), importe + " €");

		model.addRowWithValue(getString(R.string.messages_TraspasosCuentaDeOrigen), account.getIban(), R.drawable.icon_detail_info_cuenta_origen);
		// With contacts permission the recipient row is HTML: the destination name, a line break,
		// then the number in bold.
		if (hasContactsPermission()) {
			String idFormato = new StringBuilder()
					.append(presenter.getDestinationName()).append("<br>")
					.append("<b>").append(presenter.getTelefonoText()).append("</b>")
					.toString();
			model.addRowWithValue(getString(R.string.messages_PagoMovilesDestinatario), idFormato, R.drawable.icon_detail_info_destinatario);
		} else {
			model.addRowWithValue(getString(R.string.messages_PagoMovilesDestinatario), textoId, R.drawable.icon_detail_info_destinatario);
		}
		model.addSeparatorRow();
		model.addRowWithValue(getString(R.string.messages_TraspasosConcepto), concepto, R.drawable.icon_detail_info_concepto);

		model.addRowWithValue(getString(R.string.messages_PagoMovilesClaveSecreta), cadena, R.drawable.icon_detail_info_secreto);

		model.addRowWithValue(getString(R.string.messages_PagoMovilesFechaRetirada), fecha, R.drawable.icon_detail_info_fecha);

		model.addRowWithValue(getString(R.string.messages_PagoMovilesTlfnoConfirmacion), origen, R.drawable.icon_detail_info_telefono);

		// The commission row appears only when settings supply a commission text.
		if (getImporteHelperText() != null) {
			model.addRowWithValue(getString(R.string.messages_Comision), getImporteHelperText(), R.drawable.ic_comision_off);
		}
		// Reference and ticket rows appear only after send has stored a result.
		if (getHalcashResult() != null) {
			model.addSeparatorRow();
			model.addRowWithValue(getString(R.string.messages_PagoMovilesReferencia), getHalcashResult().getFirst(), R.drawable.ic_referencia_off);
			model.addRowWithValue(getString(R.string.messages_PagoMovilesTicket), getHalcashResult().getSecond(), R.drawable.ic_ticket_off);
		}
		return model;
    }

	@Nullable
	@Override
	protected ModelAction createConfirmOperation() {
		// The operation receives a fresh snapshot of the form and this activity.
		return new HalCashOperation(buildPendingPayment(), this);
	}

	@NonNull
    @Override
    protected String getLogTag() {
        return "PagoMovilesActivity";
    }

    @Override
    protected GenericFormOperationFragment createFormFragment() {
        presenter = HalCashFormFragment.newInstance();
        return presenter;
    }

	@NonNull
    @Override
    protected String getOperationId() {
        return "PagoMoviles";
    }

    @Nullable
    @Override
    public String getInitialPhone() {
        return selectedPhone;
    }

	@Nullable
	@Override
	public FavoriteAccountHolder getTransferData() {
		return pendingPayment;
	}

    @Override
    public int getExpiryDays() {
        return days;
    }

    /**
     * A favourite origin selection with a non-empty id goes through a commission dialog first, and
     * only when the form is valid; an invalid form stops here. Any other selection continues
     * straight to the parent flow.
     */
    @Override
    protected void performContinue() {

        pendingPayment = buildPendingPayment();
        selectedPhone = "";
        if (getOriginAccountSelection() != null && getOriginAccountSelection().getFavoriteId() != null && !getOriginAccountSelection().getFavoriteId().isEmpty()) {
            if (formFragment.isValid()) {
                showCommissionDialog(new ConfirmationListener() {
                    @Override
                    public void onConfirm() {
                        // Goes through confirmOperationBase because calling performContinue here
                        // would re-enter this override and show the dialog again.
                        confirmOperationBase();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        } else {
            super.performContinue();
        }
    }

    private void confirmOperationBase() {
        super.performContinue();
    }

    @Nullable
    @Override
    public CuentaVO getOriginAccount() {
        return account;
    }

    AccountSelectorDialog accountDialog;

    @Override
    public void selectOriginAccount() {
        // Copied into a new Vector so the click index maps to the same list the dialog displays.
        final Vector cuentas = getAvailableAccounts();
        Vector allCuentas = new Vector();
        if (cuentas != null) {
            allCuentas.addAll(cuentas);
        }

        final AccountClickCallback selectorCallback = new AccountClickCallback() {
            @Override
            public void onAccountClick(int account) {
                selectAccount((ProductVO) allCuentas.get(account));
                accountDialog.dismissWithAnimation();
            }
        };


        accountDialog = new AccountSelectorDialog(this, allCuentas, selectorCallback, true);
        accountDialog.show();
    }


    @Override
    public void onContinue() {
        performContinue();
    }

    /**
     * Records the recipient, keeps the reference and ticket found in the response and forwards
     * only its "PANTALLA" table to the parent.
     */
    @Override
    public void send(String nombre, String metodo, Hashtable datos) {

        saveRecentContact();
        Hashtable pantalla = (Hashtable) datos.get("PANTALLA");
        // si existe la clave TICKET_HALCASH ponemos todo el rato
        // el resultado de HalCash usado en el confirm al fragment result
        String ticket = getHashtableString(datos, "TICKET_HALCASH");
        String referencia = getHashtableString(datos, "REFERENCIA_HALCASH");

        // Cleared first so a response without either key leaves no stale result from an earlier
        // send.
        setHalcashResult(null);
        if (ticket != null || referencia != null) {
            // The pair is stored as reference first and ticket second, matching how
            // getConfirmationData reads it.
            setHalcashResult(new StringPair(referencia, ticket));
        }

        super.send(nombre, metodo, pantalla);
    }

    @Nullable
    private String getHashtableString(Hashtable hashtable, String key) {
        if (hashtable.containsKey(key)) {
            return (String) hashtable.get(key);
        } else {
            return null;
        }
    }

    @Override
    public void send(String nombre, String metodo, Hashtable datos, ModelAction.ScreenAction screenAction) {
        // This variant carries no HalCash data, so any earlier result is discarded.
        setHalcashResult(null);
        super.send(nombre, metodo, datos, screenAction);
    }

    /**
     * Move-to-front list of at most MAX_VISTOS (10) numbers. A repeated number is moved rather
     * than duplicated. It does nothing until getRecentContacts has loaded the list, and it uses
     * presenter without a null check.
     */
    private void saveRecentContact() {
        if (recentContacts != null) {
            String newTraspaso = presenter.getTelefonoText();

            int position = recentContacts.indexOf(newTraspaso);
            if (position > -1) {
                recentContacts.remove(position);
            }

            recentContacts.add(0, newTraspaso);
            if (recentContacts.size() > MAX_VISTOS) {
                recentContacts.remove(recentContacts.size() - 1);
            }
            storeRecentContacts();
        }
    }

    /**
     * Keeps session accounts that allow the "PagoMoviles" operation, are visible and for which
     * matchesAccount with the current origin is false.
     */
    private Vector<CuentaVO> getAvailableAccounts() {
        SessionCache sessionVO = SessionCache.getInstance();
        Vector cuentas = sessionVO.getAccounts();
        Vector accounts = new Vector();
        Iterator list = cuentas.iterator();

        while (list.hasNext()) {
            CuentaVO item = (CuentaVO) list.next();
            if (item.canMakeOperation("PagoMoviles") && item.getVisible() && !matchesAccount(account, item)) {
                accounts.add(item);
            }
        }
        return accounts;
    }

    private void selectAccount(final ProductVO account) {
        // The update is posted to the UI thread because it touches the form fragment.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                PagoMovilesActivity.this.account = (CuentaVO) account;
                if (presenter != null) {
                    presenter.setOriginAccount(PagoMovilesActivity.this.account);
                }
            }
        });

    }

    @Nullable
    @Override
    public String getDialogTitle() {
        return getResources().getString(R.string.title_enviando_braroto_cash);
    }

    @Nullable
    @Override
    public String getDialogMessage() {
        return getResources().getString(R.string.messages_enviando_braroto_cash);
    }

    /**
     * Builds the result header: amount in euros and the recipient in bold, the number by default
     * or the destination name when contacts permission holds; null without a fragment.
     */
    @Override
    protected ResultHeader getNavigationAction() {

        if (presenter != null) {
            String header = getResources().getString(R.string.message_resultado_acabas_de_enviar);
            String body = presenter.getImporteFormatted() + " €";
            String text = String.format(getResources().getString(R.string.message_resultado_a), "<b>" + presenter.getTelefonoText() + "</b>");
            if (hasContactsPermission()) {
                text = String.format(getResources().getString(R.string.message_resultado_a), "<b>" + presenter.getDestinationName() + "</b>");
            }

            return new ResultHeader(header, body, text);
        }
        return null;

    }

    @Override
    public ArrayList<String> getRecentContacts() {
        try {
            recentContacts = (ArrayList<String>) App.getPreferences().getObject(CTE_ALMACEN);
            if (recentContacts == null) recentContacts = new ArrayList<String>();
        } catch (Exception e) {
            DebugLog.errorWithThrowable("PagoMovilesActivity", "getAlmacenVistos", e);
            recentContacts = new ArrayList<String>();
        }
        return recentContacts;
    }

    public void storeRecentContacts() {
        // Writes only once the list has been loaded, so an unloaded list never overwrites stored
        // entries.
        if (recentContacts != null) {
            App.getPreferences().storeObject(CTE_ALMACEN, recentContacts);
        }
    }

    private boolean contactsPermissionRequested = false;

    @Override
    public boolean hasContactsPermission() {
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);

        if (contactsPermissionRequested) {
            return permission == PackageManager.PERMISSION_GRANTED;
        } else {
            contactsPermissionRequested = true;
            if (permission != PackageManager.PERMISSION_GRANTED) {
                PermissionManager.requestPermission(this, ExecutionScopes.Scope.CONTACTS, this::onContactsPermissionResult);
                return false;
            }
            return true;
        }

    }

    @NotNull
    private Unit onContactsPermissionResult(Boolean granted) {
        if (granted) {
            DebugLog.debugWithTag(getLogTag(), "Permisos ok LEER CONTACTOS");
            // hay que refrescar el valor
            if (presenter != null) {
                presenter.refreshContacts(true);
            }
            CrashReporter.setCrashKey(Manifest.permission.READ_CONTACTS, true);
        }
        return Unit.INSTANCE;
    }

    @Nullable
    @Override
    public String getImporteHelperText() {
        // Commission text from settings, or null when the helper or settings are missing, which
        // hides the commission row.
        if (appHelper != null && appHelper.getSettings() != null) {
            return appHelper.getSettings().getComisionHalCash();
        }
        return null;
    }

    /**
     * Reference and ticket of the last send, saved and restored under RESULTADO_HALCASH.
     */
    private StringPair halcashResult;

    public StringPair getHalcashResult() {
        return halcashResult;
    }

    public void setHalcashResult(StringPair halcashResult) {
        this.halcashResult = halcashResult;
    }

    @Override
    public ArrayList<String> getRecentContacts3() {
        return getRecentContacts();
    }

    @Override
    public void onRecentContactSelected(String cuenta) {
        if (presenter != null) {
            presenter.setPhoneNumber(cuenta);
        }
    }

    private static final String RESULTADO_HALCASH = "RESULTADO_HALCASH";
    private static final String CADUCIDAD = "dias";

}
