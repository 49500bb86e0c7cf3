/*
 * Fragment that shows the user's emitted transfer records in a paged, date-sorted list with a
 * search button and a new-record button. The first load runs once, after the activity is created
 * and the search parameters from the arguments are applied through setSearchParams. That queues a
 * PuntualOteeModelAction, whose result comes back through onResponse. onResponse posts
 * onDataLoaded to the handler, which fills or extends the adapter and records hasMore and
 * pageOffset. Scrolling near the end calls loadMoreItems, which reuses searchParams at the new
 * position with loadingMore set, so the next response is appended instead of replacing the list.
 */
package app.investment.otee;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.vo.TransferRecord;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import activa.model.ModelAction;
import activa.model.ModelActionQueue;
import app.banking.AccountSearchParams;
import app.banking.OptionList;
import app.callback.ResponseListener;
import app.log.DebugLog;
import app.brabera.adapter.EmitedOteeSectionedAdapter;
import app.brabera.listener.OteeDataListener;
import app.ote.PuntualOteeModelAction;

public class EmittedOteesFragment extends Fragment implements ResponseListener, OteeDataListener {

    private final String logTag = "FragmentOteesEmitidas";

    // Containers
    private EmittedOteesListener listener;
    private FloatingActionButton searchButton;
    private View contentView;
    /**
     * Footer spinner shown only while a follow-up page is loading.
     */
    private View loadingView;
    /**
     * Full-area loading indicator toggled by showLoading and hideLoading.
     */
    private LinearLayout loadingLayout;
    private View emptyView;
    private View rootView;
    private RecyclerView listView;

    /**
     * Reads the parameters stored under "parametros" by newInstance; a fragment created without
     * arguments fails here.
     */
    public AccountSearchParams getSearchParams() {
        return (AccountSearchParams)getArguments().getSerializable("parametros");
    }

    public boolean isReadOnly() {
        return getArguments().getBoolean("read_only");
    }

    /**
     * True while the hide animation runs, so a later scroll-down does not restart it.
     */
    private boolean fabAnimating = false;

    // Interpolator for "sticky" scroll animation
    private static final Interpolator buttonInterpolator = new FastOutSlowInInterpolator();

    // Transfer items data model
    private Vector<TransferRecord> items = new Vector<TransferRecord>();

    // Event handler
    private Handler handler = new Handler();

    /**
     * Copied from the arguments in onActivityCreated and passed to the adapter when the first page
     * is built.
     */
    private boolean readOnly = false;

    // Fragment state
    private boolean hasMore = false;
    /**
     * Number of rows received so far; used as the search position for the next page.
     */
    private int pageOffset = 0;
    /**
     * Set by loadMoreItems and cleared when that page arrives or fails; it decides whether a
     * response is appended or replaces the list.
     */
    private boolean loadingMore = false;
    /**
     * Together with activityCreated, makes the initial search run once, whichever of
     * onActivityCreated or setUserVisibleHint reaches it first.
     */
    private boolean dataLoaded = false;
    private boolean activityCreated = false;

    public EmittedOteesFragment() {
    }

    /**
     * Stores the search parameters and read-only flag in the arguments bundle, so the system can
     * recreate the fragment with them.
     */
    public static EmittedOteesFragment newInstance(AccountSearchParams params, boolean readOnly) {
        Bundle args = new Bundle();
        args.putSerializable("parametros", params);
        args.putBoolean("read_only", readOnly);
        EmittedOteesFragment fragment = new EmittedOteesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hides the new-record button in read-only mode and shows it otherwise.
     */
    private void updateNewButtonVisibility() {
        if(getArguments().getBoolean("read_only")) {
            rootView.findViewById(R.id.newOtee).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.newOtee).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Comunicacion con la actividad contenedora
     */
    public interface EmittedOteesListener {

        void openNewOtee(boolean direct);

        void openSearchFragment(View searchButton);

        void onError(Hashtable data, ModelAction.ScreenAction type);

        void onItemClick(String cif, String name, String phone, TransferRecord record);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement EmittedOteesListener; any other host makes attach fail
        // with a ClassCastException.
        try {
            listener = (EmittedOteesListener) context;

        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement FragmentOteesEmitidasInterface");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        DebugLog.info(logTag, "onCreateView");

        // Infla la vista para este fragmento
        rootView = inflater.inflate(R.layout.fragment_emited_otees, container, false);
        loadingView = rootView.findViewById(R.id.listLoading);
        loadingView.setVisibility(View.GONE);
        loadingLayout = rootView.findViewById(R.id.loadingData);

        // Init search button
        searchButton = rootView.findViewById(R.id.buscarOtee);
        // The listener is set in onAttach, which runs before onCreateView, so the search button is
        // normally wired.
        if (listener != null) {
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.openSearchFragment(searchButton);
                }
            });
        }

        emptyView = rootView.findViewById(R.id.emptyView);

        listView = rootView.findViewById(R.id.list);
        contentView = rootView.findViewById(R.id.contentView);

        // The click handler is set first, then the button's visibility is set from the read-only
        // argument.
        setupNewButton();
        updateNewButtonVisibility();

        return rootView;
    }

    public void setupNewButton() {
        rootView.findViewById(R.id.newOtee).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.openNewOtee(false);
            }
        });
    }

    /**
     * Launch new page async request
     */
    private void loadMoreItems() {
        // Skips the request when there are no more pages or a page is already in flight, so rapid
        // scroll events queue at most one request.
        if (hasMore && !loadingMore) {
            loadingMore = true;
            // The next page starts at the count of rows already received.
            searchParams.setPosition(pageOffset);

            DebugLog.info(logTag, "loadMoreItems ["
                    + searchParams.getAccount().getNumeroCuenta() + "] ["
                    + searchParams.getPosition() + "]");

            loadingView.setVisibility(View.VISIBLE);
            performSearch();
        }
    }

    /**
     * Whether view is attached to window. Required for threaded updates.
     * @return False if the view has been detached or is being removed
     */
    private boolean isViewAttached() {
        return !isDetached() && !isRemoving() && rootView != null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DebugLog.info(logTag, "onActivityCreated");
        // The full loading indicator is shown until the first response reaches hideLoading.
        showLoading();

        // RecyclerView layout manager
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(layoutManager);

        // Scroll view config, floating action button
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int previousFirstVisible;
            // The next page is requested once the user is within five rows of the end.
            private int visibleThreshold = 5;
            int firstVisible;
            int visibleCount;
            int totalCount;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Load more data
                visibleCount = listView.getChildCount();
                totalCount = layoutManager.getItemCount();
                firstVisible = layoutManager.findFirstVisibleItemPosition();
                // Example: with 20 items, 8 children on screen, and the first visible at 7, 20 - 8
                // = 12 is not more than 7 + 5 = 12, so loading starts.
                if (totalCount - visibleCount <= (firstVisible + visibleThreshold)) {
                    if (hasMore) {
                        // Scroll down: load more content
                        loadMoreItems();
                    }
                }
                // Animate fab, concurrent events
                if (previousFirstVisible < firstVisible) {
                    // Hiding is skipped while a hide animation is already running; showing on
                    // scroll-up always runs and replaces the hide animation.
                    if (!fabAnimating) {
                        // Scroll down
                        hideFab();
                    }
                }
                if (previousFirstVisible > firstVisible) {
                    // Scroll up
                    showFab();
                }
                previousFirstVisible = firstVisible;
            }
        });

        // The flag must be set before loadInitialData, since that method does nothing while it is
        // false.
        activityCreated = true;
        loadInitialData();
        readOnly = isReadOnly();
    }

    public void onDataLoaded(Vector processedResult, boolean hasMore, int offset) {
        if (isViewAttached()) {
            try {
                // Both values come from the response and decide whether scrolling triggers another
                // page and where it starts.
                this.hasMore = hasMore;
                this.pageOffset = offset;
                // A follow-up page is merged into the full list, which is sorted again, and the
                // existing adapter is cleared and refilled with it.
                if (loadingMore) {
                    // Append elements
                    items.addAll(processedResult);
                    // Resort
                    Collections.sort(items, getDateComparator());
                    // Forward data to adapter, update view
                    EmitedOteeSectionedAdapter adapter = (EmitedOteeSectionedAdapter)listView.getAdapter();
                    adapter.clear();
                    adapter.addItems(items);
                    adapter.notifyDataSetChanged();

                    loadingMore = false;
                    loadingView.setVisibility(View.GONE);
                } else {
                    // First page
                    items = processedResult;
                    // Transfer items sort by date, desc
                    Collections.sort(items, getDateComparator());
                    // Prepare list adapter
                    EmitedOteeSectionedAdapter adapter = EmitedOteeSectionedAdapter.create(
                            getActivity(),
                            processedResult, readOnly, this);
                    // First page: the received vector becomes the item list and is passed, already
                    // sorted, to a new adapter that replaces any previous one.
                    listView.invalidate();
                    listView.setAdapter(adapter);
                }
                // Data changed,update fragment
                DebugLog.info(logTag, "Se han actualizado los datos...");
                // Also runs after an appended page, so the empty and content views follow the
                // adapter's new count.
                hideLoading();
            }catch(IllegalStateException ise){
                DebugLog.error(logTag,"IllegalStateException onDataChanged: "+ise.getMessage());
            }
        }
    }

    /**
     * Ejecutamos la consulta
     */
    private void performSearch() {
        // Check state
        if (isResumed()) DebugLog.info("FragmentOteesEmitidas", "Estoy en estado resumido");
        if (isAdded()) DebugLog.info("FragmentOteesEmitidas","Estoy en estado agregado");
        DebugLog.error(logTag, "performSearch...");
        DebugLog.debugWithTag(logTag, "Realizamos la búsqueda.....");
        // For follow-up pages, the footer spinner is used instead, and the list stays visible.
        if (!loadingMore) showLoading();
        // The fragment is the action's callback, so the outcome comes back through one of the two
        // onResponse methods.
        PuntualOteeModelAction currentAction = new PuntualOteeModelAction(searchParams,this);
        ModelActionQueue.getInstance().append(currentAction);
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        try {
            // Before the first adapter is set, getAdapter returns null; the exception is logged,
            // and the views stay as showLoading left them.
            int size = listView.getAdapter().getItemCount();
            emptyView.setVisibility( size == 0 ? View.VISIBLE : View.GONE );
            contentView.setVisibility( size != 0 ? View.VISIBLE : View.GONE );
        } catch(NullPointerException npe) {
            DebugLog.error(logTag, "hideGauge error " + npe.getMessage());
        }
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onResponse(final Object response) {
        DebugLog.debugWithTag(logTag, "onSuccessProcessData");
        // Posting runs the update on the handler's looper, which is the thread that built the
        // fragment. The attachment check is repeated inside, because the view may be gone by the
        // time it runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isViewAttached()) {
                    // Example: a first page of 20 rows gives an offset of 0 + 20 = 20; a following
                    // page of 15 rows gives 20 + 15 = 35.
                    OptionList transfers = (OptionList) response;
                    // isEnabled is read as "more pages", and the rows received so far become the
                    // next offset.
                    onDataLoaded(transfers.getItems(), transfers.isEnabled(),
                            (loadingMore ? pageOffset : 0) + transfers.getItems().size());
                }
            }
        });
    }

    @Override
    public void onResponse(Hashtable data, ModelAction.ScreenAction type) {
        DebugLog.debugWithTag(logTag, "onErrorProcessData");
        // Errors go straight to the host; a failed follow-up page also clears the footer spinner.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only a follow-up page is unwound here; a failed first search leaves the full
                // loading indicator as it was.
                if (loadingMore) {
                    loadingMore = false;
                    if (isViewAttached()) loadingView.setVisibility(View.GONE);
                }
            }
        });
        // This call runs at once on the calling thread, before the posted cleanup.
        listener.onError(data, type);
    }

    public void setSearchParams(AccountSearchParams params) {
        // A new search runs only for the first parameters or for parameters that do not match the
        // current ones, so re-applying the same parameters does not reload.
        if(searchParams == null || !searchParams.matches(params)) {
            searchParams = params;
            performSearch();
        }
    }

    /**
     * Holds the current search; loadMoreItems changes its position in place for paging.
     */
    private AccountSearchParams searchParams;

    // Emitidas item click
    @Override
    public void onOteeSelected(String cif, String nombre, String movil, Object item) {
        // The clicked item is cast to TransferRecord before it is passed to the host.
        if (listener!=null)listener.onItemClick(cif, nombre, movil,(TransferRecord)item);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Same one-time guard as loadInitialData; a visibility change before onActivityCreated
        // does nothing.
        if (!dataLoaded && activityCreated) {
            setSearchParams(getSearchParams());
            dataLoaded = true;
        }
    }

    private void loadInitialData() {
        if (!dataLoaded && activityCreated) {
            setSearchParams(getSearchParams());
            dataLoaded = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Animate Fab in
    private void showFab() {
        // The view is made visible before scaling back to full size, since the hide animation
        // leaves it GONE.
        searchButton.setVisibility(View.VISIBLE);
        ViewCompat.animate(searchButton).scaleX(1.0F)
                .scaleY(1.0F).alpha(1.0F).setInterpolator(buttonInterpolator).withLayer()
                .setListener((ViewPropertyAnimatorListener) null).start();
    }

    // Animate Fab out
    private void hideFab() {
        // The listener raises fabAnimating on start and lowers it on end and cancel; the end also
        // sets the view to GONE.
        ViewCompat.animate(searchButton).scaleX(0.0F)
                .scaleY(0.0F).alpha(0.0F).setInterpolator(buttonInterpolator).withLayer()
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                        // Set on start, so the scroll listener sees the animation as running until
                        // it ends or is cancelled.
                        fabAnimating = true;
                    }
                    @Override
                    public void onAnimationCancel(View view) {
                        fabAnimating = false;
                    }
                    @Override
                    public void onAnimationEnd(View view) {
                        fabAnimating = false;
                        view.setVisibility(View.GONE);
                    }
                }).start();
    }

    /**
     * Sort by date, newest first; a record without date goes before the other one
     * @return A date comparator
     */
    private Comparator<TransferRecord> getDateComparator() {
        return new Comparator<TransferRecord>() {
            @Override
            public int compare(TransferRecord rec1, TransferRecord rec2) {
                Date t1 = rec1.getTimestampDate();
                Date t2 = rec2.getTimestampDate();
                // A record without a date sorts before a dated one, and two undated records
                // compare equal.
                if (t1 == null)
                    return t2 == null ? 0 : -1;
                if (t2 == null)
                    return 1;
                long millis2 = t2 != null ? t2.getTime() : 0;
                long millis1 = t1 != null ? t1.getTime() : 0;
                // Example: rec1 at 1000 ms and rec2 at 3000 ms give diff 2000, a positive value,
                // so the newer rec2 comes first.
                long diff = millis2 - millis1;
                // The difference is clamped to the int range, because two dates more than about
                // 24.8 days apart exceed Integer.MAX_VALUE milliseconds, and a plain cast could
                // flip the sign.
                return diff > 0 ? ((diff > Integer.MAX_VALUE) ? Integer.MAX_VALUE : (int)diff) : ((diff < Integer.MIN_VALUE) ? Integer.MIN_VALUE : (int)diff);
            }
        };
    }
}
