/*
 * Binds the searchable list screen without data binding. inflate builds the layout, and bind
 * fetches the search card, its text field, the list and the toolbar by id. It then wraps them with
 * the CoordinatorLayout root that getRoot returns. Each lookup is checked in turn, so the first
 * missing id ends binding with an exception naming it.
 */
package app.databinding.layout;


import es.caixagalicia.activamovil.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;


public final class SearchableListBinding {
    public final RecyclerView accountsList;
    public final CardView searchBox;
    public final EditText searchEditText;
    public final Toolbar toolbar;
    private final CoordinatorLayout rootView;

    private SearchableListBinding(CoordinatorLayout coordinatorLayout, CardView cardView, EditText editText, RecyclerView recyclerView, Toolbar toolbar) {
        this.rootView = coordinatorLayout;
        this.searchBox = cardView;
        this.searchEditText = editText;
        this.accountsList = recyclerView;
        this.toolbar = toolbar;
    }

    public CoordinatorLayout getRoot() {
        return this.rootView;
    }

    public static SearchableListBinding inflate(LayoutInflater layoutInflater) {
        // Passes no parent and does not attach, so the result is a detached view tree that the
        // caller must place itself.
        return inflate(layoutInflater, null, false);
    }

    public static SearchableListBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // The inflater never attaches. When z is true the view is added here, which requires
        // viewGroup to be non-null.
        View inflate = layoutInflater.inflate(R.layout.activity_searchable_list, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static SearchableListBinding bind(View view) {
        CardView cardView;
        EditText editText;
        RecyclerView recyclerView;
        Toolbar toolbar;
        String str;
        cardView = (CardView) view.findViewById(R.id.cvSearchBox);
        if (cardView != null) {
            editText = (EditText) view.findViewById(R.id.etSearchBox);
            if (editText != null) {
                recyclerView = (RecyclerView) view.findViewById(R.id.rvAccountCard);
                if (recyclerView != null) {
                    toolbar = (Toolbar) view.findViewById(R.id.toolbar);
                    if (toolbar != null) {
                        // The root view is cast to CoordinatorLayout, so bind fails on a root of
                        // any other type.
                        return new SearchableListBinding((CoordinatorLayout) view, cardView, editText, recyclerView, toolbar);
                    }
                    str = "toolbar";
                } else {
                    str = "rvAccountCard";
                }
            } else {
                str = "etSearchBox";
            }
        } else {
            str = "cvSearchBox";
        }
        // Reached only when a lookup returned null, and str holds the id name of the first missing
        // view.
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }
}
