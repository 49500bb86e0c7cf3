/*
 * Shows the FAQ home screen in one of three states: search results, the recent-searches card with
 * the FAQ list, or a no-results panel with an animation. All data is read from the host
 * FaqActivity through getSearchResults, getSearchText, getRecentSearches and getFaqs, and onResume
 * and refresh run the same steps to pick a state. Taps either go to the host through
 * OnFaqListadoListener, which onAttach checks, or start a new search through the activity's
 * searchFaqs, whose callbacks ask the activity to reload. showSearchResults and showNoResults are
 * public, so the activity can also push a search outcome in directly.
 */
package es.allatro.bancamovil.info.faqs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import es.caixagalicia.activamovil.R;
import callbacks2.IndexCallback;
import callbacks2.ResultsCallback;
import faq.FaqAdapter;
import faq.FaqSearchAdapter;
import faq.RecentSearchAdapter;
import models.DatedTitle;
import models.FaqItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.grantland.widget.AutofitTextView;

/**
 * List of possible questions
 */

public class FaqListFragment extends FaqBaseFragment {

    CardView recentCard, frequentCard;
    RecyclerView resultsList, lastList, searchList;
    FaqAdapter resultsAdapter;
    RecentSearchAdapter lastAdapter;
    FaqSearchAdapter searchAdapter;
    /**
     * resultsItems holds the array behind the FAQ list. searchResults holds the array last taken
     * from the activity in onResume or refresh.
     */
    FaqItem[] resultsItems, searchResults;
    ScrollView scrollResults;
    RelativeLayout noResultsLayout, searchLayout;
    AutofitTextView noResultsText;
    LottieAnimationView noResultsAnimation;
    /**
     * Refilled by each loadCategories call; a tap on a recent search reads this field at tap time.
     */
    ArrayList<DatedTitle> categories;
    OnFaqListadoListener listener;

    public FaqListFragment() {
        // required empty constructor
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_faq_listado, container, false);
        scrollResults = v.findViewById(R.id.sv_resultados);
        noResultsLayout = v.findViewById(R.id.rl_sin_resultado);
        noResultsText = v.findViewById(R.id.tv_texto);
        noResultsAnimation = v.findViewById(R.id.animation_sin_resultado);

        resultsList = v.findViewById(R.id.resultsContainer);

        recentCard = v.findViewById(R.id.cv_recientes);
        frequentCard = v.findViewById(R.id.cv_frecuentes);

        lastList = v.findViewById(R.id.lastContainer);

        searchLayout = v.findViewById(R.id.rl_busqueda);

        searchList = v.findViewById(R.id.busquedaContainer);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewCompat.setNestedScrollingEnabled(resultsList, false);
        ViewCompat.setNestedScrollingEnabled(lastList, false);
        // Non-empty stored search results take precedence: with them the two cards are hidden and
        // the search panel is shown. A null or empty array falls through to the default state.
        if (((FaqActivity) getActivity()).getSearchResults() != null &&
                ((FaqActivity) getActivity()).getSearchResults().length > 0) {

            recentCard.setVisibility(View.GONE);
            frequentCard.setVisibility(View.GONE);
            noResultsLayout.setVisibility(View.GONE);
            scrollResults.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.VISIBLE);

            searchResults = ((FaqActivity) getActivity()).getSearchResults();

            // Passing false means an empty array would leave the views untouched instead of
            // showing the no-results panel, though this branch only runs with at least one result.
            showSearchResults(searchResults, ((FaqActivity) getActivity()).getSearchText(), false);

        } else {
            recentCard.setVisibility(View.VISIBLE);
            frequentCard.setVisibility(View.VISIBLE);
            noResultsLayout.setVisibility(View.GONE);
            scrollResults.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);

            // loadCategories may hide the recent card again when there are no recent searches.
            loadCategories();

            if (((FaqActivity) getActivity()).getFaqs() != null && ((FaqActivity) getActivity()).getFaqs().length > 0) {
                showRecentResults(true);
            } else {
                // With no FAQs, the fixed error text is shown, so the empty query string goes
                // unused.
                showNoResults("", true);
            }
        }
    }

    @Override
    public void refresh() {
        // These are the same steps as onResume, so the activity can redraw the screen without a
        // lifecycle change.
        ViewCompat.setNestedScrollingEnabled(resultsList, false);
        ViewCompat.setNestedScrollingEnabled(lastList, false);

        if (((FaqActivity) getActivity()).getSearchResults() != null &&
                ((FaqActivity) getActivity()).getSearchResults().length > 0) {

            recentCard.setVisibility(View.GONE);
            frequentCard.setVisibility(View.GONE);
            noResultsLayout.setVisibility(View.GONE);
            scrollResults.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.VISIBLE);

            searchResults = ((FaqActivity) getActivity()).getSearchResults();

            showSearchResults(searchResults, ((FaqActivity) getActivity()).getSearchText(), false);

        } else {
            recentCard.setVisibility(View.VISIBLE);
            frequentCard.setVisibility(View.VISIBLE);
            noResultsLayout.setVisibility(View.GONE);
            scrollResults.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);

            loadCategories();

            if (((FaqActivity) getActivity()).getFaqs() != null && ((FaqActivity) getActivity()).getFaqs().length > 0) {
                showRecentResults(true);
            } else {
                showNoResults("", true);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the listener fails here with a ClassCastException
            // naming the context.
            listener = (OnFaqListadoListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " tiene que implementar OnFaqListadoListener");
        }
    }

    private void loadCategories() {
        // A new layout manager and adapter are built on each call and replace the previous ones.
        lastList.setHasFixedSize(true);
        LinearLayoutManager lastListLayoutManager = new LinearLayoutManager(getContext());
        lastList.setLayoutManager(lastListLayoutManager);


        categories = ((FaqActivity) getActivity()).getRecentSearches();

        if (categories != null && categories.size() != 0) {
            recentCard.setVisibility(View.VISIBLE);
            lastList.setVisibility(View.VISIBLE);

            lastAdapter = new RecentSearchAdapter(categories, new IndexCallback() {
                @Override
                public void onSelected(int index) {
                    // A tap shows loading, searches the tapped title, and asks the activity to
                    // reload whether results arrive or the search only completes.
                    if (categories != null && categories.size() > 0) {
                        ((FaqActivity) getActivity()).onLoadingStarted();
                        ((FaqActivity) getActivity()).searchFaqs(categories.get(index).getTitle(), true, new ResultsCallback() {
                            @Override
                            public void onResults(FaqItem[] results) {
                                ((FaqActivity) getActivity()).onReload();
                            }

                            @Override
                            public void onComplete() {
                                ((FaqActivity) getActivity()).onReload();
                            }
                        }, true);
                    }
                }
            });

            lastList.setAdapter(lastAdapter);
            lastAdapter.notifyDataSetChanged();

        } else {
            recentCard.setVisibility(View.GONE);
            lastList.setVisibility(View.GONE);
        }
    }

    public void showSearchResults(final FaqItem[] results, final String query, final boolean noResultsWhenEmpty) {
        // Posted to the UI thread, so callers on any thread can use this method.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The test reads (has results) or (not noResultsWhenEmpty). Results [a, b] show
                // the list with either flag. A null or empty array with true shows the no-results
                // panel for the query. An empty array with false changes nothing.
                if (results != null && results.length != 0 || !noResultsWhenEmpty) {
                    if (results != null && results.length > 0) {
                        ((FaqActivity) getActivity()).onReload();
                        // The default scroll area is hidden, so only the search panel stays
                        // visible.
                        scrollResults.setVisibility(View.GONE);
                        noResultsLayout.setVisibility(View.GONE);
                        searchLayout.setVisibility(View.VISIBLE);

                        searchList.setHasFixedSize(true);
                        LinearLayoutManager searchListLayoutManager = new LinearLayoutManager(getContext());
                        searchList.setLayoutManager(searchListLayoutManager);

                        // The copy keeps the adapter and the tap handler indexing the same order
                        // as results.
                        final List<FaqItem> list = new ArrayList<>(Arrays.asList(results));

                        searchAdapter = new FaqSearchAdapter(getContext(), query, list, new IndexCallback() {
                            @Override
                            public void onSelected(int index) {
                                // Item without an answer: search its title and open the matching result
                                if (list.get(index).getAnswer() == null) {
                                    ((FaqActivity) getActivity()).hideKeyboard();
                                    ((FaqActivity) getActivity()).onLoadingStarted();
                                    ((FaqActivity) getActivity()).setSearchText(list.get(index).getTitle());
                                    ((FaqActivity) getActivity()).restoreSearchText();

                                    ((FaqActivity) getActivity()).searchFaqs(list.get(index).getTitle(), true, new ResultsCallback() {
                                        @Override
                                        public void onResults(final FaqItem[] results) {
                                            // Expects a non-null array. Every returned item whose
                                            // id matches ignoring case is opened and a reload is
                                            // requested; with no match, nothing opens.
                                            for (FaqItem result : results) {
                                                if (result.getId().equalsIgnoreCase(list.get(index).getId())) {
                                                    listener.onFaqSelected(result);
                                                    ((FaqActivity) getActivity()).onReload();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onComplete() {

                                        }
                                    }, true);
                                } else {
                                    // Items that carry an answer pass their position in the search
                                    // list to the host.
                                    listener.onSubcategorySelected(index);
                                }
                            }
                        });
                        searchList.setAdapter(searchAdapter);
                        searchAdapter.notifyDataSetChanged();

                    }

                } else {
                    showNoResults(query, false);
                }

            }
        });
    }

    /**
     * initial chooses restoreAll over showTopThree on the adapter; both callers here pass true.
     */
    private void showRecentResults(boolean initial) {
        resultsList.setHasFixedSize(true);
        LinearLayoutManager resultsListLayoutManager = new LinearLayoutManager(getContext());
        resultsList.setLayoutManager(resultsListLayoutManager);

        // Callers check first that getFaqs is non-null and non-empty; Arrays.asList would throw on
        // a null array.
        resultsItems = ((FaqActivity) getActivity()).getFaqs();

        final ArrayList<FaqItem> list = new ArrayList<>(Arrays.asList(resultsItems));

        resultsAdapter = new FaqAdapter(list, new IndexCallback() {
            @Override
            public void onSelected(int index) {
                // The row's adapter position goes to the host unchanged.
                listener.onCategorySelected(index);
            }
        });

        if (initial)
            resultsAdapter.restoreAll();
        else
            resultsAdapter.showTopThree();

        resultsList.setAdapter(resultsAdapter);
        // notifyDataSetChanged is posted to the UI thread after the adapter is attached.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultsAdapter.notifyDataSetChanged();
            }
        });
    }

    public void showNoResults(String query, boolean staticExtra) {
        // Both list areas are replaced by the no-results panel.
        scrollResults.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
        noResultsLayout.setVisibility(View.VISIBLE);
        // true shows the fixed error text and ignores query; false formats query into the message,
        // as showSearchResults does for an empty search.
        if (staticExtra) {
            noResultsText.setText(getString(R.string.faqs_ningun_resultado_error_texto));
        } else {
            noResultsText.setText(getString(R.string.faqs_ningun_resultado_texto, query));
        }
        noResultsAnimation.playAnimation();
    }

    /**
     * onCategorySelected gets a position in the FAQ list and onSubcategorySelected a position in
     * the search list. onFaqSelected gets the item found by id after a title search.
     */
    public interface OnFaqListadoListener {
        void onCategorySelected(int position);

        void onSubcategorySelected(int position);

        void onFaqSelected(FaqItem question);

    }


}
