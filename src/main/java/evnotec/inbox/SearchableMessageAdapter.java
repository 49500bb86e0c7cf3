/*
 * Shows MessageItem titles in a RecyclerView, narrows them with an Android Filter, and bolds each
 * match of the current query inside every title. The constructor keeps the given list as the shown
 * items and a separate copy in allItems, so every filter pass starts from the full set.
 * performFiltering builds the matching list on a worker thread. publishResults then swaps that
 * list into items, stores the query and calls notifyDataSetChanged, after which bindHolder
 * highlights each title through highlightMatches. Tapping a row gives its title to the
 * SearchTextListener.
 */
package evnotec.inbox;


import es.caixagalicia.activamovil.R;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;


import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

import model.message.MessageItem;
import ui.callbacks.SearchTextListener;

/**
 * Adapter para la lista de mensajes
 */
public class SearchableMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private Context context;
    /**
     * Shown list: the caller's list at first, and the filter's result list after each publish.
     */
    private List<MessageItem> items;
    /**
     * Full unfiltered set, copied once in the constructor.
     */
    private List<MessageItem> allItems;
    SearchTextListener listener;
    /**
     * Query used for bold highlighting; each filter pass replaces it when results are published.
     */
    private String query;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RecentMessageViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SearchableMessageAdapter(Context context, String query, List<MessageItem> items, SearchTextListener listener) {
        this.items = items;
        this.listener = listener;
        this.context = context;
        this.query = query;
        // A separate copy, so replacing items after a filter pass leaves the full set intact.
        this.allItems = new ArrayList<>();
        this.allItems.addAll(items);
    }

    public RecentMessageViewHolder createHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ecorrespondencia_busqueda_reciente, parent, false);

        return new RecentMessageViewHolder(view);
    }

    public void bindHolder(RecentMessageViewHolder holder, int position){
        // Highlighting uses the query stored when the adapter was made or when the last filter
        // result was published.
        holder.title.setText(highlightMatches(query, items.get(position).getTitle()));
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    /**
     * Returns the text unchanged when the query is null, empty or not found. Otherwise it returns
     * a SpannableString with each non-overlapping match set in bold.
     */
    public CharSequence highlightMatches(String searchText, String textToHighlight) {
        if (searchText == null || searchText.equalsIgnoreCase("")) {
            return textToHighlight;
        } else {
            // NFD splits an accented letter into a base letter plus a combining mark. The marks
            // are then removed and the result lowercased, so "Árbol" is matched as "arbol".
            String decomposedText = Normalizer.normalize(textToHighlight, Normalizer.Form.NFD);
            String normalizedText = decomposedText.replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase();

            // searchText itself is not normalized here, so it is compared as given against the
            // lowercase, unaccented text.
            int start = normalizedText.indexOf(searchText);
            if (start < 0) {
                return textToHighlight;
            } else {
                Spannable highlighted = new SpannableString(textToHighlight);
                // Example: query "ana" in "Ana y Juana" matches at 0 and 8 of the normalized text,
                // giving bold spans 0 to 3 and 8 to 11 on the original text.
                while (start >= 0) {
                    StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
                    // Both span bounds are clamped to the original text length, because setSpan
                    // throws for indices past the end.
                    int spanStart = Math.min(start, textToHighlight.length());
                    int spanEnd = Math.min(start + searchText.length(), textToHighlight.length());
                    highlighted.setSpan(boldSpan, spanStart, spanEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // The search resumes at the end of the last match, so matches never overlap,
                    // and the loop ends once indexOf returns -1.
                    start = normalizedText.indexOf(searchText, spanEnd);
                }
                return highlighted;
            }}
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence charSequence,
                                          FilterResults filterResults) {

                // The published list replaces items, and allItems stays untouched.
                // Stored here so rows bound after this pass highlight the same query.
                query = charSequence != null ? charSequence.toString() : null;
                // When performFiltering got a null query, values is null, so items becomes null
                // and getItemCount reports 0.
                items = (ArrayList<MessageItem>) filterResults.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                FilterResults filterResults = new FilterResults();
                ArrayList<MessageItem> filteredArrayNames = new ArrayList<>();

                // Falls back to the shown list if no full copy exists.
                if (allItems == null) {
                    allItems = items;
                }
                if (charSequence != null) {
                    if (allItems != null && allItems.size() > 0) {
                        for (MessageItem msg : allItems) {
                            // Titles are lowercased here but keep their accents, and the query is
                            // compared as given.
                            if (msg.getTitle().toLowerCase().contains(charSequence.toString())) {
                                filteredArrayNames.add(msg);
                            }
                        }
                    }
                    // values is set only for a non-null query. An empty query keeps every title,
                    // since contains("") is true.
                    filterResults.values = filteredArrayNames;
                }

                return filterResults;
            }
        };
    }
}
