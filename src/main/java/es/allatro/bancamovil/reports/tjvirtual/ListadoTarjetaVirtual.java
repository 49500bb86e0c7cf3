/*
 * Lists the virtual cards of one physical card, in pages, using a VirtualCardFilter from the
 * intent or from saved state. Every onResume looks the card up again in SessionCache and reloads
 * from the first page, and scrolling to the end fetches following pages while a continuation key
 * remains. createModelAction writes continuationKey into the filter as its more-reference, and
 * that field then decides whether a response replaces or appends rows. A search fragment shares
 * the same filter through getFilter and asks for a reload when confirmed, and the new-card FAB
 * shows only when creation is allowed and the search panel is closed.
 */
package es.allatro.bancamovil.reports.tjvirtual;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elroro.screen.activity.GenericReportActivity;
import com.elroro.vo.Card;
import com.elroro.vo.TarjetaVO;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import es.caixagalicia.activamovil.R;

import activa.model.ModelAction;
import app.callback.ResponseListener;
import app.controller.SessionController;
import app.log.DebugLog;
import app.menu.EndlessScrollListener;
import app.menu.ProductMenuController;
import app.navigation.VirtualCardNewActivityAction;
import app.session.SessionCache;
import app.virtualcard.VirtualCardSearchFragment;
import virtualcard.VirtualCardFilter;
import virtualcard.VirtualCardListRequest;
import virtualcard.VirtualCardListResult;

public class ListadoTarjetaVirtual extends GenericReportActivity
        implements ResponseListener, VirtualCardSearchFragment.SearchListener,
        EndlessScrollListener.LoadMoreListener {

    private static String TAG = "ListadoTarjetaVirtual";

    private RelativeLayout noResultsContainer;
    private RecyclerView cardList;
    private FloatingActionButton newCardFab;
    private FrameLayout fragmentContainer;

    TarjetaVirtualAdapter cardAdapter;

    /**
     * Shared by reference with the search fragment through getFilter, and saved in
     * onSaveInstanceState so a recreated activity keeps it.
     */
    private VirtualCardFilter params;
    boolean canCreate;
    /**
     * Key for the next page; null means the first page is requested next or no more pages remain.
     */
    private String continuationKey;
    /**
     * Chooses the empty-state text; "" selects the generic "no cards" title and message.
     */
    private String statusFilter = "ACTIVA";

    private TextView titleText;
    private TextView messageText;

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        DebugLog.info(getLogTag(),"onSaveInstanceState");
        outState.putSerializable("params",params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(es.caixagalicia.activamovil.R.layout.activity_listado_tarjeta_virtual);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(es.caixagalicia.activamovil.R.string.title_ListadoTarjetaVirtual));
        } else {
            setTitle(es.caixagalicia.activamovil.R.string.title_ListadoTarjetaVirtual);
        }

        newCardFab =
                (FloatingActionButton) findViewById(R.id.fab);
        newCardFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNewCard();
            }
        });

        noResultsContainer = (RelativeLayout) findViewById(R.id.relativeLayoutNoResultsContainer);

        titleText = (TextView) findViewById(R.id.tv_tjvirtual_titulo);
        messageText = (TextView) findViewById(R.id.tv_tjvirtual_texto);

        cardList = (RecyclerView) findViewById(R.id.recyclerViewVCardList);

        if (savedInstanceState != null && savedInstanceState.containsKey("params")) {
            params = (VirtualCardFilter) savedInstanceState.getSerializable("params");
            // The status filter is restored from the saved filter rather than reset to "ACTIVA".
            statusFilter = params.getStatus();
        } else {
            params = (VirtualCardFilter)
                    getIntent().getExtras().get("params");
        }
        canCreate = false;
        if(params!=null && params.getCard()!=null){
            // Creation is allowed only when the physical card permits the "TjVirtualAltaTarjeta"
            // operation.
            canCreate = params.getCard().canMakeOperation("TjVirtualAltaTarjeta");
        }

        final TextView buttonNewCard = (TextView) findViewById(R.id.textviewNuevaTarjeta);
        buttonNewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNewCard();
            }
        });

         cardAdapter = new TarjetaVirtualAdapter(this, newCardFab);

        // Shows the card's cached virtual cards straight away, before the first network load
        // replaces them.
        cardAdapter.replaceItems(params.getCard(),params.getCard().getVirtuales());

        LinearLayoutManager llm = new LinearLayoutManager(this);
        cardList.setLayoutManager(llm);
        cardList.setAdapter(cardAdapter);
        cardList.addOnScrollListener(new EndlessScrollListener(cardList, llm, 1, this));

        fragmentContainer = (FrameLayout) findViewById(R.id.frame_container);

    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshCards();
    }

    /**Actualiza el registro en la sesión para recuperar las tarjetas*/
    private void refreshCards(){
        // Swaps the filter's card for the one SessionCache returns for it, then defaults a missing
        // status to "ACTIVA".
        TarjetaVO card = SessionCache.getInstance().findCardFor(params.getCard());
        params.setCard(card);
        if(params.getStatus()==null){
            params.setStatus("ACTIVA");
        }
        loadCards();
    }

    public void openNewCard(){
        if(SessionController.attach(this).getForceLogout()){
            ProductMenuController.showReadOnlyMessage(this);
        } else {
            VirtualCardNewActivityAction act =
                    new VirtualCardNewActivityAction(this,params.getCard());
            act.launch();
        }
    }

    private void loadCards() {
        // Clearing the key makes createModelAction send no more-reference, so the response
        // replaces the list.
        continuationKey = null;
        onLoadingStarted();
        startReport();
    }

    /**
     * Like loadCards, but keeps continuationKey. Which page is requested depends only on continuationKey at the
     * moment createAction runs.
     */
    private void fetchNextPage(){
        onLoadingStarted();
        startReport();
    }

    @Override
    public void onResponse(Object data) {

        final VirtualCardListResult result = (VirtualCardListResult) data;

        // A null or empty more-reference both mean there is no further page.
        if ((result.getMoreReference() != null) && !result.getMoreReference().isEmpty()) {
            continuationKey = result.getMoreReference();
        } else {
            continuationKey = null;
        }

        for (Card nfo: result.getCards()){
            DebugLog.info(getLogTag(),"Recuperado " + nfo.getAlias() + "/" + nfo.getStatus());
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                onReload();

                // Uses the more-reference sent with this request, not the key just read from the
                // response. First load: null, so rows are replaced; if the response carries "X",
                // the next onLoadMore sends "X" and those rows are appended.
                if (params.getMoreReference() == null || params.getMoreReference().isEmpty()) {
                    cardAdapter.replaceItems(result.getFilter().getCard(), result.getCards());
                } else {
                    cardAdapter.addItems(result.getFilter().getCard(), result.getCards());
                }

                // Checks only the cards of this response, so an empty following page also shows
                // the empty state.
                if (result.getCards().isEmpty()) {
                    showEmptyState();
                } else {
                    showCardList();
                }
            }
        });
    }

    @Override
    protected ModelAction createModelAction() {

        params.setMoreReference(continuationKey);

        return new VirtualCardListRequest(params,this);
    }

    private void showEmptyState(){

        noResultsContainer.setVisibility(View.VISIBLE);
        cardList.setVisibility(View.GONE);
        newCardFab.setVisibility(View.GONE);

        // Statuses other than the five listed leave the title and message texts as they were.
        switch (statusFilter) {
            case "ACTIVA" :
                titleText.setVisibility(View.GONE);
                messageText.setText(getString(R.string.tarjetas_virtuales_titulo_Activa));
                break;
            case "CANCELADA" :
                titleText.setVisibility(View.GONE);
                messageText.setText(getString(R.string.tarjetas_virtuales_titulo_Cancelada));
                break;
            case "CADUCADA" :
                titleText.setVisibility(View.GONE);
                messageText.setText(getString(R.string.tarjetas_virtuales_titulo_Caducada));
                break;
            case "REALIZADA" :
                titleText.setVisibility(View.GONE);
                messageText.setText(getString(R.string.tarjetas_virtuales_titulo_Realizada));
                break;
            case "":
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(getString(R.string.tj_virtuales_no_dispones));
                messageText.setText(getString(R.string.tj_virtuales_no_has_creado));
                break;
            default:
                break;
        }
    }

    private void showCardList(){

        noResultsContainer.setVisibility(View.GONE);
        cardList.setVisibility(View.VISIBLE);
        updateNewCardFab();
    }

    public void hideNewCardFab() {
        newCardFab.setVisibility(View.GONE);
    }

    /**
     * The FAB is hidden while the search frame is visible, whatever canCreate says.
     */
    private void updateNewCardFab(){
        if(fragmentContainer.getVisibility()==View.GONE){
            if(canCreate){
                newCardFab.setVisibility(View.VISIBLE);
            } else {
                newCardFab.setVisibility(View.GONE);
            }
        } else {
            newCardFab.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore() {
        // Skipped while a request runs, and a null key means the last page was reached.
        if (!isLoading()) {
            DebugLog.info(TAG, "pedirMas");
            if (continuationKey != null) {
                fetchNextPage();
            }
        }
    }

    private void showSearch() {

        // A new fragment is added on every menu search tap, each under the "busqueda" tag.
        VirtualCardSearchFragment fragment = new VirtualCardSearchFragment();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frame_container, fragment, "busqueda");
        transaction.commit();

        showCardList();

        fragmentContainer.setVisibility(View.VISIBLE);
        newCardFab.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.toxo_buscar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.menu_buscar:
                showSearch();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onSearchConfirmed() {
        // Reloads from the first page with the filter as the search fragment left it.
        loadCards();
    }

    @Override
    public VirtualCardFilter getFilter() {
        return params;
    }

    @Override
    public void onSearchCancelled() {
        fragmentContainer.setVisibility(View.GONE);
        updateNewCardFab();

    }

    public String getStatusFilter() {
        return statusFilter;
    }

    public void setStatusFilter(String statusFilter) {
        this.statusFilter = statusFilter;
        // Any non-empty status starts paging over; setting "" keeps the current key.
        if (!"".equals(statusFilter)) {
            continuationKey = null;
        }
    }

}
