/*
 * Holds a search result row and looks up its tv_titulo text view once, when the holder is created,
 * so later binds skip the lookup.
 */
package viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import es.caixagalicia.activamovil.R;

public class SearchItemHolder extends RecyclerView.ViewHolder {

    public TextView title;

    public SearchItemHolder(final View view) {
        super(view);
        title = view.findViewById(R.id.tv_titulo);
    }

}
