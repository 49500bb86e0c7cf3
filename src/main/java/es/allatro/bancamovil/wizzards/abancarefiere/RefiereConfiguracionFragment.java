/*
 * Runs the form step where the user enters a referred person's name, mobile number, reason,
 * schedule, language and remarks, and shows a strip of recent contacts from which the number can
 * be picked. The host activity must implement both StepNavigator and RefiereConfiguracionListener.
 * The host supplies the prefill number, the contact permission state and the recent contacts, and
 * it receives the final submit. bindCatalog must run after onCreateView because it wires the
 * reason, schedule and language pickers onto views created there. The catalog it stores is also
 * used on submit to turn the picked labels back into ids. Each text change on the four required
 * fields re-evaluates whether the continue button is enabled.
 */
package es.allatro.bancamovil.wizzards.abancarefiere;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.elroro.screen.activity.StepNavigator;
import com.elroro.utils.UiUtils;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.vo.ContactFormOptions;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class RefiereConfiguracionFragment extends Fragment {

    StepNavigator listener;

    EditText nombreEdit;
    EditText movilEdit;

    TextView motivoText;
    TextView horarioText;
    TextView idiomaText;

    LinearLayout motivoLayout;
    LinearLayout horarioLayout;
    LinearLayout idiomaLayout;

    EditText observacionesEdit;

    AutofitTextView continuarButton;

    /**
     * Loaded from the callback by updateSections, and showRecentContacts iterates it, so it relies
     * on that load having happened first.
     */
    private ArrayList<String> recentContacts;
    private LinearLayout recipientsLayout;
    private View contactPickerButton;
    private LinearLayout noRecipientsLayout;
    private View contactsContainer;
    private LinearLayout noPermissionsLayout;
    private View separatorView;

    /**
     * Host context cast in onAttach; it provides the prefill number, contact permission and recent
     * contacts, and receives the submitted form.
     */
    RefiereConfiguracionListener callback;
    /**
     * Set by bindCatalog; maps between the labels shown in the pickers and the ids sent on submit.
     */
    ContactFormOptions catalog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_abancarefiere_valores, container, false);

        nombreEdit = (EditText) root.findViewById(R.id.refiereNombreEdit);
        // Each required field re-runs isFormValid on every change, so the button tracks the form
        // live; idioma and observaciones get no watcher because they are not checked by
        // isFormValid.
        nombreEdit.addTextChangedListener(new TextWatcher() {
                                              @Override
                                              public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                              }

                                              @Override
                                              public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                  continuarButton.setEnabled(isFormValid());
                                              }

                                              @Override
                                              public void afterTextChanged(Editable s) {

                                              }
                                          });

        movilEdit = (EditText) root.findViewById(R.id.refiereMovilEdit);
        movilEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                continuarButton.setEnabled(isFormValid());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // motivo and horario are filled only through showOptionsDialog, so this watcher is what
        // re-enables the button after a pick.
        motivoText = (TextView) root.findViewById(R.id.tvMotivo);
        motivoText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                continuarButton.setEnabled(isFormValid());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        motivoLayout = (LinearLayout) root.findViewById(R.id.layoutMotivo);

        horarioText = (TextView) root.findViewById(R.id.tvHorario);
        horarioText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                continuarButton.setEnabled(isFormValid());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        horarioLayout = (LinearLayout) root.findViewById(R.id.layoutHorario);

        idiomaText = (TextView) root.findViewById(R.id.tvIdioma);
        idiomaLayout = (LinearLayout) root.findViewById(R.id.layoutIdioma);

        observacionesEdit = (EditText) root.findViewById(R.id.refiereObservacionesEdit);

        continuarButton = (AutofitTextView) root.findViewById(R.id.botonContinuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Submits the raw, untrimmed texts and always sends an empty prefix. Reason and
                // schedule labels are mapped back to ids through catalog. An empty language label
                // falls back to es-ES, for example when bindCatalog never preselected a language.
                callback.submit(nombreEdit.getText().toString(),
                                movilEdit.getText().toString(),
                                "",
                                catalog.getReasonId(motivoText.getText().toString()),
                                catalog.getScheduleId(horarioText.getText().toString()),
                                idiomaText.getText().toString().equalsIgnoreCase("") ? "es-ES" : catalog.getLanguageId(idiomaText.getText().toString()),
                                observacionesEdit.getText().toString());
            }
        });

        recipientsLayout = (LinearLayout) root.findViewById(R.id.layConDestinatarios);
        noRecipientsLayout = (LinearLayout) root.findViewById(R.id.laySinDestinatarios);
        noPermissionsLayout = (LinearLayout) root.findViewById(R.id.laySinPermisos);
        separatorView = root.findViewById(R.id.separadorSinDestinatarios);
        contactsContainer = root.findViewById(R.id.contenedorContactos);

        contactPickerButton = root.findViewById(R.id.halcashTelefonoDestinoButton);
        contactPickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback!=null) {
                    callback.pickContact();
                }
            }
        });

        root.findViewById(R.id.btnActivarPermisos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.openAppSettings(getActivity());
            }
        });

        // The watchers fire only on later changes, so the button state is computed once here for
        // the freshly inflated views.
        continuarButton.setEnabled(isFormValid());

        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement both StepNavigator and RefiereConfiguracionListener; a failure
        // of either cast is rethrown with the context's description.
        try {
            this.setListener((StepNavigator)context);
            callback=(RefiereConfiguracionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " tiene que implementar ConfiguracionNotificacionClickListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A non-empty number from the host replaces whatever is in movilEdit and refills the name
        // from contacts; setText also fires the watcher that re-checks the button.
        if (!callback.getPhoneNumber().equals("")) {
            movilEdit.setText(callback.getPhoneNumber());
            resolveMovilName();
        }
        // Runs on every resume so the sections reflect the current permission state, for example
        // after returning from the settings opened by btnActivarPermisos; callback.prepare runs
        // only after that.
        refresh();
        callback.prepare();

        AnalyticsHelper.logEvent("ScrRefiereConfiguracion");
    }

    /**
     * Must be called after onCreateView, since it dereferences the three picker layouts; until it
     * runs, the pickers have no click listener and submit has no catalog.
     */
    public void bindCatalog(ContactFormOptions catalog) {
        this.catalog=catalog;

        motivoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionsDialog(catalog.getReasonNames(), motivoText, getString(R.string.braroto_refiere_motivo_titulo_combo));
            }
        });
        horarioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionsDialog(catalog.getScheduleNames(), horarioText, getString(R.string.braroto_refiere_horario_titulo_combo));
            }
        });
        idiomaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionsDialog(catalog.getLanguageNames(), idiomaText, getString(R.string.braroto_refiere_idioma_titulo_combo));
            }
        });

        // Preselects the label for es-ES; on submit this label is mapped back to its id through
        // the same catalog.
        idiomaText.setText(catalog.getLanguageName("es-ES"));
    }

    public void setListener(StepNavigator listener) {
        this.listener = listener;
    }

    public String getMovil() {
        return readText(movilEdit);
    }

    /**
     * Trims the text and returns an empty string when getText is null, so getMovil yields either a
     * trimmed string or an empty one.
     */
    protected String readText(EditText editText) {
        if (editText.getText() != null) return editText.getText().toString().trim();
        else return "";
    }


    /**
     * Lists the options in a dialog and writes the chosen label into target. The label itself, not
     * its index, is what submit later maps to an id. Cancelling without a choice leaves target
     * unchanged.
     */
    private void showOptionsDialog(final String[] options, final TextView target, String tituloCombo) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(tituloCombo);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                target.setText(options[which]);
            }
        });

        AlertDialog tipoAlert = builder.create();
        tipoAlert.show();

    }

    // Fills the name field with the contact name for the entered mobile number, if known
    private void resolveMovilName() {
        // The name resolves to empty when the number is empty, when permission is missing, or when
        // the lookup returns null, so a name left from a previous number is cleared.
        if (movilEdit.getText() != null && !movilEdit.getText().toString().isEmpty()) {
            if (callback.hasContactPermission()) {
                // The lookup is passed no ImageView; only the contact name it returns is used
                // here.
                String nombre = UiUtils.loadContactPhoto(getActivity(),
                        movilEdit.getText().toString(), null,
                        R.drawable.icon_detail_info_telefono);
                setNombre(nombre != null ? nombre : "");
            } else {
                setNombre("");
            }
        } else {
            setNombre("");
        }
    }

    /**
     * Does nothing before onCreateView has created the field.
     */
    public void setNombre(String nombre) {
        if (nombreEdit != null) {
            nombreEdit.setText(nombre);
        }
    }

    /**
     * Also refreshes the name for the new number; it is called when a recent contact row is
     * tapped.
     */
    public void setMovil(String numero) {
        if (movilEdit != null) {
            movilEdit.setText(numero);
            resolveMovilName();
        }
    }

    /**
     * Metodo encargado de actualizar las secciones del widget
     */
    private void refresh() {
        updateSections();
    }


    /**
     * Metodo disponible para actualizar las secciones (custom del widget)
     */
    private void updateSections() {
        // Without a callback both values stay unset, so the no-permission state is shown.
        boolean hasPermission = false;
        if (callback != null) {
            recentContacts = callback.getRecentContacts();
            hasPermission = callback.hasContactPermission();
        }

        // There are three states. With no permission, the permission prompt and separator are
        // shown. With permission but no recent contacts, the empty notice and separator are shown.
        // Otherwise the list is shown and the separator is hidden.
        if (!hasPermission) {
            noPermissionsLayout.setVisibility(View.VISIBLE);
            noRecipientsLayout.setVisibility(View.GONE);
            separatorView.setVisibility(View.VISIBLE);
            recipientsLayout.setVisibility(View.GONE);
        } else {
            noPermissionsLayout.setVisibility(View.GONE);
            if (recentContacts == null || recentContacts.isEmpty()) {
                // Advise the user we have nothing to show
                noRecipientsLayout.setVisibility(View.VISIBLE);
                separatorView.setVisibility(View.VISIBLE);
                recipientsLayout.setVisibility(View.GONE);
            } else {
                noRecipientsLayout.setVisibility(View.GONE);
                separatorView.setVisibility(View.GONE);
                recipientsLayout.setVisibility(View.VISIBLE);
                showRecentContacts(hasPermission);
            }
        }
    }

    /**
     * Muestra los contactos recientes
     *
     * @param hasContactPermission si se pueden leer los contactos
     */
    public void showRecentContacts(boolean hasContactPermission) {
        // Cargar lista de contactos recientes
        recipientsLayout.removeAllViews();
        // Reached from updateSections only when recentContacts is non-empty; the removeAllViews
        // call before this loop keeps repeated resumes from duplicating rows.
        for (final String number : recentContacts) {
            addContactView(number, hasContactPermission);
        }
    }

    /**
     * Agrega un contacto a la lista de
     * a mostrar como reciente
     *
     * @param phoneNumber numero de telefono del contacto
     * @param hasContactPermission si se pueden leer los contactos
     */
    private void addContactView(final String phoneNumber, boolean hasContactPermission) {
        // Inflar el layout
        View contactView = getActivity().getLayoutInflater().inflate(R.layout.contacto_reciente_layout, null);
        // Añadir tap al contacto
        contactView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Llamamos al listener para indicar cambio de contacto
                setMovil(phoneNumber);
            }
        });
        // Obtener elementos de contacto
        TextView textView = (TextView) contactView.findViewById(R.id.textoContacto);
        ImageView imageView = (ImageView) contactView.findViewById(R.id.imagenContacto);
        // Cargar imagen
        if (hasContactPermission) {
            // Cargar nombre e imagen
            String name = UiUtils.loadContactPhoto(getActivity(), phoneNumber, imageView, R.drawable.icon_detail_info_telefono);
            // With permission, the row shows the contact name when the lookup finds one and
            // otherwise shows the number; for example, an unknown 600111222 is shown as 600111222.
            if (name != null) {
                textView.setText(name);
            } else {
                // Mostrar el número de telefono
                textView.setText(phoneNumber);
            }
        } else {
            // Mostrar el número de telefono
            textView.setText(phoneNumber);
        }

        // Añadir vista al layout
        recipientsLayout.addView(contactView);
    }

    /**
     * Requires name, mobile, reason and schedule to be non-empty. Text is not trimmed here, so a
     * single space counts as filled, unlike readText. For example, name Ana, mobile 600111222 and
     * a picked reason with an empty schedule give false.
     */
    private boolean isFormValid() { return !nombreEdit.getText().toString().equalsIgnoreCase("") && !movilEdit.getText().toString().equalsIgnoreCase("") && !motivoText.getText().toString().equalsIgnoreCase("") && !horarioText.getText().toString().equalsIgnoreCase(""); }


    /**
     * Contract the host activity must implement; onAttach casts the context to it.
     */
    public interface RefiereConfiguracionListener {
        void submit(String nombre, String movil, String prefijo, String motivo, String horario, String idioma, String observaciones);
        void prepare();
        String getPhoneNumber();
        boolean hasContactPermission();
        ArrayList<String> getRecentContacts();
        void pickContact();
    }
}
