package evnotec.inbox;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrivan.AppResources;

/**
 * Row holder shared by the recent and searchable message adapters; exposes only the title.
 */
public class RecentMessageViewHolder extends RecyclerView.ViewHolder {
    public TextView title;

    public RecentMessageViewHolder(View view) {
        super(view);
        title =  view.findViewById(AppResources.Id.tv_titulo);
    }
}
