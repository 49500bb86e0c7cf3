/*
 * Screen that lists one kind of investment, chosen by the "tipoListado" int extra: 0 for valores,
 * 1 for funds, 2 for plans. It reads the matching Vector from SessionCache, copies it into an
 * ArrayList of InversionVO, and picks the matching list adapter and title. When there are items,
 * it attaches the adapter to the RecyclerView. When there are none, it calls
 * setSessionExpired(true) instead.
 */
package es.allatro.bancamovil.reports.inversiones.listado;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elroro.screen.activity.GenericReportActivity;
import com.elroro.vo.InversionVO;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.vo.FundPlan;
import es.allatro.bancamovil.vo.InvestmentFund;

import java.util.ArrayList;
import java.util.Vector;

import activa.model.ModelAction;
import app.session.SessionCache;

public class ListadoInversionesActivity extends GenericReportActivity {

    private RecyclerView recyclerView;
    /**
     * Assigned only when there are items to show.
     */
    private RecyclerView.LayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listado_inversiones);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The intent must carry extras; if tipoListado is absent, Bundle.getInt returns 0 and the
        // valores list is shown.
        int listadoSeleccionado = getIntent().getExtras().getInt("tipoListado");

        SessionCache cache = SessionCache.getInstance();

        int headerText;
        RecyclerView.Adapter adapter = null;

        switch (listadoSeleccionado) {
            case 0:
                headerText = R.string.inversiones_header_valores;
                // Each branch copies the cached Vector into a new ArrayList for the adapter; a
                // null Vector yields an empty list.
                Vector<InversionVO> valores = cache.getProducts();
                ArrayList<InversionVO> valoresProducts = new ArrayList<>();
                if (valores != null) {
                    for (InversionVO product : valores) {
                        valoresProducts.add(product);
                    }
                }
                adapter = new ValoresListadoAdapter(this, valoresProducts);
                break;
            case 1:
                headerText = R.string.inversiones_header_fondos;
                // The funds come from getScheduledPayments, typed as InvestmentFund, and addAll
                // widens them to InversionVO.
                Vector<InvestmentFund> fondos = cache.getScheduledPayments();
                ArrayList<InversionVO> fondosProducts = new ArrayList<>();
                if (fondos != null) {
                    fondosProducts.addAll(fondos);
                }
                adapter = new FondosListadoAdapter(this, fondosProducts);
                break;
            case 2:
                headerText = R.string.inversiones_header_planes;
                Vector<FundPlan> planes = cache.getTransferTemplates();
                ArrayList<InversionVO> planesProducts = new ArrayList<>();
                if (planes != null) {
                    planesProducts.addAll(planes);
                }
                adapter = new PlanesListadoAdapter(this, planesProducts);
                break;
            // Any other value keeps the generic title and creates no adapter.
            default:
                headerText = R.string.title_activity_listado_inversiones;
        }

        // The title goes on the support action bar when one is set, otherwise on the window.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(headerText));
        } else {
            setTitle(headerText);
        }

        //Ponemos un layout manager tipo linear
        if (adapter.getItemCount() > 0) {
            // Example: a cached Vector of three funds gives an item count of 3, so the list is
            // attached with a vertical LinearLayoutManager.
            recyclerView = findViewById(R.id.recyclerViewMainCcontainer);
            recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
        } else {
            // With no items, including a null cache entry, the activity is flagged through
            // setSessionExpired(true).
            setSessionExpired(true);
        }
    }

    /**
     * No action associated to this component
     *
     * @return null
     */
    @Override
    protected ModelAction createModelAction() {
        return null;
    }

    @Override
    protected String getLogTag() {
        return "ListadoInversionesActivity";
    }


}
