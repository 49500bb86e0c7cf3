/*
 * Fragment that lists periodic transfers for a set of search parameters, loading them page by page
 * through a queued model action. The first search runs once, after onActivityCreated marks the
 * fragment ready. After that, setSearchParams sends a request only when the parameters differ from
 * the current ones. Responses are posted through handler to showOtees. It either replaces the list
 * with a new adapter or, when a page request is pending, appends, resorts newest first and refills
 * the existing adapter. Scrolling near the end requests the next page, and the scroll direction
 * hides or shows the search button.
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

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import activa.model.ModelAction;
import activa.model.ModelActionQueue;

import app.banking.AccountSearchParams;
import app.banking.OptionList;
import app.callback.ResponseListener;
import app.log.DebugLog;
import app.ote.PeriodicOteeModelAction;
import app.brabera.adapter.PeriodicOteeSectionedAdapter;
import app.brabera.listener.OteeDataListener;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.vo.PeriodicTransfer;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class OteePeriodicFragment extends Fragment implements ResponseListener, OteeDataListener {
    private static final Interpolator interpolator = new FastOutSlowInInterpolator();
    private final String TAG = "FragmentOteesPeriodicas";
    /**
     * Guards the first search so it runs only once.
     */
    private boolean initialized = false;
    /**
     * Set in onActivityCreated, after the layout manager and scroll listener exist; no search
     * starts before it.
     */
    private boolean ready = false;
    /**
     * The full list behind the adapter; each page is appended here and the list is resorted
     * afterwards.
     */
    private Vector<PeriodicTransfer> otees = new Vector<PeriodicTransfer>();
    private OteeFragmentListener listener;

    private FloatingActionButton searchButton;
    private View emptyView;
    private View contentView;
    private View listLoadingView;

    private RecyclerView rv;
    private LinearLayout loadingLayout;
    private Handler handler = new Handler();

    private boolean readOnly = false;
    /**
     * hasMore comes from the last response and permits further page requests.
     */
    private boolean hasMore = false;
    private boolean requested = false;
    /**
     * Position sent with the next page request. It is advanced by the size of each response.
     */
    private int page = 0;
    /**
     * The current search, replaced by setSearchParams; loadNextPage writes the page position into
     * it before each page request.
     */
    private AccountSearchParams searchParams;
    private View rootView;
    /**
     * True only while the search button's hide animation runs, so further downward scrolls don't
     * restart it.
     */
    private boolean loadingMore = false;

    /**
     * Arguments live in the bundle, so getSearchParams and isReadOnly can read them back after the
     * fragment is recreated; both expect the fragment to be built through this method.
     */
    public static OteePeriodicFragment newInstance(AccountSearchParams searchParams, boolean readOnly) {
        Bundle args = new Bundle();
        args.putSerializable("parametros", searchParams);
        args.putBoolean("read_only", readOnly);
        OteePeriodicFragment fragment = new OteePeriodicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public AccountSearchParams getSearchParams() {
        return (AccountSearchParams) getArguments().getSerializable("parametros");
    }

    public boolean isReadOnly() {
        return getArguments().getBoolean("read_only");
    }

    /**
     * Read-only fragments hide the new-transfer button.
     */
    private void updateNewOteeVisibility() {
        boolean readOnly = getArguments().getBoolean("read_only");
        if (readOnly) {
            rootView.findViewById(R.id.newOtee).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.newOtee).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement OteeFragmentListener; otherwise attaching fails with a
        // ClassCastException.
        try {
            listener = (OteeFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement FragmentOteesEmitidasInterface");
        }
    }

    public OteePeriodicFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_emited_otees, container, false);

        listLoadingView = rootView.findViewById(R.id.listLoading);
        listLoadingView.setVisibility(View.GONE);

        loadingLayout = rootView.findViewById(R.id.loadingData);

        searchButton = rootView.findViewById(R.id.buscarOtee);
        // onAttach runs before onCreateView, so the listener is normally set by now; if it is
        // null, the search button gets no handler.
        if (listener != null) {
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.openSearchFragment(searchButton);
                }
            });
        }

        rv = rootView.findViewById(R.id.list);
        emptyView = rootView.findViewById(R.id.emptyView);
        contentView = rootView.findViewById(R.id.contentView);
        setupNewOteeButton();
        updateNewOteeVisibility();
        return rootView;
    }

    public void setupNewOteeButton() {
        rootView.findViewById(R.id.newOtee)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Relies on the host stored in onAttach.
                        listener.openNewOtee(true);
                    }
                });
    }

    private void loadNextPage() {
        // Only one page request runs at a time: requested stays true until a page response or an
        // error clears it, and the stored page becomes the request position.
        if (hasMore && !requested) {
            requested = true;
            searchParams.setPosition(page);
            listLoadingView.setVisibility(View.VISIBLE);
            sendRequest();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading layout stays up until the first response reaches updateEmptyState.
        showLoading();

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(layoutManager);

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int previousFirstVisible;
            int visibleThreshold = 5;
            int visibleCount;
            int itemCount;
            int firstVisible;

            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                visibleCount = rv.getChildCount();
                itemCount = layoutManager.getItemCount();
                firstVisible = layoutManager.findFirstVisibleItemPosition();
                // Loads when the items beyond the visible window number at most five more than the
                // first visible position. For example, 40 items with 8 visible and the first
                // visible at 27 give 32 <= 32, so the next page is requested.
                if (itemCount - visibleCount <= firstVisible + visibleThreshold) {
                    if (hasMore) {
                        loadNextPage();
                    }
                }

                // Content moving up, with the first visible index rising, hides the search button
                // unless its hide animation is already running; moving back down shows it again.
                if (previousFirstVisible < firstVisible) {
                    if (!loadingMore)
                        hideSearchButton();
                }

                if (previousFirstVisible > firstVisible) {
                    showSearchButton();
                }

                previousFirstVisible = firstVisible;
            }
        });


        // ready must be set before loadInitialIfNeeded, which checks it.
        ready = true;
        loadInitialIfNeeded();
        this.readOnly = isReadOnly();
    }


    public void showOtees(Vector<PeriodicTransfer> fetchedOtees, boolean hasMore, int page) {
        // Responses that arrive after the view is gone are dropped.
        if (!isFragmentActive()) {
            return;
        }
        try {
            this.hasMore = hasMore;
            this.page = page;

            // A pending page request means this is the next page. It is appended to the current
            // list, the whole list is resorted so records from different pages order by date
            // together, and the existing adapter is refilled.
            if (requested) {
                otees.addAll(fetchedOtees);
                Collections.sort(otees, createDateComparator());
                PeriodicOteeSectionedAdapter rba = (PeriodicOteeSectionedAdapter) rv.getAdapter();
                rba.clear();
                rba.addItems(otees);
                rba.notifyDataSetChanged();
                requested = false;
                listLoadingView.setVisibility(View.GONE);
            } else {
                // Otherwise this is a fresh result: it replaces the list, and a new adapter is
                // built with readOnly as its expandable flag.
                otees = fetchedOtees;
                Collections.sort(fetchedOtees, createDateComparator());
                final PeriodicOteeSectionedAdapter rba = PeriodicOteeSectionedAdapter.create(getActivity(), fetchedOtees, readOnly, this);
                rv.invalidate();
                rv.setAdapter(rba);
            }
            updateEmptyState();
        } catch (IllegalStateException e) {
            DebugLog.error(TAG, "IllegalStateException onDataChanged: " + e.getMessage());
        }
    }


    private void sendRequest() {
        // Page requests keep the list visible and use the small list loader instead of the full
        // loading layout.
        if (!requested)
            showLoading();
        PeriodicOteeModelAction ma = new PeriodicOteeModelAction(searchParams, this);
        ModelActionQueue.getInstance().append(ma);
    }

    private void updateEmptyState() {
        loadingLayout.setVisibility(View.GONE);
        try {
            int itemCount = rv.getAdapter().getItemCount();
            emptyView.setVisibility(itemCount == 0 ? View.VISIBLE : View.GONE);
            contentView.setVisibility(itemCount != 0 ? View.VISIBLE : View.GONE);
        } catch (NullPointerException e) {
            DebugLog.error(TAG, "hideGauge error " + e.getMessage());
        }
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onResponse(final Object response) {
        // The view work runs inside the posted runnable, and the fragment's state is checked when
        // that runnable runs, not when the response arrives.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // For example, a first response of 20 items stores page 20. The next page request
                // then sends position 20, and a reply of 20 more stores 40.
                if (isFragmentActive()) {
                    OptionList optionList = (OptionList) response;
                    // isEnabled becomes hasMore, and the size of this batch is added to the
                    // position of a page request to give the next request's position.
                    showOtees(optionList.getItems(), optionList.isEnabled(), (requested ? page : 0) + optionList.getItems().size());
                }
            }
        });
    }

    @Override
    public void onResponse(Hashtable ht, ModelAction.ScreenAction accion) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                requested = false;
                if (isFragmentActive()) {
                    listLoadingView.setVisibility(View.GONE);
                }
            }
        });
        listener.onError(ht, accion);
    }

    public void setSearchParams(AccountSearchParams params) {
        // Equal parameters are ignored, so repeated calls don't refetch; new or first-time
        // parameters replace the current ones and start a request.
        if (searchParams != null) {
            if (searchParams.matches(params)) {
                DebugLog.warn(TAG, "Los parametros de configuracion son iguales... no actualizamos la b\u00fasqueda");
                return;
            }
        }
        DebugLog.warn(TAG, "Los parametros de configuracion son DISTINTOS... actualizamos el server...");
        searchParams = params;
        sendRequest();
    }

    @Override
    public void onOteeSelected(String accountCode, String sequenceId, String reference, Object data) {
        if (listener != null) {
            // The cast expects the adapter to pass a PeriodicTransfer; accountCode carries
            // whatever the adapter put in that slot.
            listener.openOteeDetail(accountCode, sequenceId, (PeriodicTransfer) data);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        DebugLog.warn(TAG, "Soy visible para el usuario");
        // Same guard as loadInitialIfNeeded: only a call made after ready and before the first
        // search starts it.
        if (!initialized && ready) {
            setSearchParams(getSearchParams());
            initialized = true;
        }
    }

    private boolean isFragmentActive() {
        // Treated as inactive once detached, while being removed, or before a view has been
        // created.
        if (isDetached() || isRemoving() || rootView == null) {
            DebugLog.warn(TAG, "no estoy atachado...");
            return false;
        }
        return true;
    }

    private void loadInitialIfNeeded() {
        if (!initialized && ready) {
            setSearchParams(getSearchParams());
            initialized = true;
        }
    }


    public interface OteeFragmentListener {
        void openOteeDetail(String accountCode, String sequenceId, PeriodicTransfer transfer);
        void openNewOtee(boolean direct);
        void onError(Hashtable ht, ModelAction.ScreenAction accion);
        void openSearchFragment(View view);
    }

    private void showSearchButton() {
        searchButton.setVisibility(View.VISIBLE);
        // Restores full scale and opacity. Clearing the listener keeps the hide animation's end
        // callback, which sets the view GONE, from firing for this animation.
        ViewCompat.animate(searchButton).scaleX(1.0F).scaleY(1.0F).alpha(1.0F).setInterpolator(interpolator).withLayer().setListener((ViewPropertyAnimatorListener) null).start();
    }

    private void hideSearchButton() {
        // Shrinks and fades the button, setting loadingMore while the animation runs and removing
        // the button from layout at the end; a cancelled animation only clears the flag.
        ViewCompat.animate(searchButton).scaleX(0.0F).scaleY(0.0F).alpha(0.0F).setInterpolator(interpolator).withLayer().setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {
                loadingMore = true;
            }

            @Override
            public void onAnimationCancel(View view) {
                loadingMore = false;
            }

            @Override
            public void onAnimationEnd(View view) {
                loadingMore = false;
                view.setVisibility(View.GONE);
            }
        }).start();
    }

    private Comparator<PeriodicTransfer> createDateComparator(){

        return new Comparator<PeriodicTransfer>() {

            public int compareDates(final PeriodicTransfer emi1, final PeriodicTransfer emi2){
                Date partialDate1 = emi1.getTimestampDate();
                Date partialDate2 = emi2.getTimestampDate();

                // Dates may be null
                if (partialDate1 == null){
                    // A null date sorts before any dated record, and two nulls compare equal.
                    return partialDate2 == null ? 0 : -1;
                }
                if  (partialDate2 == null){
                    return 1;
                }

                // Newest first
                long now1 = partialDate1 != null ? partialDate1.getTime() : 0;
                long now2 = partialDate2 != null ? partialDate2.getTime() : 0;
                // Example: emi1 at 2000 ms and emi2 at 1000 ms give -1000, so emi1 comes first.
                long difMillis = now2 - now1;
                if (difMillis > 0){
                    // Differences beyond the int range are clamped rather than cast. A plain cast
                    // of 3,000,000,000 ms, about 35 days, would wrap to a negative value and flip
                    // the order.
                    if (difMillis > Integer.MAX_VALUE){
                        return Integer.MAX_VALUE;
                    }

                } else {
                    if (difMillis < Integer.MIN_VALUE){
                        return  Integer.MIN_VALUE;
                    }
                }

                return (int) difMillis;
            }

            @Override
            public int compare(PeriodicTransfer movementTcr, PeriodicTransfer movement2Tcr) {
                return compareDates(movementTcr, movement2Tcr);
            }
        };

    }
}
