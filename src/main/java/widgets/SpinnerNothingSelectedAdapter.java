/*
 * Shifts every position by EXTRA: position 0 is answered here, and position p maps to the wrapped
 * adapter's p - 1 for views, items and ids. Counts, stable ids, emptiness and observer
 * registration pass to the wrapped adapter, so its change notifications reach the spinner
 * directly.
 */
package widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;

/**
 * Wraps a spinner's adapter so that position 0 is a "nothing selected" row (the given layout)
 * and the wrapped items follow from position 1.
 */
public class SpinnerNothingSelectedAdapter implements SpinnerAdapter, ListAdapter {
    protected static final int EXTRA = 1;
    protected final SpinnerAdapter adapter;
    protected final Context context;
    protected final int nothingSelectedLayout;
    protected final LayoutInflater layoutInflater;

    public SpinnerNothingSelectedAdapter(SpinnerAdapter spinnerAdapter, int nothingSelectedLayout, Context context) {
        this.adapter = spinnerAdapter;
        this.context = context;
        this.nothingSelectedLayout = nothingSelectedLayout;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            // The placeholder row is inflated fresh on every call and ignores convertView.
            return layoutInflater.inflate(nothingSelectedLayout, parent, false);
        }
        // Passing null instead of convertView keeps the wrapped adapter from being handed a
        // recycled placeholder row, since getViewTypeCount reports a single type.
        return adapter.getView(position - EXTRA, null, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            // In the drop-down list the placeholder is a bare View, not the given layout.
            return new View(context);
        }
        return adapter.getDropDownView(position - EXTRA, null, parent);
    }

    @Override
    public int getCount() {
        int count = adapter.getCount();
        // An empty wrapped adapter gives 0 rather than 1, so no lone placeholder is shown. Three
        // wrapped items give 4.
        return count == 0 ? 0 : count + EXTRA;
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? null : adapter.getItem(position - EXTRA);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Position 0 gets id 0 - 1 = -1. Any other position p takes the wrapped id of p - 1.
        return position >= EXTRA ? adapter.getItemId(position - EXTRA) : position - EXTRA;
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        // Matches getCount, which is 0 exactly when the wrapped adapter has no items.
        return adapter.isEmpty();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False makes the list ask isEnabled for each row.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // The placeholder row cannot be picked from the list.
        return position != 0;
    }
}
