package com.lanvoto.segurosonoff.contratacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvoto.R;
import insurance.InsuranceBankTest;
import insurance.vo.BaseProduct;
import insurance.vo.InsuranceBannerOnOff;
import insurance.vo.InsuranceProduct;
import insurance.viewholder.SegurosYZalbeTecAdapter;
import insurance.viewholder.SegurosYZalbeTecViewHolder;
import kotlin.Unit;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * On/off insurance: hiring the insurance list's offer, whose price the bank gives in cents,
 * through its steps (start and the flat rate's, each listing the bank's benefits and
 * opening its "saber más" address, paying account picked from the accounts' sheet across the screen)
 * to the summary, which shows that price and, for a customer without a flat rate, no flat
 * rate conditions, and hands the bank's conditions of the insurance to the PDF viewer.
 */
public class ContratacionSegurosOnOffActivityTest extends InsuranceBankTest {

    @Test
    public void hiringTheListsOfferAddsAnOnOffPolicyPaidFromTheChosenAccount() throws Exception {
        View banner = shown(insuranceList(), R.id.cl_banner_onoff);
        assertEquals("95", ((TextView) banner.findViewById(R.id.tv_cuota_decimal)).getText().toString());
        banner.performClick(); // fetches the hiring texts, then opens the hiring screen
        until(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent started = shadowOf(home).getNextStartedActivity();
        ContratacionSegurosOnOffActivity hiring = Robolectric.buildActivity(ContratacionSegurosOnOffActivity.class, started).setup().get();

        assertStep(hiring, "Pagas solo los dias que lo activas", "Saber mas del seguro de moto", "https://www.example.com/seguros/moto-onoff"); // the offer's
        hiring.findViewById(R.id.tv_boton_continuar).performClick();
        until(() -> shown(hiring) instanceof SegurosOnOffZalbeTecContratacionFragment);
        assertStep(hiring, "Una sola cuota", "Mas ventajas", "https://www.example.com/tarifaplana"); // the flat rate's
        ((Fragment) shown(hiring)).getView().findViewById(R.id.tv_boton_continuar).performClick();
        until(() -> shown(hiring) instanceof SegurosOnOff_SeleccionCuenta_Fragment);
        View account = ((Fragment) shown(hiring)).getView();
        pickTheAccountInTheSheet(hiring, account);
        account.findViewById(R.id.boton_continuar).performClick();
        until(() -> shown(hiring) instanceof ResumenContratacionFragment && hiring.findViewById(R.id.sw_informacion_legal_seguro) != null);
        View summary = ((Fragment) shown(hiring)).getView();
        assertEquals("95", ((TextView) summary.findViewById(R.id.tv_cuota_decimal)).getText().toString());
        assertNull(shown(summary, R.id.sw_informacion_legal_zalbetec));
        RecyclerView documents = summary.findViewById(R.id.rvDocumentos_seguro);
        until(() -> documents.getChildCount() == 1);
        documents.getChildAt(0).performClick(); // "Condiciones del seguro", downloaded from the bank
        until(() -> shadowOf(hiring).peekNextStartedActivity() != null);
        assertEquals("application/pdf", shadowOf(hiring).getNextStartedActivity().getType());
        String pdf = new String(Files.readAllBytes(new File(hiring.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "document.pdf").toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("(Condiciones del seguro)"));
        hiring.findViewById(R.id.sw_informacion_legal_seguro).performClick();
        hiring.findViewById(R.id.tv_boton_continuar).performClick();
        until(hiring::isFinishing);

        loadThePolicies();
        InsuranceProduct hired = null;
        for (BaseProduct b : position.getInsuranceItems()) {
            if (b.getNuc().startsWith("ONOFF")) hired = (InsuranceProduct) b;
        }
        assertTrue(hired.isOnOffEnabled());
        assertEquals("ES7620800000761234567890", hired.getIban());

        // a car offer's banner with its own picture, bound again and again as a scroll does, starts no image loader of its own
        Hashtable<String, Object> car = new Hashtable<>(Map.of("TITULO", "Seguro de coche", "URL_BANNER_CLARO", "http://127.0.0.1/banner-auto.png"));
        SegurosYZalbeTecAdapter rows = new SegurosYZalbeTecAdapter(home, new ArrayList<>(List.of(new InsuranceBannerOnOff(car, 7))), new ArrayList<>(),
                ad -> { }, () -> { }, ad -> { }, (policy, at) -> Unit.INSTANCE);
        SegurosYZalbeTecViewHolder row = rows.createViewHolder(new FrameLayout(home), rows.getItemViewType(0));
        long loaders = imageLoaders();
        for (int i = 0; i < 3; i++) rows.bindViewHolder(row, 0);
        assertEquals(loaders, imageLoaders());
    }

    private static long imageLoaders() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> "Picasso-Dispatcher".equals(t.getName())).count();
    }

    /**
     * The shown step's benefits list lays out the bank's two benefits, the first one's title first,
     * and its "saber más" shows the bank's text and opens the bank's address in the browser.
     */
    private static void assertStep(ContratacionSegurosOnOffActivity hiring, String first, String saberMas, String url) throws InterruptedException {
        RecyclerView benefits = ((Fragment) shown(hiring)).getView().findViewById(R.id.rv_listadoBeneficios);
        until(() -> benefits.getChildCount() == 2);
        assertEquals(first, ((TextView) benefits.getChildAt(0).findViewById(R.id.tv_beneficio_titulo)).getText().toString());
        TextView more = ((Fragment) shown(hiring)).getView().findViewById(R.id.tv_saber_mas);
        assertEquals(saberMas, more.getText().toString());
        more.performClick();
        Intent browser = shadowOf(hiring).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
    }

    private static Object shown(ContratacionSegurosOnOffActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }
}
