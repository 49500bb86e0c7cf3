/*
 * Shows one fixed info-window layout in a RecyclerView: the count is always one and binding sets
 * nothing, so the view appears exactly as inflated.
 */
package office.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.pelsanix.R;

public class InfoWindowAdapter extends RecyclerView.Adapter {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast requires the root element of oficina_info_window to be a NestedScrollView; any
        // other root throws ClassCastException here.
        NestedScrollView layout = (NestedScrollView) LayoutInflater.from(parent.getContext()).inflate(R.layout.oficina_info_window, parent, false);
        return new InfoViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * Holds only the item view, since nothing is bound into it.
     */
    public static class InfoViewHolder extends RecyclerView.ViewHolder {

        public InfoViewHolder(View itemView) {
            super(itemView);
        }
    }
}
