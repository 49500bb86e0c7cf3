/*
 * Runs the mail search screen: four date-range chips (last 30 days, from a date, before a date,
 * custom interval), a search field with recent-search suggestions, and a result list with error,
 * empty and retry layouts. Each chip click highlights its chip, fills the shared MessageFilter in
 * searchParams and passes it to the host through ECorrespondenciaListener.startSearch. The host
 * then feeds results back through showMailList and the show*State methods. onAttach binds the
 * listener, onCreateView looks up the views and onResume wires the handlers, so onResume depends
 * on both having run. InboxAdapter row events come back through the InboxCallbacks methods and are
 * forwarded to the same listener.
 */
package com.zenrivan.e_correspondencia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrivan.BuzonIntegrationProvider;
import com.zenrivan.R;
import com.elroro.CoreFacade;
import com.elroro.widgets.CustomSearchEditText;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import coreutils.AppColors;

import evnotec.inbox.InboxAdapter;
import evnotec.inbox.MessageViewHolder;
import evnotec.inbox.RecentMessagesAdapter;
import evnotec.inbox.SearchableMessageAdapter;

import app.documents.CorrespondenceData;

import model.message.MessageFilter;
import model.message.MessageItem;

import ui.callbacks.InboxCallbacks;
import ui.callbacks.SearchTextListener;

import util.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

/**
 * Implements InboxCallbacks so that the InboxAdapter built in showMailList can report row events
 * to this fragment, which hands them on to the host listener.
 */
public class ECorrespondenciaFragment extends Fragment implements InboxCallbacks {

    private RecyclerView mailRecycler;
    private InboxAdapter mailAdapter;
    private TextView retryText;
    private RelativeLayout errorLayout;
    private RelativeLayout noMessagesLayout;

    /**
     * Host activity, cast from the Context in onAttach; every search, navigation and recent-search
     * lookup goes through it.
     */
    ECorrespondenciaListener listener;

    private TextView signatureTitle;
    private TextView signatureSubTitle;
    private ImageView signatureIcon;
    private FrameLayout signatureBackground;
    private Group signatureGroup;
    /**
     * Reset to the current time on every onResume; the date dialogs take their initial year, month
     * and day from it.
     */
    Calendar calendar;

    /**
     * Pattern comes from a string resource, so it is built in onCreate once resources are
     * reachable; it renders picked dates in the chip labels.
     */
    private SimpleDateFormat dateFormat;
    /**
     * One filter object created in onCreate and mutated by every chip and suggestion tap, so any
     * field a handler does not set keeps the value left by earlier searches.
     */
    private MessageFilter searchParams;
    private ConstraintLayout lastContainer, lastContainerFull, searchContainer;
    private CustomSearchEditText searchView;
    private ConstraintLayout last30Container, fromDateContainer, beforeContainer, customContainer;
    private ImageView last30Icon, fromDateIcon, beforeIcon, customIcon;
    private TextView last30Text, fromDateText, beforeText, customText;
    private RecyclerView lastSearchRecycler, lastSearchFullRecycler;
    RecentMessagesAdapter lastSearchAdapter;
    /**
     * Snapshot of the host's recent searches taken in showLastSearches and handed to the
     * recent-list adapter.
     */
    ArrayList<MessageItem>  lastSearches;
    private SearchableMessageAdapter searchResultsAdapter;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        searchParams = new MessageFilter();
        // Depends on the fragment already being attached; onCreate runs after onAttach, so
        // getString works here.
        dateFormat = new SimpleDateFormat(getString(R.string.buzon_formato_fecha_titulos));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle bundle) {
        // attachToRoot is false because the Fragment machinery adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_ecorrespondencia_busqueda, container, false);
        
        searchView = v.findViewById(R.id.searchView);

        lastContainer = v.findViewById(R.id.cl_lastContainer);
        searchContainer = v.findViewById(R.id.cl_search_container);
        lastSearchRecycler = v.findViewById(R.id.rv_lastSearch);
        last30Container = v.findViewById(R.id.cl_ultimos_30);
        last30Icon = v.findViewById(R.id.iv_ultimos_30);
        last30Text = v.findViewById(R.id.tv_ultimos_30);
        fromDateContainer = v.findViewById(R.id.cl_a_partir);
        fromDateIcon = v.findViewById(R.id.iv_a_partir);
        fromDateText = v.findViewById(R.id.tv_a_partir);
        beforeContainer = v.findViewById(R.id.cl_anteriores);
        beforeIcon = v.findViewById(R.id.iv_anteriores);
        beforeText = v.findViewById(R.id.tv_anteriores);
        customContainer = v.findViewById(R.id.cl_personalizado);
        customIcon = v.findViewById(R.id.iv_personalizado);
        customText = v.findViewById(R.id.tv_personalizado);

        mailRecycler = v.findViewById(R.id.rv_correspondencia);
        errorLayout = v.findViewById(R.id.rl_error);
        signatureIcon = v.findViewById(R.id.mailboxSearchIconItemImageView);
        signatureGroup = v.findViewById(R.id.mailboxSearchItemButtonGroup);
        signatureTitle = v.findViewById(R.id.mailboxSearchTitleItemTextView);
        signatureSubTitle = v.findViewById(R.id.mailboxSearchSubTitleItemTextView);
        signatureBackground = v.findViewById(R.id.mailboxSearchBackgroundItemFrameLayout);
        noMessagesLayout = v.findViewById(R.id.rl_sin_mensajes);
        retryText = v.findViewById(R.id.tv_reintentar);

        // Full-screen suggestion overlay: showLastSearchState shows it, and hideLastSearch or a
        // tap on the overlay itself hides it.
        lastContainerFull = v.findViewById(R.id.cl_lastContainer_full);
        lastSearchFullRecycler = v.findViewById(R.id.rv_lastSearch_full);

        return v;
    }

    /**
     * Works only after onCreateView has assigned searchView; before that the field is null.
     */
    public void setSearchText(String searchText) {
        searchView.setText(searchText);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reports this screen's constant to CoreFacade on every resume, not just the first time
        // the fragment is created.
        CoreFacade.registerEvent(Constants.screenBuzonCfgBusqueda);

        calendar = Calendar.getInstance();
        // Only paints the last-30-days chip as selected; it neither fills searchParams nor starts
        // a search.
        highlightSelectedFilter(last30Container, last30Icon, last30Text);

        // Assumes the host is an ECorrespondenciaActivity; any other host throws
        // ClassCastException here.
        searchView.setListener((ECorrespondenciaActivity)getActivity());
        hideLastSearch();
        lastContainerFull.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                hideLastSearch();
            }
        });

        // Turns off nested scrolling so the short recent list scrolls with its parent instead of
        // on its own.
        ViewCompat.setNestedScrollingEnabled(lastSearchRecycler, false);

        // The recent block is shown only when the host has at least one recent search;
        // showLastSearches reads the list again and binds the adapter.
        if(listener.getRecentSearches()!=null&&listener.getRecentSearches().size()>0){
            lastContainer.setVisibility(View.VISIBLE);
            showLastSearches();
        }else{
            lastContainer.setVisibility(View.GONE);
        }

        last30Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((ECorrespondenciaActivity)getActivity()).onLast30DaysSelected();

                highlightSelectedFilter(last30Container, last30Icon, last30Text);

                // This local calendar hides the field. The end date is now and the start is 30
                // days earlier at the same time of day, e.g. an end of 31 March 10:15 gives a
                // start of 1 March 10:15.
                Calendar calendar = Calendar.getInstance();

                searchParams.setEndDate(calendar.getTime());
                calendar.add(Calendar.DATE, -30);
                searchParams.setStartDate(calendar.getTime());
                // Each chip writes its own code here: 1 for last 30 days, 2 for from-date, 3 for
                // before-date and 4 for the custom interval.
                searchParams.setFilterType(1);

                listener.startSearch(searchParams);
            }
        });

        fromDateContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The chip is highlighted before any date is chosen, so it stays highlighted even
                // if the dialog is closed without a pick.
                highlightSelectedFilter(fromDateContainer, fromDateIcon, fromDateText);

                DatePickerDialog dialog = DatePickerDialog.newInstance(
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {

                                // The end date is captured as now before the calendar is reused
                                // for the start date. setTimeInMillis(0) clears milliseconds,
                                // which set(...) leaves untouched, so the start is exactly
                                // 00:00:00.000 local time on the picked day.
                                Calendar calendar = Calendar.getInstance();
                                searchParams.setEndDate(calendar.getTime());
                                calendar.setTimeInMillis(0);
                                calendar.set(year, monthOfYear, dayOfMonth, 00, 00, 00);
                                searchParams.setStartDate(calendar.getTime());
                                fromDateText.setText(getResources().getString(R.string.ecorrespondencia_fechas_a_partir_seleccionada, dateFormat.format(searchParams.getStartDate())));
                                // Both ends are overwritten here, so this search never inherits
                                // dates from an earlier filter.
                                searchParams.setFilterType(2);

                                listener.startSearch(searchParams);
                            }
                        },
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                );
                dialog.setThemeDark(false);
                dialog.show(getActivity().getSupportFragmentManager(), "DatepickerDialogAPartir");
            }
        });

        beforeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                highlightSelectedFilter(beforeContainer, beforeIcon, beforeText);

                DatePickerDialog dialog = DatePickerDialog.newInstance(
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {

                                // Only the end date is written on this path; startDate keeps
                                // whatever an earlier chip or interval stored in searchParams.
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeInMillis(0);
                                // The end becomes the first instant of the picked day, e.g.
                                // picking 15 June gives 15 June 00:00:00.000. monthOfYear is
                                // zero-based, as Calendar.set expects.
                                calendar.set(year, monthOfYear, dayOfMonth, 00, 00, 00);
                                searchParams.setEndDate(calendar.getTime());
                                beforeText.setText(getResources().getString(R.string.ecorrespondencia_fechas_anteriores_seleccionada, dateFormat.format(searchParams.getEndDate())));
                                searchParams.setFilterType(3);

                                listener.startSearch(searchParams);

                            }
                        },
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                );
                dialog.setThemeDark(false);
                dialog.show(getActivity().getSupportFragmentManager(), "DatepickerDialogAnterior");
            }
        });

        // Custom interval: the start date is picked first, then a second dialog asks for the end date
        customContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                highlightSelectedFilter(customContainer, customIcon, customText);

                DatePickerDialog dialog = DatePickerDialog.newInstance(
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {

                                // Stores the start date first and only then opens the end-date
                                // dialog, so searchParams holds the new start while the second
                                // dialog is open.
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeInMillis(0);
                                calendar.set(year, monthOfYear, dayOfMonth, 00, 00, 00);
                                searchParams.setStartDate(calendar.getTime());

                                DatePickerDialog endDateDialog = DatePickerDialog.newInstance(
                                        new DatePickerDialog.OnDateSetListener() {
                                            @Override
                                            public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
                                                // Reuses the start-date calendar captured from the
                                                // outer callback. getTime returned a separate Date
                                                // for the start, so resetting the calendar here
                                                // leaves the stored start unchanged.
                                                calendar.setTimeInMillis(0);
                                                calendar.set(year, monthOfYear, dayOfMonth, 00, 00, 00);
                                                searchParams.setEndDate(calendar.getTime());


                                                // The label shows both ends in the resource format,
                                                // for example "start - end".
                                                customText.setText(String.format("%s - %s", dateFormat.format(searchParams.getStartDate()), dateFormat.format(searchParams.getEndDate())));
                                                searchParams.setFilterType(4);
                                                listener.startSearch(searchParams);
                                            }
                                        },
                                        ECorrespondenciaFragment.this.calendar.get(Calendar.YEAR),
                                        ECorrespondenciaFragment.this.calendar.get(Calendar.MONTH),
                                        ECorrespondenciaFragment.this.calendar.get(Calendar.DAY_OF_MONTH)
                                );
                                endDateDialog.setThemeDark(false);
                                endDateDialog.show(getActivity().getSupportFragmentManager(), "DatepickerDialogPersonalizadaHasta");

                            }
                        },
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                );
                dialog.setThemeDark(false);
                dialog.show(getActivity().getSupportFragmentManager(), "DatepickerDialogPersonalizada");
            }
        });

        // A retry tap only switches to the search layout; it does not start a search itself.
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRetryState();
            }
        });

    }

    protected void clearSearchField(){
        searchView.disableInput();
    }

    /**
     * Each call builds a new adapter over the given data with this fragment as callbacks,
     * replacing the previous one; getMailAdapter returns the latest.
     */
    @SuppressLint("NotifyDataSetChanged")
    protected void showMailList(CorrespondenceData input) {

        mailAdapter = new InboxAdapter(getActivity(), input, false, true, this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mailRecycler.setLayoutManager(layoutManager);
        mailRecycler.setAdapter(mailAdapter);
        mailAdapter.notifyDataSetChanged();

    }


    /**
     * Builds the overlay's suggestion list from the host's recent searches, filtered by the
     * current text. A tap hides the overlay, stores the text in searchParams and searches with the
     * date fields already there. If the host returns null, the overlay keeps whatever adapter it
     * had.
     */
    @SuppressLint("NotifyDataSetChanged")
    protected void loadSearchResults() {
        if(listener.getRecentSearches()!=null){
            searchResultsAdapter = new SearchableMessageAdapter(getActivity(), searchView.getText(), listener.getRecentSearches(), new SearchTextListener() {
                @Override
                public void onTextSelected(String text) {
                    hideLastSearch();
                    searchParams.setText(text);
                    listener.startSearch(searchParams);
                }
            });

            searchResultsAdapter.getFilter().filter(searchView.getText());

            lastSearchFullRecycler.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(getContext());
            lastSearchFullRecycler.setLayoutManager(llm);
            lastSearchFullRecycler.setAdapter(searchResultsAdapter);
            searchResultsAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Resets all four chips to white, gray and black first, then paints the chosen one in the
     * app's selected colors; without that order the chosen chip would be repainted as unselected.
     */
    private void highlightSelectedFilter(ConstraintLayout container, ImageView icon, TextView text){

        last30Container.setBackgroundColor(getResources().getColor(R.color.white));
        last30Icon.setColorFilter(getResources().getColor(R.color.braroto_gray));
        last30Text.setTextColor(getResources().getColor(R.color.braroto_black));

        fromDateContainer.setBackgroundColor(getResources().getColor(R.color.white));
        fromDateIcon.setColorFilter(getResources().getColor(R.color.braroto_gray));
        fromDateText.setTextColor(getResources().getColor(R.color.braroto_black));

        beforeContainer.setBackgroundColor(getResources().getColor(R.color.white));
        beforeIcon.setColorFilter(getResources().getColor(R.color.braroto_gray));
        beforeText.setTextColor(getResources().getColor(R.color.braroto_black));

        customContainer.setBackgroundColor(getResources().getColor(R.color.white));
        customIcon.setColorFilter(getResources().getColor(R.color.braroto_gray));
        customText.setTextColor(getResources().getColor(R.color.braroto_black));

        container.setBackgroundColor(AppColors.getSelectedBackgroundColor(getActivity()));
        icon.setColorFilter(AppColors.getSelectedForegroundColor(getActivity()));
        text.setTextColor(AppColors.getSelectedForegroundColor(getActivity()));

    }

    /**
     * Decides visibility itself from the host list: a null or empty list hides the recent block,
     * otherwise an adapter is bound whose taps start a text search like the overlay's.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void showLastSearches(){
        lastSearchRecycler.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        lastSearchRecycler.setLayoutManager(llm);

        lastSearches = listener.getRecentSearches();
        if(lastSearches==null||lastSearches.size()==0){
            lastContainer.setVisibility(View.GONE);
        }else{
            lastContainer.setVisibility(View.VISIBLE);
            lastSearchAdapter = new RecentMessagesAdapter(lastSearches, new SearchTextListener() {
                @Override
                public void onTextSelected(String text) {
                    hideLastSearch();
                    searchParams.setText(text);
                    listener.startSearch(searchParams);
                }
            });
            lastSearchRecycler.setAdapter(lastSearchAdapter);
            lastSearchAdapter.notifyDataSetChanged();
        }
    }

    public void resetSearchField(){
        searchView.hideKeyboard();
    }

    public InboxAdapter getMailAdapter() {
        return mailAdapter;
    }

    /**
     * Refreshes the signature box, then hides every search and list view and shows only the error
     * layout.
     */
    public void showErrorState(){
        updateSignatureBox();
        lastContainerFull.setVisibility(View.GONE);
        lastContainer.setVisibility(View.GONE);
        searchContainer.setVisibility(View.GONE);
        mailRecycler.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        noMessagesLayout.setVisibility(View.GONE);
    }

    /**
     * Shows only the result list; unlike the error and empty states, it leaves the signature box
     * as it is.
     */
    public void showMailState(){
        lastContainerFull.setVisibility(View.GONE);
        lastContainer.setVisibility(View.GONE);
        searchContainer.setVisibility(View.GONE);
        mailRecycler.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        noMessagesLayout.setVisibility(View.GONE);

    }

    /**
     * Same layout as the error state except that the no-messages layout is shown instead of the
     * error layout.
     */
    public void showEmptyState(){
        updateSignatureBox();
        lastContainerFull.setVisibility(View.GONE);
        lastContainer.setVisibility(View.GONE);
        searchContainer.setVisibility(View.GONE);
        mailRecycler.setVisibility(View.GONE);
        noMessagesLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * Brings back the search chips and recent block and hides the results and the signature box;
     * the recent block is made visible here whatever the list holds.
     */
    public void showRetryState(){

        lastContainerFull.setVisibility(View.GONE);
        lastContainer.setVisibility(View.VISIBLE);
        searchContainer.setVisibility(View.VISIBLE);
        mailRecycler.setVisibility(View.GONE);
        noMessagesLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        signatureGroup.setVisibility(View.GONE);

    }

    /**
     * Shows the overlay first, then rebuilds its adapter from the current search text.
     */
    public void showLastSearchState(){
        lastContainerFull.setVisibility(View.VISIBLE);
        loadSearchResults();
    }

    /**
     * Runs only when the integration supports a signature inbox, and hides the box otherwise. Zero
     * pending items selects the plain background and icon; any other count selects the access
     * background and the pending icon. requireNonNull throws if the fragment has no context.
     */
    private void updateSignatureBox() {
        if (BuzonIntegrationProvider.getIntegration().supportSigntaureInbox()) {

            int pendingSignatures = BuzonIntegrationProvider.getIntegration().pendingSignatures();

            int signatureBackgroundResource;
            int signatureIconResource;

            if (pendingSignatures == 0) {
                signatureBackgroundResource = R.drawable.ecorrespondencia_item__background;
                signatureIconResource = R.drawable.ic_buzon_firmas;
            } else {
                signatureBackgroundResource = R.drawable.ecorrespondencia_item_access__background;
                signatureIconResource = R.drawable.ic_buzon_firma_pentientes;
            }

            signatureGroup.setVisibility(View.VISIBLE);
            signatureTitle.setText(getSignatureSummary(pendingSignatures));
            signatureSubTitle.setText(R.string.buzon_de_firmas);

            signatureBackground.setBackground(ContextCompat.getDrawable(Objects.requireNonNull(getContext()), signatureBackgroundResource));
            signatureIcon.setBackground(ContextCompat.getDrawable(Objects.requireNonNull(getContext()), signatureIconResource));

            // Set again on every refresh; each call replaces the previous click listener.
            signatureBackground.setOnClickListener(this::onSignatureClick);

        } else {
            signatureGroup.setVisibility(View.GONE);
        }
    }

    private void onSignatureClick(View view) {

            ECorrespondenciaActivity activity = (ECorrespondenciaActivity)Objects.requireNonNull(getActivity());
            activity.openSignatures();

    }

    /**
     * Zero uses its own string instead of a plural form; otherwise the count picks the plural form
     * and is also formatted into it, e.g. 3 gives the "other" form with 3.
     */
    private String getSignatureSummary(int pendingSignatures) {
        return pendingSignatures == 0
                ? getActivity().getString(R.string.no_unsigned_item_description)
                : getActivity().getResources().getQuantityString(R.plurals.unsigned_items_description, pendingSignatures, pendingSignatures);
    }

    public void hideLastSearch(){
        lastContainerFull.setVisibility(View.GONE);
    }

    public void clearSearchFocus(){
        searchView.showClearButton();
    }

    /**
     * The host context must implement ECorrespondenciaListener; otherwise attach fails with a
     * ClassCastException whose message includes the context's description.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (ECorrespondenciaListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " tiene que implementar OnECorrespondenciaListadoListener");
        }
    }

    @Override
    public void onOpenMessage(String id) {
        // Passes the current searchParams and this fragment together with the id, so the host has
        // the active filter along with the message.
        listener.openDetail(id, searchParams, this);
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Hands the row holder, position and adapter to the host unchanged.
     */
    @Override
    public void onMessageAction(MessageViewHolder holder, int position, InboxAdapter adapter) {
        listener.openItem(holder, position, adapter);
    }

    @Override
    public void onDeleteMessage(String id) {
        listener.deleteItem(id);
    }

    @Override
    public void onShowError(String title, String text, int type) {
        listener.openMessage(title, text, type);
    }

    /**
     * Forwards to the host's openSignatures.
     */
    @Override
    public void onEmptyResult() {
        listener.openSignatures();
    }

    @Override
    public void onDownloadAttachment(String parentId) {
        // Forwards the parent id to the host's markAsRead.
        listener.markAsRead(parentId);
    }

    /**
     * Contract the host activity must implement; every method in it is called somewhere in this
     * fragment, either from a filter handler or from an adapter callback.
     */
    public interface ECorrespondenciaListener {

        void openItem(MessageViewHolder holder, int position, InboxAdapter adapter);

        void openDetail(String id, MessageFilter searchParams, Fragment fragment);

        void openMessage(String title, String text, int type);

        void startSearch(MessageFilter searchParams);

        void deleteItem(String id);

        void markAsRead(String parentId);

        void openSignatures();

        /**
         * May return null; each caller here checks for null before using the list.
         */
        ArrayList<MessageItem> getRecentSearches();
    }
}
