/*
 * Shows a dialog for paying down part of one special purchase. On creation it logs an analytics
 * event and shows the purchase's pending balance followed by a euro sign. Cancel and back only
 * close the dialog. The amortize button acts only when the amount field's network value is not
 * empty: it closes the dialog and passes the purchase and that amount string to the owning
 * ComprasEspecialesActivity, which sends the request.
 */
package es.allatro.bancamovil.reports.comprasespeciales;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.purchases.model.SpecialPurchase;

import app.ui2.SizedDialog;
import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.MoneyEditText;
import es.allatro.bancamovil.AnalyticsHelper;

public class AmortizarComprasDialog extends SizedDialog {
    private MoneyEditText importeAmortizar;
    private Button cancelarButton, amortizarButton;
    private SpecialPurchase compra;
    private ComprasEspecialesActivity activity;
    private TextView importePendienteView;

    public AmortizarComprasDialog(Context context, SpecialPurchase compra, ComprasEspecialesActivity activity, DialogInterface.OnCancelListener onCancelListener) {
        super(context, onCancelListener, false, R.layout.amortizar_compras_especiales);

        AnalyticsHelper.logEvent("Compras_Especiales_Amortizar");

        // The anonymous click listener uses this reference to read the purchase through getCompra.
        final AmortizarComprasDialog dialog = this;
        importeAmortizar = (MoneyEditText) findViewById(R.id.importeAmortizar);

        importePendienteView = (TextView) findViewById(R.id.txtImportePendiente);
        importePendienteView.setText(compra.getPendingBalance() + " €");

        // Both values must be stored before any click, because the amortize listener reads them
        // through the getters.
        this.setActivity(activity);
        this.setCompra(compra);
        cancelarButton = (Button) findViewById(R.id.btnCancelar);
        cancelarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        amortizarButton = (Button) findViewById(R.id.btnAmortizar);
        amortizarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an empty amount the click does nothing and the dialog stays open. Otherwise
                // the dialog is closed before the activity starts the request.
                if (!importeAmortizar.getNetworkValue().toString().isEmpty()) {
                    dismiss();
                    getActivity().amortizarCompra(dialog.getCompra(), importeAmortizar.getNetworkValue());
                }
            }
        });
    }


    /**
     * Back behaves exactly like the cancel button.
     */
    @Override
    public void onBackPressed() {
        dismiss();
    }

    public ComprasEspecialesActivity getActivity() {
        return activity;
    }

    public void setActivity(ComprasEspecialesActivity activity) {
        this.activity = activity;
    }

    public SpecialPurchase getCompra() {
        return compra;
    }

    public void setCompra(SpecialPurchase compra) {
        this.compra = compra;
    }
}
