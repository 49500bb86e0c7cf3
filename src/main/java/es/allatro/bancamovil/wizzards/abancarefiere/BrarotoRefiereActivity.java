/*
 * Referral wizard activity that moves between an initial screen, a form screen, a final screen and
 * an error screen. refreshStep maps integer steps to screen ids, and createFragment maps screen
 * ids to fragments. The form fragment calls back into it to load catalog data (prepare), to send
 * the referral (submit) and to pick a phone from device contacts, the system picker or recent
 * entries. Command listeners end loading with onReload and then either bind data or jump to an
 * error step. Recently used phones are kept in app preferences as a list of at most ten:
 * getRecentContacts reads it and saveRecentContact updates it.
 */
package es.allatro.bancamovil.wizzards.abancarefiere;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.ContactPicker;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.dialogs.ContactSelectorDialog;
import es.allatro.bancamovil.vo.ContactFormOptions;
import es.allatro.bancamovil.wizzards.configuracionnotificaciones.ConfiguracionNotificacionesBaseActivity;
import app.callback.AccountClickCallback;
import app.callback.Requester;
import app.callback.RequestListener;
import app.contacts.Contact2;
import app.log.DebugLog;
import app.referral.ReferralContactCommand;
import app.referral.ReferralSettingsCommand;
import app.banking.CrashReporter;
import app.resources.PermissionManager;
import presentation.mapper.ExecutionScopes;
import activa.model.ModelAction.ScreenAction;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class BrarotoRefiereActivity extends ConfiguracionNotificacionesBaseActivity implements ContactSelectorDialog.RecentContactsListener, RefiereConfiguracionFragment.RefiereConfiguracionListener {

    //Definición de pasos
    private final int stepInicial = 1;
    /**
     * Together with stepInicial, these step ids drive the navigation methods below, where 0 means
     * leave the wizard and 99 the final screen. Because they are final with constant initializers,
     * they are compile-time constants and can be used as switch case labels.
     */
    private final int stepValores = 2;
    private final int stepError = 3;
    private final int stepErrorAlta = 4;

    // Definición de pantallas
    private final String screenInicial = "ABANCAREFIERE_INICIAL";
    /**
     * Screen ids passed to showFragment and matched in createFragment. Like the steps, they must
     * stay compile-time constants to serve as String case labels.
     */
    private final String screenValores = "ABANCAREFIERE_PASO_VALORES";
    private final String screenFinal = "ABANCAREFIERE_FINAL";
    private final String screenError = "ABANCAREFIERE_PASO_ERROR";

    /**
     * Preferences key for the recent phone list; maxContactos caps the list's length.
     */
    private final String keyContactos = "CONTACTOS_REFIERE";
    private final int maxContactos = 10;
    /**
     * Cache filled by getRecentContacts; saveRecentContact does nothing while it is still null.
     */
    private ArrayList<String> recentContacts;

    /**
     * Set when createFragment builds the form screen, and used by every callback that writes a
     * phone into the form.
     */
    private RefiereConfiguracionFragment valoresFragment;
    private ContactPicker contactPicker;
    private ContactSelectorDialog contactDialog;

    /**
     * Records whether READ_CONTACTS has already been requested. It is kept across recreation
     * through instance state so the request is not repeated.
     */
    private boolean permisosPedidos = false;
    private ArrayList<Contact2> contacts = new ArrayList<Contact2>();;
    /**
     * telefono holds the phone from the system picker and is cleared on each pickContact;
     * nombreContacto keeps the name from the last successful submission.
     */
    private String telefono = "", nombreContacto = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contactPicker=new ContactPicker(this);
        setTitle(getString(R.string.title_braroto_refiere));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The keys must match those written in onSaveInstanceState. telefono is not saved, so it
        // is empty after recreation.
        if (savedInstanceState != null) {
            permisosPedidos = savedInstanceState.getBoolean("AC_PERMISOS_PEDIDOS");
            nombreContacto = savedInstanceState.getString("ABANCAREFIERE_NOMBRE_CONTACTO");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("AC_PERMISOS_PEDIDOS", permisosPedidos);
        outState.putString("ABANCAREFIERE_NOMBRE_CONTACTO", nombreContacto);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected Fragment createFragment(String id) {
        Fragment frag = null;
        // Unknown ids fall back to the initial screen. Only the form screen is remembered, so
        // building it again replaces the reference that the callbacks use.
        switch(id){
            case screenInicial:
                frag = new RefiereInicialFragment();
                break;
            case screenValores:
                frag = new RefiereConfiguracionFragment();
                valoresFragment = (RefiereConfiguracionFragment) frag;
                break;
            case screenFinal:
                frag = new RefiereFinalFragment();
                break;
            case screenError:
                frag = new BrarotoRefiereErrorFragment();
                break;
            default:
                frag = new RefiereInicialFragment();
                break;
        }
        return frag;
    }

    @Override
    protected int getPreviousStep() {
        int step = 0;
        // The initial screen leads to the form, the form to the final screen, and each error step
        // to the screen that failed. Running from stepValores also records the form's phone as a
        // recent contact. Unlisted steps give 0.
        if(getStep() == stepInicial)
            step = stepValores;
        else if(getStep() == stepValores) {
            saveRecentContact();
            // paso final del asistente
            step = 99;
        }
        else if(getStep() == stepError)
            step = stepInicial;
        else if(getStep() == stepErrorAlta)
            step = stepValores;
        return step;
    }

    @Override
    protected int getBackStep() {
        int step = 0;
        // From the initial screen this gives 0, which refreshStep turns into leaving the activity.
        // A load error returns to the initial screen, and a submission error returns to the form.
        if(getStep() == stepInicial)
            step = 0;
        else if(getStep() == stepValores)
            step = stepInicial;
        else if(getStep() == stepError)
            step = stepInicial;
        else if(getStep() == stepErrorAlta)
            step = stepValores;
        return step;
    }

    @Override
    protected void refreshStep() {
        int step = getStep();

        // Both error steps share one screen. Any unlisted step, including stepInicial, shows the
        // initial screen.
        switch (step) {
            case 0:
                super.onBackPressed();
                break;
            case 99:
                showFragment(screenFinal);
                break;
            case stepValores:
                showFragment(screenValores);
                break;
            case stepError:
            case stepErrorAlta:
                showFragment(screenError);
                break;
            default:
                showFragment(screenInicial);
                break;
        }
    }

    @Override
    public void hideActionBarItems() {
        if(getSupportActionBar()!=null)
            getSupportActionBar().show();
    }

    @Override
    public String getPhoneNumber() {
        // Only the system picker fills this. Dialog choices go straight to the form and leave it
        // empty.
        return telefono;
    }

    @Override
    public void prepare() {
        // Both listener paths below call onReload, so every outcome ends the loading started here.
        onLoadingStarted();
        ReferralSettingsCommand command = new ReferralSettingsCommand(this, new RequestListener() {
            @Override
            public void send(String title, String code, Hashtable htUltrConsulta, ScreenAction action) {
                // Any failure loading the form options switches to the generic error step.
                DebugLog.error("ERROR CARGANDO VALORES INICIALES","titulo -> "+title+"   Texto -> "+code);
                onReload();
                setStep(stepError);
                refreshStep();
            }

            @Override
            public void onResponse(Object ob) {
                // Binding touches views, so it is posted to the UI thread, while onReload runs
                // right away on the callback's thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        valoresFragment.bindCatalog((ContactFormOptions) ob);
                    }
                });
                onReload();
            }
        });
        command.onStart();
    }

    @Override
    public void submit(final String name, String phone, String email, String center, String langId, String allowedTimeId, String note) {
        onLoadingStarted();
        // Here the send overload with a ScreenAction is handled as failure and the other overload
        // as success.
        ReferralContactCommand command = new ReferralContactCommand(this, name, phone, email, center, langId, allowedTimeId, note, new Requester() {
            @Override
            public void send(String title, String code, Hashtable htUltrConsulta, ScreenAction action) {
                DebugLog.error("ERROR ALTA CONTACTO REFIERE","titulo -> "+title+"   Texto -> "+code);
                onReload();
                // Unlike a load failure, this error step has the form as its back target.
                setStep(stepErrorAlta);
                refreshStep();
            }

            @Override
            public void send(String title, String code, Hashtable htUltrConsulta) {
                onReload();
                // The name is stored only after success, and then showPreviousStep moves the
                // wizard on.
                nombreContacto = name;
                showPreviousStep();
            }
        });
        command.onStart();
    }

    @Override
    public void pickContact() {
        // Cleared first so that getPhoneNumber never reports a stale picker result.
        telefono = "";

        // With permission, an in-app dialog of device contacts is shown. Otherwise the system
        // phone picker is used and its result arrives in onActivityResult; this includes the first
        // call, which also triggers the permission request.
        if (hasContactPermission())
        {
            AccountClickCallback callback = new AccountClickCallback() {
                @Override
                public void onAccountClick(int pos) {
                    // A contact with several phones opens a chooser; otherwise the first phone is
                    // used. Normalising strips spaces and every "+34", so "+34 600 12 34 56"
                    // becomes "600123456".
                    if(contactDialog.getAdapter().getContacts().get(pos).getPhones().size() > 1)
                    {
                        checkLoadResult(contactDialog.getAdapter().getContacts().get(pos)).show();
                    }else{
                        if(valoresFragment != null){
                            valoresFragment.setMovil(contactDialog.getAdapter().getContacts().get(pos).getPhones().get(0).replace(" ","").replace("+34","").trim());
                            contactDialog.animateDismiss();
                        }
                    }
                }
            };
            // The list is rebuilt before each dialog, and the dialog receives this same list
            // object.
            loadDeviceContacts();
            contactDialog = new ContactSelectorDialog(this, contacts, callback, this);
            contactDialog.show();
        }
        else
            contactPicker.pickPhone();
    }

    public Dialog checkLoadResult(Contact2 contact)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Offers the contact's phones with the first one checked. Tapping an item applies it and
        // closes both dialogs, while cancel closes only this chooser.
        final List<String> phones = contact.getPhones();
        builder.setTitle(getString(R.string.halcash_seleccionar_telefono))
                .setSingleChoiceItems(phones.toArray(new String[phones.size()]), 0, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(valoresFragment != null) {
                            valoresFragment.setMovil(phones.get(which).replace(" ","").replace("+34","").trim());
                            dialog.dismiss();
                            contactDialog.animateDismiss();
                        }
                    }
                })
                .setPositiveButton(getString(R.string.halcash_seleccionar_telefono_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(valoresFragment != null) {
                            // For a button click Android passes the negative button constant, so
                            // this clamp picks index 0, the first phone.
                            which = (which >= 0) ? which : 0;
                            valoresFragment.setMovil(phones.get(which).replace(" ","").replace("+34","").trim());
                            dialog.dismiss();
                            contactDialog.animateDismiss();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.halcash_seleccionar_telefono_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) { }
                });

        return builder.create();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        DebugLog.info(getLogTag(),"onActivityResult");
        // Only request code 1 with RESULT_OK is handled. A cancelled pick leaves telefono empty,
        // as pickContact cleared it.
        if (requestCode == 1 && resultCode == RESULT_OK)
        {
            contactPicker.handlePhoneResult(data, new ContactPicker.PhoneSelectionListener()
            {
                public void onSelected(String telefono)
                {
                    // Qualified because the parameter shadows the field.
                    BrarotoRefiereActivity.this.telefono = telefono;
                    if(valoresFragment != null)
                        valoresFragment.setMovil(telefono);
                }
            });
        }
    }

    private void loadDeviceContacts()
    {
        // Keeps contacts whose HAS_PHONE_NUMBER is above zero, in display-name order, recording
        // only id and name. The finally block closes the cursor even if parsing throws, and a null
        // cursor leaves the list empty.
        contacts.clear();
        ContentResolver cr = getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, ContactsContract.Contacts.DISPLAY_NAME+" ASC");
        if (cur != null) try {
        if (cur.getCount()>0)
        {
            while (cur.moveToNext())
            {
                int col = cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
                String sHasPhone = cur.getString(col);
                int has_phone = Integer.parseInt(sHasPhone);
                // debe haber un numero de telefono en el contacto
                if (has_phone > 0)
                {
                    col = cur.getColumnIndex(ContactsContract.Contacts._ID);
                    String id = cur.getString(col);
                    col = cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                    String nome = cur.getString(col);
                    Contact2 con = new Contact2();
                    con.setContactId(id);
                    con.setName(nome);
                    contacts.add(con);
                }
            }
        }
        } finally {
            cur.close();
        }
    }

    @Override
    public ArrayList<String> getRecentContacts() {
        try {
            // A missing entry, a failed read or a failed cast all give an empty list, so callers
            // never get null.
            recentContacts = (ArrayList<String>) App.getPreferences().getObject(keyContactos);
            if (recentContacts == null)
                recentContacts = new ArrayList<String>();
        }
        catch (Exception e)
        {
            DebugLog.warnWithTrace(BrarotoRefiereActivity.class.getSimpleName() , "getAlmacenVistos", e);
            recentContacts = new ArrayList<String>();

        }
        return recentContacts;
    }

    private void saveRecentContact()
    {
        if (recentContacts != null)
        {
            // Moves the phone to the front without duplicates and trims the list to maxContactos.
            // For example, [A, B, C] with B becomes [B, A, C], and ten entries plus a new D drop
            // the oldest entry.
            String contact = valoresFragment.getMovil();
            // en la lista no puede repetirse
            int posIgual = recentContacts.indexOf(contact);
            if (posIgual > -1)
                recentContacts.remove(posIgual);
            // se mete como primero
            recentContacts.add(0, contact);
            // solo un máximo de vistos
            if (recentContacts.size() > maxContactos)
                recentContacts.remove(recentContacts.size() - 1);
            storeRecentContacts();
        }
    }

    public void storeRecentContacts() {
        if (recentContacts != null) {
            // Replaces the stored copy with the whole list.
            App.getPreferences().storeObject(keyContactos, recentContacts);
        }
    }


    @Override
    public boolean hasContactPermission()
    {
        // The first call without permission starts the request and returns false; later calls only
        // report the current grant. The answer arrives asynchronously in onPermissionResult.
        boolean hasPermission = (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED);
        // si antes los había pedido
        if (permisosPedidos) return hasPermission;
        // si no los había pedido antes
        permisosPedidos = true;
        // y sí los tiene
        if (hasPermission) return true;
        Function1<Boolean, Unit> callback = o-> onPermissionResult((boolean) o);
        PermissionManager.requestPermission(this, ExecutionScopes.Scope.CONTACTS, callback);
        return false;
    }

    private Unit onPermissionResult(Boolean permissionResult){
        // On grant, the form shows recent contacts and the crash reporter records the permission;
        // a denial does nothing. Unit.INSTANCE is returned because the callback is a Kotlin
        // Function1.
        if(permissionResult) {
            DebugLog.debugWithTag(this.getLogTag(), "Permisos ok LEER CONTACTOS");
            if(valoresFragment != null){
                valoresFragment.showRecentContacts(true);
            }
            CrashReporter.setCrashKey(Manifest.permission.READ_CONTACTS, true);
        }
        return Unit.INSTANCE;
    }

    @Override
    public ArrayList<String> getRecentContacts3() {
        return getRecentContacts();
    }

    @Override
    public void onRecentContactSelected(String contact) {
        if(valoresFragment != null){
            // A recent phone is written to the form as stored, without normalisation.
            valoresFragment.setMovil(contact);
        }
    }

    /**
     * Left empty because this activity's state goes through onSaveInstanceState and onPostCreate.
     */
    @Override
    protected void loadActivityState(Bundle bundle) {
    }

    @Override
    protected void saveActivityState(Bundle bundle) {
    }

    @Override
    protected int getNextStep() {
        // Always 0; the moves to later screens are defined in getPreviousStep.
        return 0;
    }
}
