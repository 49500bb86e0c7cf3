/*
 * Supplies a RecyclerView with a single row whose root view is a NestedScrollView, inflated from
 * the office info-window layout. Nothing is bound per position, so the row shows only what the
 * layout itself holds.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import es.caixagalicia.activamovil.R;

public class InfoWindowAdapter extends RecyclerView.Adapter {

    public InfoWindowAdapter(){}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The cast throws ClassCastException if the layout's root is ever changed to a view other
        // than NestedScrollView.
        View v = (NestedScrollView) LayoutInflater.from(parent.getContext()).inflate(R.layout.oficina_info_window, parent, false);

        return new InfoWindowHolder(v);
    }

    @Override
    public int getItemCount() {
        // The count is fixed at one, whatever data exists.
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    public static class InfoWindowHolder extends RecyclerView.ViewHolder {

        public InfoWindowHolder(View view) {
            super(view);
        }
    }

}
