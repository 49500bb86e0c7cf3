/*
 * Shows a dialog where the user names a favorite and, for a transfer, may also save it as a
 * frequent operation. The constructor sets the layout, wires the views in setupViews and then
 * builds a Spanish-locale number format that is only used when saving. The exit button and the
 * back key close through finish(false), and the continue bar closes through finish(true). finish
 * reports to the FavoriteListener and then dismisses. The frequent-operation section appears only
 * for a transfer: its switch swaps an info panel for the transfer's amount and destination, and
 * decides whether finish also reports the operation.
 */
package es.allatro.bancamovil.dialogs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.karumi.dexter.R;

import es.allatro.bancamovil.vo.Favorite;
import es.allatro.bancamovil.vo.TransferVO;
import es.allatro.bancamovil.widgets.CustomTextInputLayout;
import coreutils.EntidadBancariaUtils;
import app.di2.IbanUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class FavoriteDialog extends androidx.appcompat.app.AppCompatDialog {

    private FavoriteListener listener;
    /**
     * Value being saved. When its favorite name is "Transferencias", its getFavoriteData() is read
     * as a TransferVO.
     */
    private Favorite operation;

    private View buttonBar;

    private EditText favoriteNameInput;

    private CustomTextInputLayout conceptLayout;

    /**
     * Read in finish to decide whether an operation is also reported, so it is bound in setupViews
     * even when its section is hidden.
     */
    SwitchCompat frequentSwitch;

    /**
     * Uses Spanish separators, with a comma for decimals and a dot for grouping, so "1.234,56"
     * reads as 1234.56.
     */
    private DecimalFormat amountFormat;

    public FavoriteDialog(Context context, FavoriteListener listener, Favorite operation) {
        super(context, R.style.ThemeOverlay_AppCompat_Dark);

        // The layout must be set before setupViews, because every findViewById there looks inside
        // it.
        setContentView(es.caixagalicia.activamovil.R.layout.nuevo_favorito_y_operacion_frecuente);

        this.listener = listener;
        this.operation = operation;
        setupViews();
        // Resizes the window when the soft keyboard opens, so the content shrinks above it instead
        // of being covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        amountFormat = (DecimalFormat) NumberFormat.getNumberInstance(new Locale("es", "ES"));
    }

    private void setupViews() {
        ConstraintLayout cl_operacion_frecuente = (ConstraintLayout) findViewById(es.caixagalicia.activamovil.R.id.cl_operacion_frecuente);
        frequentSwitch = (SwitchCompat) findViewById(es.caixagalicia.activamovil.R.id.sw_frecuente);

        findViewById(es.caixagalicia.activamovil.R.id.exitButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(false);
            }
        });

        conceptLayout = findViewById(es.caixagalicia.activamovil.R.id.layoutTraspasoConceptoEdit);

        buttonBar = findViewById(es.caixagalicia.activamovil.R.id.botoneraContinuar);
        // Starts disabled; the name watcher below enables it once the name is non-empty.
        buttonBar.setEnabled(false);
        buttonBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(true);
            }
        });

        favoriteNameInput = findViewById(es.caixagalicia.activamovil.R.id.txtNombreFavorito);
        favoriteNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an exactly empty string disables the bar, so a name made only of spaces
                // still enables it.
                buttonBar.setEnabled(!"".equals(s.toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        favoriteNameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the name field hands focus on to the concept layout through its delayed
                // focus request.
                conceptLayout.requestFocusDelayed();
            }
        });

        // The null check guards the name lookup, and the match ignores case, so "TRANSFERENCIAS"
        // also shows the section. INVISIBLE still keeps the section's space in the layout, unlike
        // GONE.
        if (operation != null && operation.getFavoriteName().equalsIgnoreCase("Transferencias")) {
            cl_operacion_frecuente.setVisibility(View.VISIBLE);
            setupTransferInfo();
        } else {
            cl_operacion_frecuente.setVisibility(View.INVISIBLE);
        }
    }

    private void setupTransferInfo() {
        ConstraintLayout cl_info_operacion_frecuente = (ConstraintLayout) findViewById(es.caixagalicia.activamovil.R.id.cl_info_operacion_frecuente);
        TextView tv_enlace_info_operacion_frecuente = (TextView) findViewById(es.caixagalicia.activamovil.R.id.tv_enlace_info_operacion_frecuente);

        //Datos operacion frecuente
        ConstraintLayout cl_datos_operacion_frecuente = (ConstraintLayout) findViewById(es.caixagalicia.activamovil.R.id.cl_datos_operacion_frecuente);
        TextView tv_texto_importe = findViewById(es.caixagalicia.activamovil.R.id.tv_texto_importe);
        ImageView iv_icono_destino = findViewById(es.caixagalicia.activamovil.R.id.iv_icono_destino);
        TextView tv_texto_destino = findViewById(es.caixagalicia.activamovil.R.id.tv_texto_destino);


        // The starting state matches the unchecked switch: the info text is shown and the transfer
        // data is hidden.
        cl_info_operacion_frecuente.setVisibility(View.VISIBLE);
        cl_datos_operacion_frecuente.setVisibility(View.GONE);


        tv_enlace_info_operacion_frecuente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the URL held in the string resource with whatever app handles ACTION_VIEW
                // for it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getContext().getResources().getString(es.caixagalicia.activamovil.R.string.url_info_operaciones_frecuentes)));
                getContext().startActivity(browserIntent);
            }
        });

        frequentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The amount is shown as stored, with a euro sign appended and no reformatting.
                // The destination is formatted with IbanUtils both for the label and for choosing
                // the bank icon.
                if (isChecked) {
                    cl_info_operacion_frecuente.setVisibility(View.GONE);
                    cl_datos_operacion_frecuente.setVisibility(View.VISIBLE);

                    //Importe
                    tv_texto_importe.setText(((TransferVO)operation.getFavoriteData()).getAmount() + " \u20ac");

                    //Imagen y nombre del destino
                    iv_icono_destino.setImageResource(EntidadBancariaUtils.INSTANCE.getIconoEntidadOperacionFrecuente(IbanUtils.formatIban(((TransferVO)operation.getFavoriteData()).getDestination())));
                    tv_texto_destino.setText(IbanUtils.formatIban(((TransferVO)operation.getFavoriteData()).getDestination()));

                } else {
                    cl_info_operacion_frecuente.setVisibility(View.VISIBLE);
                    cl_datos_operacion_frecuente.setVisibility(View.GONE);

                }
            }
        });
    }

    private void finish(boolean save) {
        if (listener != null) {
            if (save) {
                // The name is always reported first. The operation follows only when the switch is
                // on, and it sends the raw destination, not the formatted one shown in the label.
                listener.onSaveFavorite(favoriteNameInput.getText().toString());
                if (frequentSwitch.isChecked()) {
                    // Amount in cents, rounded to the nearest cent. For example, "12,50" parses to
                    // 12.5, which becomes 1250 and is sent as "1250". An amount that fails to parse
                    // is sent as "0".
                    int importe = (int) Math.round(parseAmount(((TransferVO)operation.getFavoriteData()).getAmount()) * 100);
                    listener.onSaveOperation(String.valueOf(importe), ((TransferVO)operation.getFavoriteData()).getDestination());
                }
            }
            else {
                // onCancel is reached only through the exit button or the back key, never after a
                // save.
                listener.onCancel();
            }
        }

        // Runs whether or not a listener is set, so the dialog closes in every case.
        dismiss();
    }

    /**
     * DecimalFormat parses from the start of the text and ignores what follows the number, so
     * "12,50 €" still gives 12.5.
     */
    public Double parseAmount(String amount) {
        try {
            Number num = amountFormat.parse(amount);
            return num.doubleValue();
        } catch (ParseException exception) {
            exception.printStackTrace();
            return 0d;
        }
    }


    @Override
    public void onBackPressed() {
        // Treats the back key the same as the exit button.
        finish(false);
    }

    /**
     * Callbacks made by finish. On save it calls onSaveFavorite and, when the switch is on,
     * onSaveOperation; otherwise it calls onCancel. The importe argument is the amount in cents,
     * as text.
     */
    public interface FavoriteListener {
        void onSaveFavorite(String name);

        void onSaveOperation(String importe, String iban);

        void onCancel();
    }


}
