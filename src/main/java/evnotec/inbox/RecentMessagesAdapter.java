/*
 * Shows at most the first three MessageItem titles of a given list in a RecyclerView, and tapping
 * a title hands its text to the SearchTextListener. The constructor copies those items into the
 * adapter's own list, so later changes to the caller's list are not seen. Holders are always
 * RecentMessageViewHolder: createHolder builds them and bindHolder fills them.
 */
package evnotec.inbox;


import es.caixagalicia.activamovil.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;


import java.util.ArrayList;

import model.message.MessageItem;
import ui.callbacks.SearchTextListener;

public class RecentMessagesAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<MessageItem> items = new ArrayList<>();
    SearchTextListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds RecentMessageViewHolder.
        bindHolder((RecentMessageViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public RecentMessagesAdapter(ArrayList<MessageItem> items, SearchTextListener listener){
        // Example: a list of 5 keeps items 0, 1 and 2, a list of 2 is copied whole, and an empty
        // list leaves the adapter empty.
        if (items.size() >= 3){
            for (int i = 0; i < 3; i++){
                this.items.add(items.get(i));
            }
        } else {
            this.items.addAll(items);
        }
        this.listener = listener;
    }

    public RecentMessageViewHolder createHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ecorrespondencia_busqueda_reciente, parent, false);

        return new RecentMessageViewHolder(view);
    }

    public void bindHolder(RecentMessageViewHolder holder, int position){
        holder.title.setText(items.get(position).getTitle());
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time and is read again when the click
                // happens.
                listener.onTextSelected(items.get(position).getTitle());
            }
        });
    }

    @Override
    public int getItemCount() {
        if (items != null){
            return items.size();
        } else {
            return 0;
        }

    }
}
