/*
 * Holds the single title TextView of the row used by RecentMessagesAdapter and
 * SearchableMessageAdapter.
 */
package evnotec.inbox;


import es.caixagalicia.activamovil.R;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


public class RecentMessageViewHolder extends RecyclerView.ViewHolder {
    public TextView title;

    public RecentMessageViewHolder(View view) {
        super(view);
        title =  view.findViewById(R.id.tv_titulo);
    }
}
