// Stands in for androidx.databinding:databinding-adapters' SearchViewBindingAdapter (not served):
// the listener type the generated query callbacks implement, written from those callers.
package androidx.databinding.adapters;

public class SearchViewBindingAdapter {

    public interface OnQueryTextSubmit {
        boolean onQueryTextSubmit(String query);
    }
}
