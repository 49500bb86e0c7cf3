/*
 * Shows one row per slot label in an activatable list layout and keeps a single selected index. A
 * tap stores the tapped row's position, redraws every row so that only that row stays activated,
 * and tells the activity which slot was chosen.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.pelbeza.bankenrollment.UI.AutomatedEnrollment.DatePickerSelectorActivity;

/** Lists the call slots' labels; a tap marks the slot and hands its position to the screen. */
public class TimeSlotAdapter extends RecyclerView.Adapter<TimeSlotAdapter.Holder> {
    private final DatePickerSelectorActivity activity;
    private final String[] labels;
    /**
     * -1 means no slot is chosen yet, so no row starts activated.
     */
    private int selected = -1;

    public TimeSlotAdapter(DatePickerSelectorActivity activity, String[] labels) {
        this.activity = activity;
        this.labels = labels;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_activated_1, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.label.setText(labels[position]);
        holder.itemView.setActivated(position == selected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the holder at tap time rather than captured at bind
                // time, because holders are reused for other rows.
                selected = holder.getAdapterPosition();
                // Rebinding every row clears the activated state of the slot chosen before.
                notifyDataSetChanged();
                activity.selectSlot(selected);
            }
        });
    }

    @Override
    public int getItemCount() {
        return labels.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView label;

        Holder(View view) {
            super(view);
            // text1 is the TextView inside android.R.layout.simple_list_item_activated_1.
            label = (TextView) view.findViewById(android.R.id.text1);
        }
    }
}
