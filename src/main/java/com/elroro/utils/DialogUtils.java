/*
 * Static helpers that build and show AlertDialogs, each skipping the dialog when the given
 * activity is already finishing. showDialog shows a message with a single button.
 * showDynamicDialog builds its body from a Hashtable: it reads and removes the reserved keys
 * "00_TIPO" and "00_TITULO", picks a style from the type, and turns the remaining entries into
 * label and value TextViews through the core integration. The confirm variants show yes and no
 * buttons and report the choice to a ConfirmListener. Listeners may be null, in which case the
 * buttons just close the dialog.
 */
package com.elroro.utils;


import es.caixagalicia.activamovil.R;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.log.DebugLog;
import com.elroro.CoreProviders;
import com.elroro.screen.activity.base.NCGActivity;
import com.elroro.vo.LabelValue;

import java.util.Hashtable;
import java.util.List;

/**
 * Clase para mostrar los dialogos.
 */
public class DialogUtils {


    /**
     * Crea un dialogo de tipo builder.
     */
    private static AlertDialog.Builder createBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    /**
     * Obtiene un inflater de layouts
     */
    private static LayoutInflater getInflater(Context context) {
        return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Called from the single positive button; the AlertDialog dismisses itself after the click
     * whether or not a listener was given.
     */
    public interface ActionListener {
        void onAction();
    }

    /**
     * Muestra un dialogo de pregunta con el boton de continuar.
     * Con los tipos 5 y 6 el boton muestra el texto de Ok.
     */
    public static void showDialog(Context context, String title, String msg, int type, final ActionListener listener) {

        boolean show = true;
        // Only an Activity can be checked for finishing; any other Context leaves show true and
        // the dialog is attempted.
        if (context instanceof Activity) {
            show = !((Activity) context).isFinishing();
        }

        if (!show) {
            return;
        }

        AlertDialog.Builder builder = createBuilder(context);

        String buttonText = context.getResources().getString(R.string.cmd_Continuar);
        // Types 5 and 6 both give the Ok label; any other value, for example 0 or 3, keeps the
        // Continuar label.
        if (type == 5) {
            buttonText = context.getString(R.string.cmd_Ok);
        } else if (type == 6) {
            buttonText = context.getString(R.string.cmd_Ok);
        }
        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (listener != null) {
                    listener.onAction();
                }
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        // No setCancelable call is made, so the builder's default applies and back or an outside
        // touch can close the dialog without calling the listener.
        alertDialog.show();
    }

    /**
     * Dialogo dinámico creado a partir valores recibidos.
     */
    public static void showDynamicDialog(Context context, Hashtable<String, Object> valueAndLabelList, final ActionListener listener) {

        boolean showDialog = true;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            showDialog = !activity.isFinishing();
        } else if (context instanceof NCGActivity) {
            NCGActivity ncgActivity = (NCGActivity) context;
            showDialog = !ncgActivity.isFinishing();
        }

        if (showDialog) {

            LayoutInflater inflater = getInflater(context);

            View layout = inflater.inflate(R.layout.toxo_hash_alert2, null);
            AlertDialog.Builder builder = null;

            String tipoAlerta = null;
            String titulo = "";

            StringBuilder dialogBuilder = new StringBuilder();
            LinearLayout dialogTextContainer = layout.findViewById(R.id.alertTextContainer);

            // Black by default; only the OK type switches the rows to white.
            int colorFont = context.getResources().getColor(R.color.toxo_black);
            try {
                tipoAlerta = (String) valueAndLabelList.get("00_TIPO");

                // Removes the key from the caller's own table, so the type is not rendered as a
                // row and the table stays changed after this call.
                valueAndLabelList.remove("00_TIPO");// Borramos el tipo

                if (tipoAlerta != null) {

                    // Cuts the suffix after the last underscore: "ERROR_2" becomes "ERROR", "OK"
                    // stays "OK", and "MSG_A_B" becomes "MSG_A", which matches none of the names
                    // and falls to the normalDialog style.
                    if (tipoAlerta.lastIndexOf('_') >= 0) {
                        tipoAlerta = tipoAlerta.substring(0, tipoAlerta.lastIndexOf('_'));
                    }

                    // OK uses the alertDialog style with white text. ERROR and MSG use
                    // normalDialog with black text, as do a missing or any other type.
                    if (tipoAlerta.equals("OK")) {
                        builder = new AlertDialog.Builder(context, R.style.alertDialog);
                        colorFont = context.getResources().getColor(R.color.white);

                    } else if (tipoAlerta.equals("ERROR")) {
                        builder = new AlertDialog.Builder(context, R.style.normalDialog);
                    } else if (tipoAlerta.equals("MSG")) {
                        builder = new AlertDialog.Builder(context, R.style.normalDialog);
                    } else {
                        builder = new AlertDialog.Builder(context, R.style.normalDialog);
                    }
                } else {
                    builder = new AlertDialog.Builder(context, R.style.normalDialog);

                }

                // Hashtable.get returns null for a missing key, so a table without "00_TITULO"
                // replaces the initial empty title with null.
                titulo = (String) valueAndLabelList.get("00_TITULO");

                valueAndLabelList.remove("00_TITULO");


                // Every remaining entry, after both reserved keys are removed, is converted to
                // label/value pairs; the order of the rows comes from this list.
                List<LabelValue> traductionList = CoreProviders.getCoreIntegration().newHashtable2LabeValue(valueAndLabelList);

                for (LabelValue labelValue : traductionList) {

                    String label = labelValue.getLabel();
                    String value = labelValue.getValue();

                    // An empty label or value adds no view, so a row can show only its label or
                    // only its value.
                    if (!label.equals("")) {

                        // The style is applied through a ContextThemeWrapper around the
                        // application context, so the new TextView takes its attributes from
                        // ToxoDialogDinamicTitle.
                        TextView labelText = new TextView(new ContextThemeWrapper(context.getApplicationContext(), R.style.ToxoDialogDinamicTitle));
                        labelText.setText(label);
                        labelText.setVisibility(View.VISIBLE);
                        labelText.setTextColor(colorFont);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // getDimension returns pixels as a float, and intValue truncates it, so
                        // 12.75 becomes a 12-pixel top margin.
                        Float marginTop = context.getResources().getDimension(R.dimen.toxo_dialog_text_title_top_margin);
                        params.setMargins(0, marginTop.intValue(), 0, 0);
                        labelText.setLayoutParams(params);
                        dialogTextContainer.addView(labelText);

                    }
                    if (!value.equals("")) {

                        TextView valueText = new TextView(new ContextThemeWrapper(context.getApplicationContext(), R.style.ToxoDialogDinamicContent));
                        valueText.setText(value);
                        valueText.setTextColor(colorFont);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 0, 0, 0);
                        valueText.setLayoutParams(params);
                        dialogTextContainer.addView(valueText);

                    }
                }

                dialogTextContainer.invalidate();
            } catch (Exception e1) {
                DebugLog.warnWithTrace("DialogUtils", "Error generating screen "
                        + e1.getMessage(), e1);
            }

            builder.setTitle(titulo);
            layout.requestLayout();
            builder.setInverseBackgroundForced(true);

            // Made non-cancelable both on the builder and on the dialog, so only the Continuar
            // button closes it.
            builder.setCancelable(false);
            builder.setPositiveButton(context.getResources().getString(R.string.cmd_Continuar), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (listener != null) {
                        listener.onAction();
                    }
                }
            });

            final AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            // The zero spacing puts the custom layout into the content area with no extra padding
            // around it.
            dialog.setView(layout, 0, 0, 0, 0);

            dialog.show();

        }
    }

    /**
     * positive is true for the yes button and false for the no button. Closing a cancelable dialog
     * with back or an outside touch calls neither.
     */
    public interface ConfirmListener {
        void onConfirm(boolean positive);
    }


    /**
     * Shows a cancelable confirm dialog
     */
    public static void showCancelableConfirmDialog(Activity context, String title, String msg, final ConfirmListener listener, boolean cancelable) {
        // Takes an Activity rather than a Context, so isFinishing is always checked and the
        // context must not be null.
        if (!context.isFinishing()) {
            AlertDialog.Builder builder = createBuilder(context);
            builder.setPositiveButton(context.getResources().getString(R.string.messages_si), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onConfirm(true);
                    }
                }
            });

            builder.setNegativeButton(context.getResources().getString(R.string.messages_no), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onConfirm(false);
                    }
                }
            });


            AlertDialog alertDialog = builder.create();
            // When cancelable is true, back or an outside touch dismisses the dialog without any
            // onConfirm call.
            alertDialog.setCancelable(cancelable);

            alertDialog.setTitle(title);
            alertDialog.setMessage(msg);
            alertDialog.show();
        }
    }


    /**
     * Shows a confirm dialog
     */
    public static void showConfirmDialog(Activity context, String title, String msg, final ConfirmListener listener) {
        // Always cancelable, with the standard yes and no button labels.
        showCancelableConfirmDialog(context, title, msg, listener, true);
    }


    /**
     * Shows a custom confirm dialog
     *
     * @param buttonYes title of YES button.
     * @param buttonNo  title of NO button.
     */
    public static void showCustomConfirmDialog(Activity context, String title, String msg, String buttonYes, String buttonNo, final ConfirmListener listener) {
        // Same as the cancelable variant but with caller-supplied button labels; setCancelable is
        // not called, so the builder's default applies.
        if (!context.isFinishing()) {
            AlertDialog.Builder builder = createBuilder(context);
            builder.setPositiveButton(buttonYes, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onConfirm(true);
                    }
                }
            });

            builder.setNegativeButton(buttonNo, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onConfirm(false);
                    }
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.setTitle(title);
            alertDialog.setMessage(msg);
            alertDialog.show();
        }
    }
}
