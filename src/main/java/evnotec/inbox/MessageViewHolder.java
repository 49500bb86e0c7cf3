/*
 * Holds the views of one inbox row for a RecyclerView, looking each one up by id once when the
 * holder is built. Its fields are public so code outside this class can fill them and show or hide
 * them while binding. A click anywhere on the row first passes Constants.accItemBuzon to
 * CoreFacade.registerEvent. It then reports this holder and its adapter position to the
 * MessageActionListener given at construction.
 */
package evnotec.inbox;


import es.caixagalicia.activamovil.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elroro.CoreFacade;

import ui.callbacks.MessageActionListener;
import util.Constants;

public class MessageViewHolder extends RecyclerView.ViewHolder  {
    public View infoLayout;
    public View rootView;
    public TextView titleView;
    public TextView dateView;
    public ImageView readIcon;
    public ImageView attachIcon;

    public TextView actionButton;
    public TextView secondActionButton;
    public TextView noticeView;
    public ProgressBar progressBar;
    public TextView configureButton;
    public TextView requestButton;
    public TextView contentView;
    public TextView contentView2;
    public TextView contractTextView;
    public TextView contractTitleView;
    public View activeMessagesLayout;
    public View newMessagesLayout;

    public MessageViewHolder(View itemView, MessageActionListener listener) {
        super(itemView);
        // findViewById returns null for any id the inflated layout lacks, so the field for an
        // absent view stays null.
        infoLayout = itemView.findViewById(R.id.layInformacion);

        rootView = itemView.findViewById(R.id.root_view);
        titleView = itemView.findViewById(R.id.tv_titulo);
        dateView = itemView.findViewById(R.id.tv_fecha);
        readIcon = itemView.findViewById(R.id.iv_leido);
        attachIcon = itemView.findViewById(R.id.iv_adjunto);

        actionButton = itemView.findViewById(R.id.btn_accion);
        secondActionButton = itemView.findViewById(R.id.btn_accion2);
        noticeView = itemView.findViewById(R.id.tv_aviso);
        progressBar = itemView.findViewById(R.id.loading);
        configureButton =  itemView.findViewById(R.id.botonConfigurar);
        requestButton =  itemView.findViewById(R.id.botonSolicitar);
        contentView =  itemView.findViewById(R.id.tv_contenido);
        contentView2 =  itemView.findViewById(R.id.tv_contenido2);
        contractTextView =  itemView.findViewById(R.id.tv_texto_contratacion);
        contractTitleView =  itemView.findViewById(R.id.tv_titulo_contratacion);
        activeMessagesLayout =  itemView.findViewById(R.id.rlMensajesActivos);
        newMessagesLayout =  itemView.findViewById(R.id.rlMensajesNuevos);

        // The listener is not checked for null here, so the constructor needs a non-null
        // MessageActionListener.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoreFacade.registerEvent(Constants.accItemBuzon);
                // getAdapterPosition is read at click time rather than at construction, so it
                // follows moves. It is RecyclerView.NO_POSITION (-1) when the row has no current
                // position.
                listener.onItemClick(MessageViewHolder.this, getAdapterPosition());
            }
        });
    }
}
