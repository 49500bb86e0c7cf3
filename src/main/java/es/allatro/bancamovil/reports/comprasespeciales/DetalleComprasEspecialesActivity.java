/*
 * Shows the detail of one special purchase: the card from "TARJETA", the purchase from
 * "COMPRA_ESPECIAL" and the purchase's invoice movements, fetched with SpecialPurchaseDetailTask.
 * onCreate fills the summary amounts and the card data straight from the intent. The movements are
 * cached in movimientos and saved with the activity state. On each resume they are either redrawn
 * from the cache or requested through startReport. onResponse copies the result into a list and
 * rebuilds the rows on the UI thread.
 */
package es.allatro.bancamovil.reports.comprasespeciales;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import activa.model.ModelAction;

import app.cardimage.CardImageLoader;
import app.cardimage.CardViewHolder;
import app.purchases.model.CardInvoiceMovement;
import app.purchases.model.SpecialPurchase;
import app.purchases.tasks.SpecialPurchaseDetailTask;

import com.elroro.screen.activity.GenericReportActivity;
import com.elroro.utils.UiUtils;
import com.elroro.vo.TarjetaVO;

import es.caixagalicia.activamovil.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class DetalleComprasEspecialesActivity extends GenericReportActivity {

    private TarjetaVO tarjeta;
    private SpecialPurchase compra;
    private CardImageLoader cardImageLoader;
    private LinearLayout movimientosContainer;
    /**
     * Cached movements; null means not loaded yet. mostrarMovimientosOCargando uses this to choose
     * between redrawing and requesting.
     */
    private ArrayList<CardInvoiceMovement> movimientos;
    private TextView importeTotalView;
    private TextView importePendienteView;
    private TextView plazosView;
    private TextView interesView;
    /**
     * Movement dates arrive as day-month-year with dashes and are shown with slashes.
     */
    private SimpleDateFormat formatoFechaEntrada;
    private SimpleDateFormat formatoFechaSalida;
    private DecimalFormat formatoImporte;
    private View loadingLayout;
    private ImageView tipoTarjetaImage;
    private ImageView chipImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_compras_especiales);

        formatoFechaEntrada = new SimpleDateFormat("dd-MM-yyyy");
        formatoFechaSalida = new SimpleDateFormat("dd/MM/yyyy");

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_detalle_compras_especiales));
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        cardImageLoader = new CardImageLoader(this);
        tarjeta = (TarjetaVO) getIntent().getExtras().get("TARJETA");
        compra = (SpecialPurchase) getIntent().getExtras().getSerializable("COMPRA_ESPECIAL");
        movimientosContainer = (LinearLayout) findViewById(R.id.contenedorMovimientos);
        loadingLayout = findViewById(R.id.loadingLayout);
        tipoTarjetaImage = (ImageView) findViewById(R.id.imgTipoTarjeta);
        chipImage = (ImageView) findViewById(R.id.imgChipTarjeta);
        importeTotalView = (TextView) findViewById(R.id.txtImporteTotal);
        importePendienteView = (TextView) findViewById(R.id.txtImportePendiente);
        plazosView = (TextView) findViewById(R.id.txtNumeroPlazos);
        interesView = (TextView) findViewById(R.id.txtInteresAnual);

        // The summary is filled from the intent's purchase only. A purchase restored later in
        // onPostCreate does not update these fields.
        importeTotalView.setText(compra.getInitialCapital() + " €");
        importePendienteView.setText(compra.getPendingBalance() + " €");
        interesView.setText(compra.getInterestType() + " %");
        plazosView.setText(compra.getPendingTermCount());

        formatoImporte = new DecimalFormat("##,##0.00");

        mostrarDatosTarjeta();
    }

    private void mostrarDatosTarjeta() {
        // Without a card, the alias, available amount and card image keep whatever the layout
        // defines.
        if (tarjeta != null) {
            TextView aliasView = (TextView) findViewById(R.id.txtAliasTarjeta);
            TextView importeDisponibleView = (TextView) findViewById(R.id.txtDisponibleTarjeta);
            UiUtils.setSmallSuffixText(tarjeta.getImporteDisponible() + " " + tarjeta.getMoneda(), importeDisponibleView);

            aliasView.setText(tarjeta.getAlias());

            cargarImagenTarjeta(tarjeta, tipoTarjetaImage, chipImage);
        }
    }

    private void cargarImagenTarjeta(TarjetaVO tarjeta, ImageView cardTypeView, ImageView chipImageView) {
        // The holder wraps the card-type and chip views. The loader also receives the default
        // display's metrics.
        CardViewHolder cardViewHolder = new CardViewHolder(cardTypeView, null, chipImageView);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        cardImageLoader.displayCardImageWithMode(tarjeta, cardViewHolder, null, null, displayMetrics, true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("TARJETA", tarjeta);
        outState.putSerializable("COMPRA_ESPECIAL", compra);
        outState.putSerializable("MOVIMIENTOS", movimientos);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate and before onPostResume. The restored purchase is the one
        // createModelAction sends if the movements must be fetched again.
        if (savedInstanceState != null) {
            tarjeta = (TarjetaVO) savedInstanceState.getSerializable("TARJETA");
            // Puede no haber movimientos guardados si la carga no había terminado
            Collection movimientosGuardados = (Collection) savedInstanceState.getSerializable("MOVIMIENTOS");
            // A null entry means loading had not finished; movimientos then stays null and the
            // next resume fetches it.
            movimientos = movimientosGuardados != null ? new ArrayList(movimientosGuardados) : null;
            compra = (SpecialPurchase) savedInstanceState.getSerializable("COMPRA_ESPECIAL");
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // On every resume the screen is drawn from the cache or reloaded.
        mostrarMovimientosOCargando();
    }

    private void mostrarMovimientosOCargando() {
        if (movimientos != null) {
            rellenarMovimientos();
        } else {
            startReport();
        }
    }

    @Override
    public void startReport() {
        loadingLayout.setVisibility(View.VISIBLE);
        movimientosContainer.setVisibility(View.GONE);
        super.startReport();
    }

    @Override
    protected ModelAction createModelAction() {
        return new SpecialPurchaseDetailTask(compra, this);
    }

    @Override
    public void onResponse(final Object o) {
        // The task result is cast to Vector and copied into an ArrayList, the type that
        // onSaveInstanceState stores.
        movimientos = new ArrayList((Vector) o);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rellenarMovimientos();
            }
        });
    }

    @Override
    public void onResponse(Hashtable hashtable, ModelAction.ScreenAction action) {
        super.onResponse(hashtable, action);
    }

    private void rellenarMovimientos() {
        onReload();
        loadingLayout.setVisibility(View.GONE);
        movimientosContainer.setVisibility(View.VISIBLE);
        // Clears the previous rows so that redrawing on each resume does not duplicate them.
        movimientosContainer.removeAllViews();
        for (CardInvoiceMovement movimiento : movimientos) {
            View movimientoView = getLayoutInflater().inflate(R.layout.movimientos_compras_especiales_cuadro_row, null, false);
            TextView fechaView = (TextView) movimientoView.findViewById(R.id.movimientoFecha);
            TextView importeView = (TextView) movimientoView.findViewById(R.id.movimientoImporte);
            TextView conceptoView = (TextView) movimientoView.findViewById(R.id.movimientoConcepto);
            // If the date does not parse in the input format, the raw invoice date text is shown
            // instead.
            try {
                Date fecha = formatoFechaEntrada.parse(movimiento.getInvoiceDate());
                fechaView.setText(formatoFechaSalida.format(fecha));
            } catch (Exception e) {
                fechaView.setText(movimiento.getInvoiceDate());
            }

            // Amounts are shown as returned, followed by a euro sign.
            importeView.setText(movimiento.getInvoiceAmount() + " €");
            conceptoView.setText(movimiento.getMerchantName());
            movimientosContainer.addView(movimientoView);
        }

    }

    @Override
    protected String getLogTag() {
        return "DetalleComprasEspecialesActivity";
    }
}
