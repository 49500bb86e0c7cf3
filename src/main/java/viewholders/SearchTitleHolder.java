/*
 * Holds a search section title and caches its tv_titulo text view when the holder is created, so
 * binding can set the text without a lookup.
 */
package viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import es.caixagalicia.activamovil.R;

public class SearchTitleHolder extends RecyclerView.ViewHolder {

    public TextView title;

    public SearchTitleHolder(View view) {
        super(view);
        this.title = view.findViewById(R.id.tv_titulo);
    }

}
