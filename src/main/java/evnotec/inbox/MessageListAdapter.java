/*
 * Shows a list of MailDocument entries in an AdapterView, one row per document, with the document
 * URL as the row text. The list passed to the constructor is held by reference and can be replaced
 * with setItems. getCount, getItem and getView all read that current list. Clicking a row hands
 * its MailDocument to the MessageSelectListener, if one was given.
 */
package evnotec.inbox;


import es.caixagalicia.activamovil.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elroro.vo.MailDocument;

import java.util.ArrayList;

import ui.callbacks.MessageSelectListener;

/**
 * Adapter para la lista de documentos
 */
public class MessageListAdapter extends BaseAdapter {

    /**
     * Current backing list. After setItems replaces it, the caller must call notifyDataSetChanged
     * before the view shows the new rows.
     */
    private ArrayList<MailDocument> items;
    private MessageSelectListener listener;
    private Context context;

    public MessageListAdapter(Context context, MessageSelectListener listener, ArrayList<MailDocument> items) {
        this.context = context;
        this.setItems(items);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return getItems().size();
    }

    @Override
    public Object getItem(int position) {
        return getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MailDocument item = getItems().get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.documentos_expedientes_list_item, null);
            // A new row gets an empty holder as its tag, and the holder's fields are filled on
            // every bind below.
            convertView.setTag(new ViewHolder());
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.description = convertView.findViewById(R.id.docExpDescripcion);
        holder.clipIcon = convertView.findViewById(R.id.docExpClip);

        // The row shows the document URL, not a title.
        holder.description.setText(item.getDocumentUrl());

        // A fresh listener is set on each bind, so a recycled row reports the document now at its
        // position and not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed, and clicks then do nothing.
                if (listener != null) {
                    listener.onItemSelected(item);
                }
            }
        });

        return convertView;
    }

    public ArrayList<MailDocument> getItems() {
        return items;
    }

    public void setItems(ArrayList<MailDocument> items) {
        this.items = items;
    }

    static class ViewHolder {
        TextView description;
        ImageView clipIcon;
    }
}
