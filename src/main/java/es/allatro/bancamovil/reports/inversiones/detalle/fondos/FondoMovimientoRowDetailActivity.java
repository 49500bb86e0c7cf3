/*
 * Full-screen detail of a single fund movement. onCreate reads the fund and the movement from the
 * launching Intent's extras and titles the toolbar with the fund's modality. It then fills seven
 * key/value rows plus the concept and net-amount header. Amount rows get the fund's currency
 * appended, and a net amount starting with a minus is shown in red. Both the home arrow, drawn as
 * a cancel icon, and the back key end in onBackPressed.
 */
package es.allatro.bancamovil.reports.inversiones.detalle.fondos;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elroro.screen.activity.base.NCGActivity;
import com.elroro.utils.UiUtils;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.vo.FundOperation;
import es.allatro.bancamovil.vo.InvestmentFund;

import app.log.DebugLog;

public class FondoMovimientoRowDetailActivity extends NCGActivity {

    /**
     * Tag passed to DebugLog in the back and menu handlers.
     */
    public static String TAG = "FondoMovimientoRowDetailActivity";

    /**
     * Extras keys under which the launcher puts the FundOperation and the InvestmentFund, both as
     * Serializable extras.
     */
    public static String ITEM_PARAM_KEY = "PARAM_ITEM";
    public static String FONDO_PARAM_KEY = "PARAM_FONDO";

    private TextView conceptoText;
    private TextView importeText;

    /**
     * Each of these is an included row layout holding textViewClave and textViewValor, which
     * bindRow or bindRowWithFund fill.
     */
    private View fechaView;
    private View participacionesView;
    private View valorLiquidativoView;
    private View importeBrutoView;
    private View importeNetoView;
    private View comisionView;
    private View retencionView;

    /**
     * requestWindowFeature must run before any content is set, so it comes before super.onCreate
     * and setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fondo_movimiento_detail);
        // getExtras() is dereferenced directly, so the activity must be started with extras. A
        // missing fund extra only changes the title and drops the currency.
        InvestmentFund fondo = (InvestmentFund) getIntent().getExtras().getSerializable(FONDO_PARAM_KEY);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // With no fund, the generic funds header string is used as the title.
            if (fondo != null) {
                actionBar.setTitle(fondo.getModality());
            } else {
                actionBar.setTitle(getString(R.string.inversiones_header_fondos));
            }
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.icon_form_cancel);
        }

        // When the movement is null, every row and the header are left unfilled.
        FundOperation movimiento = (FundOperation) getIntent().getExtras().getSerializable(ITEM_PARAM_KEY);

        conceptoText = findViewById(R.id.textViewConcepto);
        importeText = findViewById(R.id.textViewImporte);

        fechaView = findViewById(R.id.itemFecha);
        participacionesView = findViewById(R.id.itemParticipaciones);
        valorLiquidativoView = findViewById(R.id.itemValorLiquidativo);
        importeBrutoView = findViewById(R.id.itemImporteBruto);
        importeNetoView = findViewById(R.id.itemImporteNeto);
        comisionView = findViewById(R.id.itemComision);
        retencionView = findViewById(R.id.itemRetencion);

        if (movimiento != null) {
            // Date and participation count are shown as plain text. The remaining five rows are
            // amounts, so they go through bindRowWithFund to carry the currency.
            bindRow(fechaView, R.string.inversiones_fecha_operacion, movimiento.getOperationDate());
            bindRow(participacionesView, R.string.inversiones_participaciones, movimiento.getNumParticipations());
            bindRowWithFund(valorLiquidativoView, R.string.inversiones_valor_liquidativo, movimiento.getLiquidationValue(), fondo);
            bindRowWithFund(importeBrutoView, R.string.inversiones_importe_bruto, movimiento.getGrossAmount(), fondo);
            bindRowWithFund(importeNetoView, R.string.inversiones_importe_neto, movimiento.getNetAmount(), fondo);
            bindRowWithFund(comisionView, R.string.inversiones_comision, movimiento.getCommission(), fondo);
            bindRowWithFund(retencionView, R.string.inversiones_retencion, movimiento.getWithholding(), fondo);

            conceptoText.setText(movimiento.getConcept());
            String importe = movimiento.getNetAmount();

            // Example: net amount "-12,50" with currency "EUR" gives "-12,50 EUR". trim removes
            // the space left over when either side is blank.
            if (fondo != null && fondo.getMoneda() != null) {
                importe = (importe + " " + fondo.getMoneda()).trim();
            }

            UiUtils.setSmallSuffixText(importe, importeText);
            // The sign test runs on the final string, so only a leading minus on the net amount
            // turns the header red. Other amounts keep the layout's color.
            if (importe.startsWith("-")) {
                importeText.setTextColor(getResources().getColor(R.color.toxo_red));
            }
        }
    }

    @Override
    public void onBackPressed() {
        DebugLog.warn(TAG, "onBackPRessed");
        super.onBackPressed();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DebugLog.warn(TAG, "onOptionsItemSelected " + item.getItemId());
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The toolbar's up/cancel button behaves exactly like the back key, including its log
            // line.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Fills one row with a localized label and an amount. The currency is appended after a space
     * only when the fund and its currency are both non-null, e.g. "3,20" becomes "3,20 EUR".
     */
    private void bindRowWithFund(View itemLayout, int claveKey, String valor, InvestmentFund fondo) {
        TextView claveTextView = itemLayout.findViewById(R.id.textViewClave);
        TextView valorTextView = itemLayout.findViewById(R.id.textViewValor);
        claveTextView.setText(getString(claveKey));
        if (fondo != null && fondo.getMoneda() != null) {
            valor = valor + " " + fondo.getMoneda();
        }
        UiUtils.setSmallSuffixText(valor, valorTextView);
    }

    /**
     * Fills a row the same way, without currency or the suffix styling, for non-amount values.
     */
    private void bindRow(View itemLayout, int claveKey, String valor) {
        TextView claveTextView = itemLayout.findViewById(R.id.textViewClave);
        TextView valorTextView = itemLayout.findViewById(R.id.textViewValor);
        claveTextView.setText(getString(claveKey));
        valorTextView.setText(valor);
    }

    @Override
    protected String getLogTag() {
        return "FondoMovimientoRowDetailActivity";
    }
}
