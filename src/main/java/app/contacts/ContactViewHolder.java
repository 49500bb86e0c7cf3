/*
 * Keeps the container, image and text views of one contact row. They are looked up once per
 * inflated view, so binding does not search the layout again.
 */
package app.contacts;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import es.caixagalicia.activamovil.R;

public class ContactViewHolder extends RecyclerView.ViewHolder {

    LinearLayout container;
    ImageView image;
    TextView text;

    public ContactViewHolder(View view)
    {
        super(view);

        container = view.findViewById(R.id.containerContacto);
        image = view.findViewById(R.id.imagenContacto);
        text = view.findViewById(R.id.textoContacto);
    }
}
