/*
 * Shows emitted transfer records in a date-sectioned list in which a tapped row opens into an
 * expanded layout. The sectioned base adapter groups records by getSectionKey, and createItem
 * wraps each record with a selection flag. The base adapter then picks a compact or expanded
 * layout by view type, and bindViewHolder fills the matching holder. Tapping a row calls
 * deselectAll, flips that row's flag and rebinds the whole list. The cancel button of an expanded
 * WAITING row hands the record to the OteeDataListener.
 */
package app.brabera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elroro.utils.GalicianAwareDateFormat;

import app.movements.SectionedMovementsAdapter;
import app.brabera.listener.OteeDataListener;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.vo.TransferRecord;

import java.text.SimpleDateFormat;
import java.util.Vector;

public class EmitedOteeSectionedAdapter extends SectionedMovementsAdapter {

    private static String TAG3 = "RecyclerOteeEmitidasSectionedAdapter";
    private boolean expandable = false;
    private SimpleDateFormat dateFormat4 = GalicianAwareDateFormat.createFormat("dd MMM yyyy");
    private OteeDataListener listener;



    public EmitedOteeSectionedAdapter(Context context) {
        super(context);
    }

    /**
     * The listener and expandable flag are set before the data is handed over, so both are in
     * place before any item is built or bound.
     */
    public static EmitedOteeSectionedAdapter create(Context context, Vector<TransferRecord> data, boolean expandable, OteeDataListener listener) {
        final EmitedOteeSectionedAdapter adapter = new EmitedOteeSectionedAdapter(context);
        adapter.setExpandable(expandable);
        adapter.setListener(listener);
        adapter.setData(data);
        return adapter;
    }

    @Override
    protected String getSectionKey(Object data) {
        // Records whose timestamps format to the same string share a section, and that key string
        // is also the header text that bindHeaderViewHolder shows.
        final TransferRecord otee = (TransferRecord) data;
        return formatSectionDate(otee.getTimestampDate());
    }

    @Override
    protected MovementItem createItem(Object data, boolean selected) {
        // Wraps the record with the selected flag supplied by the base adapter; that flag decides
        // which holder class bindViewHolder casts to.
        return new EmitedOteeRow((TransferRecord) data, selected);
    }


    @Override
    protected HeaderHolder createHeaderViewHolder(Context parent, ViewGroup context) {
        LayoutInflater inflater = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.otees_header, context, false);
        return new DateHeaderHolder(view);
    }

    @Override
    protected void bindHeaderViewHolder(final Context context, int sectionPosition, HeaderHolder holder) {
        // Only DateHeaderHolder instances are filled; any other header holder is left as it is.
        if (holder instanceof DateHeaderHolder) {
            DateHeaderHolder dateHeaderHolder = (DateHeaderHolder) holder;
            String dateHeader = sectionKeys.get(sectionPosition);
            // topHeader is optional in the layout; when present it is hidden for every section,
            // the first one included.
            if (dateHeaderHolder.topHeader != null) {
                if (sectionPosition == 0) {
                    dateHeaderHolder.topHeader.setVisibility(View.GONE);
                } else {
                    dateHeaderHolder.topHeader.setVisibility(View.GONE);
                }
            }
            dateHeaderHolder.dateHeader.setText(dateHeader);
        }
    }

    @Override
    protected ItemHolder createViewHolder(Context parent, ViewGroup context, int viewType) {
        // VIEW_SHORT_SELECTED is the view type of an expanded row
        if (viewType == VIEW_SHORT_SELECTED) {
            LayoutInflater inflater = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.item_otee_emited_expanded, context, false);
            return new ExpandedEmitedOteeHolder(view);
        } else {
            LayoutInflater inflater = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.item_otee_emited, context, false);
            return new EmitedOteeHolder(view);
        }
    }

    @Override
    protected void bindViewHolder(final Context context, int sectionPosition, int itemPosition, ItemHolder holder) {

        MovementItem item = getItem(sectionPosition, itemPosition);

        final TransferRecord otee = (TransferRecord) item.getData();
        // A null record returns before the tag and click listener below are set, so the holder
        // keeps whatever a previous bind left on it.
        if (otee == null)
            return;
        // The cast requires that selected rows were created through the VIEW_SHORT_SELECTED branch.
        if (item.isSelected()) {
            ExpandedEmitedOteeHolder myHolder = (ExpandedEmitedOteeHolder) holder;

            // Counterparty texts are written only for a valid counterparty; otherwise the next
            // statement hides the whole origin block, so stale text from a recycled holder never
            // shows.
            if(otee.getCounterpartyValid()) {
                myHolder.originEntity.setText(otee.getCounterpartyEntity());
                myHolder.originAccount.setText(otee.getCounterpartyAccount());
            }

             myHolder.originLayout.setVisibility(otee.getCounterpartyValid() ? View.VISIBLE : View.GONE);

            myHolder.status.setText(otee.getStatus());
            myHolder.amount.setText(otee.getAmount() + " \u20ac");
            int colorId;
            int drawableId;
            boolean hide = true;
            // Maps statusIcon to a color and a drawable. OK, WAITING and KO, in any letter case,
            // show the icon. Any other value, null included, falls back to the waiting look but
            // keeps hide set.
            if ("OK".equalsIgnoreCase(otee.getStatusIcon())) {
                colorId = R.color.status_ok;
                drawableId = R.drawable.status_executed;
                hide = false;
            } else if ("WAITING".equalsIgnoreCase(otee.getStatusIcon())) {
                colorId = R.color.status_waiting;
                drawableId = R.drawable.status_waiting;
                hide = false;
            } else if ("KO".equalsIgnoreCase(otee.getStatusIcon())) {
                colorId = R.color.status_error;
                drawableId = R.drawable.status_error;
                hide = false;
            } else {
                colorId = R.color.status_waiting;
                drawableId = R.drawable.status_waiting;
            }

            // Only WAITING records get a cancel action. The listener is cleared otherwise because
            // holders are recycled and would keep the previous row's click handler.
            if ("WAITING".equalsIgnoreCase(otee.getStatusIcon())) {
                myHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(getListener() != null) {
                            // The record's search date goes into the accountCode slot, followed by
                            // the sequence id, the reference and the record itself.
                            getListener().onOteeSelected(otee.getSearchDate(), otee.getSequenceId(), otee.getReference(), otee);
                        }
                    }
                });
            } else {
                myHolder.cancelButton.setOnClickListener(null);
            }


            myHolder.statusIcon.setImageResource(drawableId);
            myHolder.status.setTextColor(context.getResources().getColor(colorId));
            // For an unknown status the text set above is blanked and the icon hidden, so only the
            // three known states show anything.
            if (hide) {
                myHolder.status.setText("");
                myHolder.statusIcon.setVisibility(View.GONE);
            } else {
                myHolder.statusIcon.setVisibility(View.VISIBLE);
            }
        } else {
            EmitedOteeHolder myHolder = (EmitedOteeHolder) holder;
            // Compact rows clear both texts when the counterparty is invalid, since a recycled
            // holder may still show another record's origin.
            if(otee.getCounterpartyValid()) {
                myHolder.originEntity.setText(otee.getCounterpartyEntity());
                myHolder.originAccount.setText(otee.getCounterpartyAccount());
            } else {
                myHolder.originEntity.setText("");
                myHolder.originAccount.setText("");
            }
            boolean hide = true;
            int drawableId;
            // Uses the same mapping as the expanded row but without a color: an unknown status
            // hides the icon.
            if ("OK".equalsIgnoreCase(otee.getStatusIcon())) {
                drawableId = R.drawable.status_executed;
                hide = false;
            } else if ("WAITING".equalsIgnoreCase(otee.getStatusIcon())) {
                drawableId = R.drawable.status_waiting;
                hide = false;
            } else if ("KO".equalsIgnoreCase(otee.getStatusIcon())) {
                drawableId = R.drawable.status_error;
                hide = false;
            } else {
                drawableId = R.drawable.status_waiting;
            }

            myHolder.statusIcon.setImageResource(drawableId);
            if (hide) {
                myHolder.statusIcon.setVisibility(View.GONE);
            } else {
                myHolder.statusIcon.setVisibility(View.VISIBLE);
            }
        }
        // The item is stored on the view, so the click handler reads the item most recently bound
        // to this view.
        holder.itemView.setTag(R.id.otee_emited_row_data, item);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggle example: tapping a collapsed row gives wasSelected false, so all rows are
                // deselected and this one becomes selected; the rebind then uses the expanded
                // holder. Tapping the expanded row again leaves every row collapsed.
                MovementItem item = (MovementItem) view.getTag(R.id.otee_emited_row_data);
                boolean wasSelected = item.isSelected();
                boolean nowSelected = !wasSelected;
                deselectAll();
                item.setSelected(nowSelected);
                // A full refresh is needed because the previously expanded row may be anywhere in
                // the list, not only the one tapped.
                notifyDataSetChanged();
            }
        });

    }


    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public OteeDataListener getListener() {
        return listener;
    }

    public void setListener(OteeDataListener listener) {
        this.listener = listener;
    }

    /**
     * Compact-row holder; its views are looked up once here and reused across binds.
     */
    public class EmitedOteeHolder extends MovementRowHolder {
        public ImageView statusIcon;
        public TextView originEntity;
        public TextView originAccount;

        public EmitedOteeHolder(View itemView) {
            super(itemView);
            this.originEntity = itemView.findViewById(R.id.otee_entidad_origen);
            this.originAccount = itemView.findViewById(R.id.otee_cuenta_origen);
            this.statusIcon = itemView.findViewById(R.id.iv_otee_status);
        }
    }

    /**
     * Expanded-row holder with the status, amount, cancel button and the origin block that
     * bindViewHolder hides for invalid counterparties.
     */
    public class ExpandedEmitedOteeHolder extends MovementRowHolder {
        public TextView status;
        public TextView amount;
        public ImageView statusIcon;
        public Button cancelButton;
        public LinearLayout actionsLayout;

        public LinearLayout originLayout;
        public TextView originEntity;
        public TextView originAccount;



        public ExpandedEmitedOteeHolder(View itemView) {
            super(itemView);
            this.originEntity = itemView.findViewById(R.id.otee_entidad_origen);
            this.originAccount = itemView.findViewById(R.id.otee_cuenta_origen);
            this.status = itemView.findViewById(R.id.otee_status);
            this.amount = itemView.findViewById(R.id.otee_importe_ingreso);
            this.statusIcon = itemView.findViewById(R.id.iv_otee_status);
            this.originLayout = itemView.findViewById(R.id.otee_emited_origin);

            this.actionsLayout = itemView.findViewById(R.id.item_actions);
            this.cancelButton = itemView.findViewById(R.id.cancelOtee);
        }
    }



    /**
     * Row model that pairs a record with its mutable selection flag; the click handler toggles the
     * flag and bindViewHolder reads it.
     */
    private class EmitedOteeRow implements MovementItem {
        private boolean selected;
        private TransferRecord otee;

        public EmitedOteeRow(TransferRecord otee, boolean selected) {
            this.otee = otee;
            this.selected = selected;
        }

        @Override
        public boolean isSelected() {
            return selected;
        }

        @Override
        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public Object getData() {
            return getOtee();
        }

        public TransferRecord getOtee() {
            return otee;
        }
    }
}
