/*
 * Shows periodic transfers in a date-sectioned list. Records are grouped by their formatted
 * timestamp, wrapped with a selection flag and bound into a compact or expanded holder according
 * to that flag. An expanded row shows the periodicity, the amount and the origin account and
 * entity, each hidden when absent. Its cancel button reports the record to the OteeDataListener
 * with a null reference. Row taps call deselectAll, flip the tapped row's flag and refresh the
 * whole list.
 */
package app.brabera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elroro.utils.GalicianAwareDateFormat;

import app.movements.SectionedMovementsAdapter;
import app.brabera.listener.OteeDataListener;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.vo.PeriodicTransfer;

import java.text.SimpleDateFormat;
import java.util.Vector;

public class PeriodicOteeSectionedAdapter extends SectionedMovementsAdapter {

    private static String TAG4 = "RecyclerOteeEmitidasSectionedAdapter";
    private boolean expandable = false;
    private SimpleDateFormat dateFormat5 = GalicianAwareDateFormat.createFormat("dd MMM yyyy");
    private OteeDataListener listener;

    public PeriodicOteeSectionedAdapter(Context context) {
        super(context);
    }

    /**
     * The listener and expandable flag are set before the data is handed over.
     */
    public static PeriodicOteeSectionedAdapter create(Context context, Vector<PeriodicTransfer> data, boolean expandable, OteeDataListener listener) {
        final PeriodicOteeSectionedAdapter adapter = new PeriodicOteeSectionedAdapter(context);
        adapter.setExpandable(expandable);
        adapter.setListener(listener);
        adapter.setData(data);
        return adapter;
    }

    @Override
    protected String getSectionKey(Object data) {
        // The key is the formatted timestamp date; records with equal keys share a section, and
        // the key doubles as the header text.
        final PeriodicTransfer otee = (PeriodicTransfer) data;
        return formatSectionDate(otee.getTimestampDate());
    }

    @Override
    protected MovementItem createItem(Object data, boolean selected) {
        return new PeriodicOteeRow((PeriodicTransfer) data, selected);
    }

    @Override
    protected HeaderHolder createHeaderViewHolder(Context parent, ViewGroup context) {
        LayoutInflater inflater = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.otees_header, context, false);
        return new DateHeaderHolder(view);
    }

    @Override
    protected void bindHeaderViewHolder(final Context context, int sectionPosition, HeaderHolder holder) {
        if (holder instanceof DateHeaderHolder) {
            DateHeaderHolder dateHeaderHolder = (DateHeaderHolder) holder;
            String dateHeader = sectionKeys.get(sectionPosition);
            if (dateHeaderHolder.topHeader != null) {
                // topHeader, where the layout has one, is hidden for every section.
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
            View view = inflater.inflate(R.layout.item_otee_periodic_expanded, context, false);
            return new ExpandedPeriodicOteeHolder(view);
        } else {
            LayoutInflater inflater = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.item_otee_periodic, context, false);
            return new PeriodicOteeHolder(view);
        }
    }

    @Override
    protected void bindViewHolder(final Context context, int sectionPosition, int itemPosition, ItemHolder holder) {

        MovementItem item = getItem(sectionPosition, itemPosition);

        // A null record returns before the tag and click listener are set, so the holder keeps
        // whatever a previous bind left on it.
        final PeriodicTransfer otee = (PeriodicTransfer) item.getData();

        if (otee == null)
            return;

        // The cast requires that selected rows were created through the VIEW_SHORT_SELECTED branch.
        if (item.isSelected()) {
            ExpandedPeriodicOteeHolder myHolder = (ExpandedPeriodicOteeHolder) holder;

            myHolder.originEntity.setText(otee.getCounterpartyEntity());
            // In this layout the status text view carries the periodicity, not a state.
            myHolder.status.setText(otee.getPeriodicity());
            myHolder.amount.setText(otee.getAmount() + " \u20ac");
            // The whole origin block needs both account and entity present. Each text view is also
            // hidden on its own flag, and text is written only when present, so a recycled
            // holder's old text is hidden rather than overwritten.
            myHolder.originLayout.setVisibility(otee.getCounterpartyAccountPresent() && otee.getCounterpartyEntityPresent() ? View.VISIBLE : View.GONE);
            if(otee.getCounterpartyAccountPresent()) {
                myHolder.originAccount.setText(otee.getCounterpartyAccount());
            }
            myHolder.originAccount.setVisibility(otee.getCounterpartyAccountPresent() ? View.VISIBLE : View.GONE);
            if(otee.getCounterpartyEntityPresent()) {
                myHolder.originEntity.setText(otee.getCounterpartyEntity());
            }
            myHolder.originEntity.setVisibility(otee.getCounterpartyEntityPresent() ? View.VISIBLE : View.GONE);

            // The cancel button always gets a listener here, whatever the record holds. The field
            // listener is read at click time, so a later setListener still applies.
            myHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOteeSelected(otee.getSearchDate(), otee.getSequenceId(), null, otee);
                    }
                }
            });

        } else {
            PeriodicOteeHolder myHolder = (PeriodicOteeHolder) holder;
            // Texts are written only when present; the visibility lines below hide the fields
            // otherwise, which keeps stale text from a recycled holder out of view.
            if(otee.getCounterpartyAccountPresent()) {
                myHolder.originAccount.setText(otee.getCounterpartyAccount());
            }
            if(otee.getCounterpartyEntityPresent()) {
                myHolder.originEntity.setText(otee.getCounterpartyEntity());
            }
            myHolder.originAccount.setVisibility(otee.getCounterpartyAccountPresent() ? View.VISIBLE : View.GONE);
            myHolder.originEntity.setVisibility(otee.getCounterpartyEntityPresent() ? View.VISIBLE : View.GONE);
        }
        // The tag lets the click handler fetch the item most recently bound to this view.
        holder.itemView.setTag(R.id.otee_periodica_row_data, item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After deselectAll, only the tapped row's flag is flipped; for example, a second
                // tap on the expanded row leaves every row collapsed. notifyDataSetChanged then
                // rebinds every row with its matching holder.
                MovementItem item = (MovementItem) view.getTag(R.id.otee_periodica_row_data);
                boolean wasSelected = item.isSelected();
                boolean nowSelected = !wasSelected;
                deselectAll();
                item.setSelected(nowSelected);
                notifyDataSetChanged();
            }
        });

    }


    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public void setListener(OteeDataListener listener) {
        this.listener = listener;
    }

    public class PeriodicOteeHolder extends MovementRowHolder {
        public TextView originEntity;
        public TextView originAccount;

        public PeriodicOteeHolder(View itemView) {
            super(itemView);
            this.originEntity = itemView.findViewById(R.id.otee_entidad_origen);
            this.originAccount = itemView.findViewById(R.id.otee_cuenta_origen);
        }
    }

    /**
     * Expanded holder; its views are looked up once and reused on every bind.
     */
    public class ExpandedPeriodicOteeHolder extends MovementRowHolder {
        public TextView status;
        public TextView amount;
        public Button cancelButton;
        public TextView originEntity;
        public TextView originAccount;
        public LinearLayout originLayout;

        public ExpandedPeriodicOteeHolder(View itemView) {
            super(itemView);
            this.originEntity = itemView.findViewById(R.id.otee_entidad_origen);
            this.status = itemView.findViewById(R.id.otee_status);
            this.amount = itemView.findViewById(R.id.otee_importe_ingreso);
            this.originAccount = itemView.findViewById(R.id.otee_cuenta_origen);
            this.originLayout = itemView.findViewById(R.id.otee_emited_origin);
            this.cancelButton = itemView.findViewById(R.id.cancelOtee);
        }
    }

    /**
     * Row model that pairs a periodic transfer with the selection flag that the click handler
     * toggles and bindViewHolder reads.
     */
    private class PeriodicOteeRow implements MovementItem {
        private boolean selected;
        private PeriodicTransfer otee;

        public PeriodicOteeRow(PeriodicTransfer otee, boolean selected) {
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

        public PeriodicTransfer getOtee() {
            return otee;
        }
    }
}
