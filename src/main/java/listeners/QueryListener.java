/*
 * Bridges a search view's submit event to a callback tagged with a fixed position. The callback's
 * boolean goes back unchanged to the binding adapter as the submit result.
 */
package listeners;

import androidx.databinding.adapters.SearchViewBindingAdapter;

public final class QueryListener implements SearchViewBindingAdapter.OnQueryTextSubmit {
    final QueryCallback handler;
    final int position;

    public QueryListener(QueryCallback handler, int position) {
        this.handler = handler;
        this.position = position;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return handler.onTextSubmitted(position, query);
    }

    public interface QueryCallback {
        boolean onTextSubmitted(int position, String query);
    }
}
