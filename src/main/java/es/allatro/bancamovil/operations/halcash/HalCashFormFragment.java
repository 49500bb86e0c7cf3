/*
 * Drives a form for sending a cash payment to a phone number. It binds amount, concept, key and
 * destination-phone inputs, an expiry seek bar, an origin-account header and a recent-contacts
 * list, and reports user actions to the host activity through HalCashListener. Views are looked up
 * in onActivityCreated. onResume then wires the seek bar and the contact button and prefills
 * fields from the listener's origin selection and transfer data. Every text change re-runs
 * updateContinueButton, which does only a quick completeness check; isValid applies the stricter,
 * ordered rules before submission. The phone field also decides the destination name and photo and
 * whether the contacts list or the change-phone button is shown.
 */
package es.allatro.bancamovil.operations.halcash;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elroro.utils.UiUtils;
import com.elroro.vo.CuentaVO;
import com.google.android.material.textfield.TextInputLayout;

import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.ClearEditText;
import es.allatro.activamovil.view.screen.util.MoneyEditText;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.operations.GenericFormOperationFragment;
import es.allatro.bancamovil.operations.GenericOperationActivity;
import es.allatro.bancamovil.vo.Favorite;
import es.allatro.bancamovil.vo.FavoriteAccountHolder;
import es.allatro.bancamovil.widgets.TextThumbSeekBar;

import java.util.ArrayList;

import app.log.DebugLog;
import app.account.MinLengthValidator;
import app.account.NotEmptyValidator;

/**
 * The host must implement HalCashListener, which onAttach enforces. It is also cast to
 * GenericOperationActivity in updateContinueButton to reach its continue menu item.
 */
public class HalCashFormFragment extends GenericFormOperationFragment {
    private HalCashListener listener;
    private ImageView importeIcon;
    private TextView originTitle;
    private TextView originInitials;
    private View originAccountView;
    private TextView originBalance;
    private TextInputLayout importeLayout;
    private MoneyEditText importeInput;
    private TextView destinationText;
    private View changePhoneButton;
    private ImageView destinationImage;
    private ClearEditText conceptoInput;
    private TextInputLayout conceptoLayout;
    private ImageView conceptoIcon;
    private ClearEditText claveInput;
    private TextInputLayout claveLayout;
    private ImageView claveIcon;
    private TextView caducidadLabel;
    private EditText telefonoInput;
    private TextInputLayout telefonoLayout;
    private TextThumbSeekBar caducidadSeekBar;
    private TextView continueButton;
    private ScrollView scrollContainer;
    private LinearLayout contactsContainer;
    private LinearLayout noContactsLayout;
    private LinearLayout contactsLayout;
    private LinearLayout noPermissionsLayout;
    private View noContactsSeparator;
    private TextView activatePermissionsButton;
    private TextView moreInfoButton;
    private Handler handler = new Handler();
    /**
     * Loaded from the listener in updateContactsLayouts and iterated by refreshContacts, so it
     * must be loaded before refreshContacts runs.
     */
    private ArrayList<String> recentContacts;

    /**
     * The arguments bundle stays empty; all form data comes from the listener during onResume.
     */
    public static HalCashFormFragment newInstance() {
        HalCashFormFragment instance = new HalCashFormFragment();
        Bundle args = new Bundle();

        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.halcash, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement HalCashListener fails here at attach time, with a
            // ClassCastException that carries the context's description, rather than at its first
            // callback.
            this.listener = (HalCashFormFragment.HalCashListener) context;
        } catch (ClassCastException cce) {
            throw new ClassCastException(context.toString() + " must implement halCashInteractionModelAndListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment holds no activity reference; among the methods shown,
        // only updateContactsLayouts checks the listener for null.
        this.listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up on the activity, not on the fragment's own root, so these ids must
        // be unique across the activity's whole view hierarchy.
        scrollContainer = getActivity().findViewById(R.id.contenedorHalcash);
        originTitle = getActivity().findViewById(R.id.traspasoOrigenTitle);
        originBalance = getActivity().findViewById(R.id.traspasoOrigenSaldo);
        originAccountView = getActivity().findViewById(R.id.view_cuenta_origen_seleccionada);
        changePhoneButton = getActivity().findViewById(R.id.btnCambiarTelefono);
        changePhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.pickContact();
            }
        });
        originInitials = getActivity().findViewById(R.id.tv_iniciales_origen);
        destinationImage = getActivity().findViewById(R.id.imagenDestinoHalcash);
        destinationText = getActivity().findViewById(R.id.textoDestinoHalcash);
        conceptoInput = getActivity().findViewById(R.id.halcashConcepto);
        conceptoLayout = getActivity().findViewById(R.id.layoutHalcashConcepto);
        conceptoInput.setTextValidator(new NotEmptyValidator());
        conceptoIcon = getActivity().findViewById(R.id.iv_concepto);
        claveInput = getActivity().findViewById(R.id.halcashClave);
        claveLayout = getActivity().findViewById(R.id.layoutHalcashClave);
        claveIcon = getActivity().findViewById(R.id.iv_clave);
        // Same minimum of four characters that isValid checks for the key.
        claveInput.setTextValidator(new MinLengthValidator(4));
        importeInput = getActivity().findViewById(R.id.halcashImporte);
        importeLayout = getActivity().findViewById(R.id.layoutHalcashImporte);
        importeIcon = getActivity().findViewById(R.id.iv_importe);
        importeInput.setTextValidator(new NotEmptyValidator());
        // Integer-only entry, which lets isImporteValid parse the unformatted value with
        // Integer.valueOf.
        importeInput.setIntegerInput();
        contactsContainer = getActivity().findViewById(R.id.contenedorContactos);
        activatePermissionsButton = getActivity().findViewById(R.id.btnActivarPermisos);
        activatePermissionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.openAppSettings(getActivity());
            }
        });
        moreInfoButton = getActivity().findViewById(R.id.btnMasInformacion);
        // The URL is read once during setup and opened with ACTION_VIEW on each tap.
        String urlInfo = getString(R.string.url_braroto_cash);
        moreInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Analytics
                AnalyticsHelper.logEvent("HalCash_Info_Web");
                //Analytics
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlInfo));
                startActivity(intent);
            }
        });
        continueButton = getActivity().findViewById(R.id.botonContinuar);
        // Stays disabled until updateContinueButton finds every required field filled.
        continueButton.setEnabled(false);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onContinue();
            }
        });
        caducidadLabel = getActivity().findViewById(R.id.halcashCaducidad);
        telefonoInput = getActivity().findViewById(R.id.halcashTelefonoDestino);
        telefonoLayout = getActivity().findViewById(R.id.layoutHalcashTelefonoDestino);
        telefonoLayout.setHelperTextEnabled(false);
        caducidadSeekBar = getActivity().findViewById(R.id.seekCaducidad);
        contactsLayout = getActivity().findViewById(R.id.layConDestinatarios);
        noContactsLayout = getActivity().findViewById(R.id.laySinDestinatarios);
        noPermissionsLayout = getActivity().findViewById(R.id.laySinPermisos);
        noContactsSeparator = getActivity().findViewById(R.id.separadorSinDestinatarios);

        importeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Se marca el importe correspondiente como seleccionado
                setFocusState(importeLayout, importeIcon, R.drawable.ic_importe_focus, R.drawable.ic_importe_off, hasFocus);

                importeLayout.setHelperText(getResources().getString(R.string.messages_PagoMovilesAyudaImporte));
                // With focus, the generic amount help is shown. On blur, a valid amount shows the
                // listener's helper text when that is non-null. An invalid amount, such as 25,
                // which is not a multiple of 10, keeps the generic help.
                if (hasFocus) {
                    importeLayout.setHelperText(getText(R.string.messages_PagoMovilesAyudaImporte));
                } else {
                    if (isImporteValid()) {
                        if (listener.getImporteHelperText() != null) {
                            importeLayout.setHelperText(listener.getImporteHelperText());
                        }
                    } else {
                        importeLayout.setHelperText(getText(R.string.messages_PagoMovilesAyudaImporte));
                    }
                }

                updateContinueButton();
            }
        });
        // Each field gets its own watcher from createFormWatcher, so any edit re-evaluates the
        // Continue state.
        importeInput.addTextChangedListener(createFormWatcher());
        importeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ((ImageView) getActivity().findViewById(R.id.tvFechaMenos)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seek-bar progress is zero-based while days are one-based, so progress p means
                // p+1 days. The minus button stops at progress 0, which is one day. For example,
                // progress 2 becomes 1 and the listener receives 2 days.
                if (caducidadSeekBar.getProgress() > 0) {
                    caducidadSeekBar.setProgress(caducidadSeekBar.getProgress() - 1);
                    listener.setExpiryDays(caducidadSeekBar.getProgress() + 1);
                }
            }
        });
        ((ImageView) getActivity().findViewById(R.id.tvFechaMas)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plus button stops at getMax(). For example, progress 2 becomes 3 and the
                // listener receives 4 days. Once onResume has installed the seek-bar listener, the
                // progress change is also reported there.
                if (caducidadSeekBar.getProgress() < caducidadSeekBar.getMax()) {
                    caducidadSeekBar.setProgress(caducidadSeekBar.getProgress() + 1);
                    listener.setExpiryDays(caducidadSeekBar.getProgress() + 1);
                }
            }
        });

        conceptoInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Se marca el concepto correspondiente como seleccionado
                setFocusState(conceptoLayout, conceptoIcon, R.drawable.ic_concepto_focus, R.drawable.ic_concepto_off, hasFocus);
                updateContinueButton();
            }
        });
        conceptoInput.addTextChangedListener(createFormWatcher());
        conceptoInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        claveInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Se marca la clave correspondiente como seleccionada
                setFocusState(claveLayout, claveIcon, R.drawable.ic_clave_focus, R.drawable.ic_clave_off, hasFocus);
                updateContinueButton();
            }
        });
        claveInput.addTextChangedListener(createFormWatcher());

        telefonoInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Se marca el teléfono correspondiente como seleccionado
                setFocusState(telefonoLayout, null, -1, -1, hasFocus);
                updateContinueButton();
            }
        });
        telefonoInput.addTextChangedListener(createFormWatcher());
        // A second watcher on the phone field keeps the destination name and photo and the
        // contacts/change-button visibility in step with every edit.
        telefonoInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                updateDestinationInfo();
                updateContactsVisibility();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * With text and contacts permission, loadContactPhoto sets the image and returns a name. A
     * null name leaves the label empty, which makes getDestinationName fall back to the phone
     * number. Without text or without permission, the default phone icon is shown.
     */
    private void updateDestinationInfo() {
        if (telefonoInput.getText() == null || telefonoInput.getText().toString().isEmpty()) {
            // Sin contacto de momento
            destinationImage.setImageResource(R.drawable.icon_detail_info_telefono);
            destinationText.setText("");
        } else {
            if (listener.hasContactsPermission()) {
                String name = UiUtils.loadContactPhoto(getActivity(), telefonoInput.getText().toString(), destinationImage, R.drawable.icon_detail_info_telefono);
                destinationText.setText(name != null ? name : "");
            } else {
                // Cargamos el default
                destinationImage.setImageResource(R.drawable.icon_detail_info_telefono);
                destinationText.setText("");
            }
        }
    }

    /**
     * An empty phone shows the recent-contacts picker and hides the change-phone button; any text
     * reverses both.
     */
    private void updateContactsVisibility() {
        if (telefonoInput.getText() == null || telefonoInput.getText().toString().isEmpty()) {
            contactsContainer.setVisibility(View.VISIBLE);
            changePhoneButton.setVisibility(View.GONE);
        } else {
            contactsContainer.setVisibility(View.GONE);
            changePhoneButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A new watcher is returned on each call; only onTextChanged acts, re-evaluating the Continue
     * state.
     */
    private TextWatcher createFormWatcher() {
        return new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateContinueButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    /**
     * Only emptiness and the 50-character concept limit are checked here. Key length, phone prefix
     * and the amount rule are left to isValid. For example, a 51-character concept disables
     * Continue. The activity's continue menu item, when present, is shown or hidden to match the
     * button.
     */
    private void updateContinueButton() {
        String importe = importeInput.getText().toString();
        String concepto = conceptoInput.getText().toString();
        String clave = claveInput.getText().toString();
        String telefono = telefonoInput.getText().toString();
        if (importe.equals("") || concepto.equals("") || concepto.length() > 50 || telefono.equals("") || clave.equals("")) {
            continueButton.setEnabled(false);
            if (getActivity() != null && ((GenericOperationActivity) getActivity()).getContinueMenuItem() != null) {
                ((GenericOperationActivity) getActivity()).getContinueMenuItem().setVisible(false);
            }
        } else {
            continueButton.setEnabled(true);
            if (getActivity() != null && ((GenericOperationActivity) getActivity()).getContinueMenuItem() != null) {
                ((GenericOperationActivity) getActivity()).getContinueMenuItem().setVisible(true);
            }
        }
    }

    /**
     * Valid amounts are multiples of 10 from 10 to 600 inclusive. For example, 600 passes, 605
     * fails the modulus test and 610 fails the range test. Empty or unparseable text throws, is
     * logged, and yields false.
     */
    private boolean isImporteValid() {
        String importeExtractado = importeInput.getUnformattedValue();
        boolean valida = false;
        try {
            int importe = Integer.valueOf(importeExtractado);
            if (importe % 10 == 0 && (10 <= importe) && (importe <= 600)) {
                valida = true;
            }

        } catch (Exception ex) {
            DebugLog.warnWithTrace("PagoMovilesFormFragment", "El importe no es valido [ " + importeExtractado + " ] " + ex.getMessage(), ex);
        }
        return valida;
    }

    @Override
    public void onResume() {
        super.onResume();
        // These listeners are set on every resume, after the views exist from onActivityCreated.
        getActivity().findViewById(R.id.halcashTelefonoDestinoButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.pickContact();
            }
        });
        caducidadSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public static final int MIN_VALUE = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // With MIN_VALUE at 0, progress 0 maps to 1 day, which uses the singular text;
                // every other value uses the plural text. Nothing is updated while the fragment
                // has no activity.
                int progressValue = progress + MIN_VALUE + 1;

                if (getActivity() != null) {
                    if (progressValue == 1) {
                        caducidadSeekBar.setPropertyProgressText(getActivity().getString(R.string.halcash_undia));
                    } else {
                        caducidadSeekBar.setPropertyProgressText(getActivity().getString(R.string.halcash_dias));
                    }
                    listener.setExpiryDays(progressValue);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Pushes the listener's stored expiry back through its own setter after the seek-bar
        // listener is in place.
        listener.setExpiryDays(listener.getExpiryDays());
        // The origin selection's favorite data is applied first and the transfer data second, so
        // the transfer's non-null fields overwrite it. Each call also refreshes the contacts
        // layouts and the Continue state, even when given null.
        if (listener.getOriginAccountSelection() != null) {
            fillFromTransfer((FavoriteAccountHolder) listener.getOriginAccountSelection().getFavoriteData());
        }
        fillFromTransfer(listener.getTransferData());
        // getInitialPhone must not return null, since equals is called on it. Setting the text
        // fires the phone watchers, and updateDestinationInfo is then run again explicitly.
        if (!listener.getInitialPhone().equals("")) {
            telefonoInput.setText(listener.getInitialPhone());
            updateDestinationInfo();
        }
        originAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.selectOriginAccount();
            }
        });
        originInitials.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.selectOriginAccount();
            }
        });
        // The origin header is filled last, after any prefill; prefill may itself have asked the
        // listener to select an account.
        if (listener.getOriginAccount() != null) {
            setOriginAccount(listener.getOriginAccount());
        }

    }

    /**
     * The label is updated whenever it is bound. The seek bar moves only when update is true. A
     * day count is turned into zero-based progress, so 3 becomes 2, while 0 or a negative value is
     * passed through unchanged and SeekBar clamps it to its minimum. The null checks allow calls
     * before the views are bound.
     */
    public void updateCaducidad(String caducidad, int numero, boolean update) {
        if (caducidadLabel != null) {
            caducidadLabel.setText(caducidad);
        }
        if (update && caducidadSeekBar != null) {
            if (numero > 0) {
                caducidadSeekBar.setProgress(numero - 1);
            } else {
                caducidadSeekBar.setProgress(numero);
            }
        }
    }

    /**
     * Only non-null fields are copied, so a missing value leaves the existing text in place. Any
     * non-null transfer marks the form as prefilled. A transfer without an origin account makes
     * the listener prompt for one.
     */
    private void fillFromTransfer(FavoriteAccountHolder transfer) {
        if (transfer != null) {
            if (transfer.getAmount() != null) {
                importeInput.setNetworkValue(transfer.getAmount());
            }
            if (transfer.getConcept() != null) {
                conceptoInput.setText(transfer.getConcept());
            }
            if (transfer.getPhone() != null) {
                telefonoInput.setText(transfer.getPhone());
            }
            if (transfer.getPin() != null) {
                claveInput.setText(transfer.getPin());
            }
            listener.setPrefilled(true);
            if (transfer.getOriginAccount() == null) {
                listener.selectOriginAccount();
            }
        }
        updateContactsLayouts();
        updateContinueButton();
    }

    /**
     * Three states are possible. Without permission, the permission prompt and separator are
     * shown. With permission but no recent contacts, the no-contacts message and separator are
     * shown. With recent contacts, the list is rebuilt.
     */
    private void updateContactsLayouts() {
        boolean hasPermission = false;
        if (listener != null) {
            recentContacts = listener.getRecentContacts();
            hasPermission = listener.hasContactsPermission();
        }
        if (!hasPermission) {
            // Sin permiso
            noPermissionsLayout.setVisibility(View.VISIBLE);

            noContactsLayout.setVisibility(View.GONE);
            noContactsSeparator.setVisibility(View.VISIBLE);
            contactsLayout.setVisibility(View.GONE);
        } else {
            // Permiso concedido
            noPermissionsLayout.setVisibility(View.GONE);

            if (recentContacts == null || recentContacts.isEmpty()) {
                // Mostramos mensaje de sin contactos
                noContactsLayout.setVisibility(View.VISIBLE);
                noContactsSeparator.setVisibility(View.VISIBLE);
                contactsLayout.setVisibility(View.GONE);
            } else {
                // Mostramos los contactos recientes
                noContactsLayout.setVisibility(View.GONE);
                noContactsSeparator.setVisibility(View.GONE);
                contactsLayout.setVisibility(View.VISIBLE);

                refreshContacts(hasPermission);
            }
        }
    }

    /**
     * The list is cleared before re-adding, so repeated calls do not duplicate rows.
     * recentContacts must be non-null here.
     */
    public void refreshContacts(boolean hasPermission) {
        contactsLayout.removeAllViews();
        for (String phone : recentContacts) {
            addContactView(phone, hasPermission);
        }
    }

    /**
     * Tapping a row writes its number into the phone field. The phone watchers then update the
     * destination, hide the contacts list and re-check Continue. The row shows the contact's name
     * when permission is granted and the lookup finds one, and otherwise shows the raw number.
     */
    private void addContactView(final String phone, final boolean hasPermission) {
        View root = getActivity().getLayoutInflater().inflate(R.layout.contacto_reciente_layout, null);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPhoneNumber(phone);
            }
        });
        TextView numero = (TextView) root.findViewById(R.id.textoContacto);
        ImageView image = (ImageView) root.findViewById(R.id.imagenContacto);
        if (hasPermission) {
            String name = UiUtils.loadContactPhoto(getActivity(), phone, image, R.drawable.icon_detail_info_telefono);
            if (name != null) {
                numero.setText(name);
            } else {
                numero.setText(phone);
            }
        } else {
            numero.setText(phone);
        }
        contactsLayout.addView(root);
    }

    /**
     * Clears all errors, then checks in a fixed order: amount empty, concept empty, key empty, key
     * shorter than 4, phone empty, phone prefix, amount rule. The first failure focuses its field,
     * shows its error and returns false. For example, an amount of 605 with every other field
     * valid reaches the last step, fails the modulus test and shows the amount note.
     */
    @Override
    public boolean isValid() {
        String importeNetwork = importeInput.getNetworkValue();
        String importe = importeInput.getUnformattedValue();
        String concepto = getConceptoText();
        String clave = getClaveText();
        String telefono = getTelefonoText();

        telefonoLayout.setErrorEnabled(false);
        importeLayout.setErrorEnabled(false);
        claveLayout.setErrorEnabled(false);
        conceptoLayout.setErrorEnabled(false);


        // Validación del formulario en las opciones posibles
        if (importeNetwork.equals("")) {
            importeInput.requestFocus();
            importeLayout.setError(getString(R.string.messages_FormEmptyField));
        } else {
            if (concepto.equals("")) {
                conceptoInput.requestFocus();
                conceptoLayout.setError(getString(R.string.messages_FormEmptyField));
            } else {
                if (clave.equals("")) {
                    claveInput.requestFocus();
                    claveLayout.setError(getString(R.string.messages_FormEmptyField));
                } else if (clave.length() < 4) {
                    claveInput.requestFocus();
                    showFieldError(claveLayout, claveIcon, R.drawable.ic_clave_error, getString(R.string.messages_FormFieldTooShort, 4));
                } else {
                    if (telefono.equals("")) {
                        telefonoInput.requestFocus();
                        telefonoLayout.setError(getString(R.string.messages_FormEmptyField));
                    } else {
                        if (!isValidPhone(telefono)) {
                            telefonoInput.requestFocus();
                            showFieldError(telefonoLayout, null, -1, getString(R.string.messages_PagoMovilesTelefonoIncorrecto));
                        } else {
                            boolean importeValido = isImporteValid();
                            if (!importeValido) {
                                importeInput.requestFocus();
                                showFieldError(importeLayout, importeIcon, R.drawable.ic_importe_error, getString(R.string.messages_PagoMovilesImporteNota));
                            } else {
                                // Los datos son correctos para poder generar el pago
                                return true;
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Only the first character is examined, and length is not. For example, "612345678" and "+34…"
     * pass, while "912345678" fails.
     */
    private boolean isValidPhone(String phone) {
        return phone.startsWith("0") || phone.startsWith("6") || phone.startsWith("7") || phone.startsWith("+");
    }

    public void setPhoneNumber(String phone) {
        if (telefonoInput != null) {
            telefonoInput.setText(phone);
        }
    }

    /**
     * When the listener has an origin selection, the passed account is replaced by the cached
     * account with the same number. A balance whose text starts with "-" is shown in red,
     * otherwise in black. Initials come from the account type when the alias is numeric, and from
     * the alias otherwise. Nothing happens for a null account or while detached.
     */
    public void setOriginAccount(CuentaVO accountSelected) {
        if (accountSelected != null && getActivity() != null) {
            if (listener.getOriginAccountSelection() != null) {
                accountSelected = findAccountInCache(accountSelected.getNumeroCuenta());
            }
            originTitle.setText(accountSelected.getAlias());
            if (accountSelected.getSaldoDisponible().startsWith("-")) {
                originBalance.setTextColor(getResources().getColor(R.color.red));
            } else {
                originBalance.setTextColor(getResources().getColor(R.color.black));
            }
            originBalance.setText(accountSelected.getSaldoDisponible() + " " + accountSelected.getMoneda());
            if (app.di2.UiUtils.isNumeric(accountSelected.getAlias())) {
                originInitials.setText(app.di2.UiUtils.getInitials(accountSelected.getTipo()));
            } else {
                originInitials.setText(app.di2.UiUtils.getInitials(accountSelected.getAlias()));
            }

        }
    }

    /**
     * The contact name set by updateDestinationInfo is preferred; when it is empty, the typed
     * phone number stands in.
     */
    public String getDestinationName() {
        if (destinationText.getText().toString() == null || destinationText.getText().toString().isEmpty()) {
            // We return the phone number
            return getTelefonoText();
        }
        return destinationText.getText().toString();
    }

    public String getImporteFormatted() {
        return importeInput.getFormattedValue();
    }

    public String getImporteNetworkValue() {
        return importeInput.getNetworkValue();
    }

    public String getConceptoText() {
        return readText(conceptoInput);
    }

    public String getClaveText() {
        return readText(claveInput);
    }

    public String getTelefonoText() {
        return readText(telefonoInput);
    }

    /**
     * The host's contract with the form. Getters feed prefill, expiry and contacts; the remaining
     * methods report user actions or store state.
     */
    public interface HalCashListener {
        void pickContact();

        void setExpiryDays(int days);

        int getExpiryDays();

        Favorite getOriginAccountSelection();

        String getInitialPhone();

        void setPrefilled(boolean prefilled);

        String getImporteHelperText();

        FavoriteAccountHolder getTransferData();

        void onContinue();

        void selectOriginAccount();

        CuentaVO getOriginAccount();

        boolean hasContactsPermission();

        ArrayList<String> getRecentContacts();
    }

    /**
     * Clears any error shown by showFieldError and restores the normal hint style. The icon is
     * swapped between focus and off only when one is given.
     */
    private void setFocusState(TextInputLayout container, ImageView icon, int focusIconRes, int offIconRes, boolean hasFocus) {
        container.setErrorEnabled(false);
        container.setHintTextAppearance(R.style.editText_helper_style);
        if (icon != null) {
            if (hasFocus) {
                icon.setImageResource(focusIconRes);
            } else {
                icon.setImageResource(offIconRes);
            }
        }
    }

    private void showFieldError(TextInputLayout container, ImageView icon, int errorIconRes, String error) {
        // Helper text is switched off only for the amount field, whose focus listener sets helper
        // text, so the error shows on its own.
        if (container == importeLayout) {
            container.setHelperTextEnabled(false);
        }
        container.setErrorEnabled(true);
        container.setHintTextAppearance(R.style.editText_error_style);
        container.setError(error);
        if (icon != null) {
            icon.setImageResource(errorIconRes);
        }
    }
}
