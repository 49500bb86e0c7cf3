/*
 * Flattens sections into one adapter position space, where each section takes one header row
 * followed by its items. getItemCount adds these rows up and locate maps a flat position back to a
 * section and an item. The type, create and bind overrides then send header rows and item rows to
 * the subclass's matching hooks.
 */
package sectioned;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter that shows its items in sections, each led by a header row. Subclasses
 * give the section count and sizes and create and bind the header and item holders.
 */
public abstract class SectionedBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Reserved for header rows, so any item view type a subclass returns has to be something other
     * than -1.
     */
    private static final int VIEW_HEADER = -1;

    private final Context context;

    public SectionedBaseAdapter(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    public abstract int getSectionCount();

    protected abstract int getSectionSize(int section);

    /**
     * By default every item has type 0. Override this to use several item layouts.
     */
    protected int getItemViewType(int section, int itemPosition) {
        return 0;
    }

    protected abstract HeaderHolder createHeaderViewHolder(Context context, ViewGroup parent);

    protected abstract void bindHeaderViewHolder(Context context, int section, HeaderHolder holder);

    protected abstract ItemHolder createViewHolder(Context context, ViewGroup parent, int viewType);

    protected abstract void bindViewHolder(Context context, int section, int itemPosition, ItemHolder holder);

    @Override
    public int getItemCount() {
        // For example, sections of sizes 2 and 0 count as 1+2 and 1+0, for a total of 4 rows.
        int count = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            count += 1 + getSectionSize(s);
        }
        return count;
    }

    /** Returns {section, itemPosition}; itemPosition is -1 on a section's header row. */
    private int[] locate(int position) {
        // Walks the sections on every call and subtracts each section's row count. With sizes 2
        // and 0, position 0 gives {0,-1}, position 2 gives {0,1} and position 3 gives {1,-1}.
        for (int s = 0; s < getSectionCount(); s++) {
            int size = 1 + getSectionSize(s);
            if (position < size) {
                return new int[]{s, position - 1};
            }
            position -= size;
        }
        // Reached only for a position at or beyond getItemCount.
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? VIEW_HEADER : getItemViewType(at[0], at[1]);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Holders created for VIEW_HEADER are header holders, which is what keeps the HeaderHolder
        // cast in onBindViewHolder valid.
        return viewType == VIEW_HEADER ? createHeaderViewHolder(context, parent) : createViewHolder(context, parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        if (at[1] < 0) {
            bindHeaderViewHolder(context, at[0], (HeaderHolder) holder);
        } else {
            bindViewHolder(context, at[0], at[1], (ItemHolder) holder);
        }
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(View view) {
            super(view);
        }
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public ItemHolder(View view) {
            super(view);
        }
    }
}
