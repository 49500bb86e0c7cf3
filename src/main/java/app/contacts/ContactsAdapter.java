/*
 * Shows contacts in a RecyclerView and queries the platform contacts provider for each row's phone
 * numbers at bind time, storing them on the contact. Each row shows the photo loader's result for
 * the first kept number. While a filter query is active, the matching parts of the row text are
 * coloured. A click reports its position to the callback. Each filter publish replaces the
 * displayed list, but the list being searched is captured on the first filtering run and kept from
 * then on.
 */
package app.contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.AccountClickCallback;
import app.log.DebugLog;
import com.elroro.utils.UiUtils;

import es.caixagalicia.activamovil.R;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter implements Filterable {

    private Context context;
    private List<Contact2> contacts;
    private AccountClickCallback listener;

    private boolean filtering = false; // Informs we're using the filter
    private String filterText = ""; // If filtering, last used query

    /**
     * Set to the displayed list on the first filtering run and never reassigned. Later queries
     * therefore search that first list, not the previous filtered result.
     */
    private List<Contact2> filteredContacts; // contact list for filtering

    public ContactsAdapter(Context context, List<Contact2> contacts,
                           AccountClickCallback listener) {
        this.contacts = contacts;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Inflates a generic holder view layout and instantiates the proper ContactViewHolder
     */
    public ContactViewHolder inflateViewHolder(ViewGroup viewGroup, int type) {

        View view;

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        view = layoutInflater.inflate(R.layout.buscar_contacto_item, viewGroup, false);

        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast holds because onCreateViewHolder always returns a ContactViewHolder.
        ContactViewHolder holder = (ContactViewHolder) viewHolder;

        bindContactPhones(holder, position);
    }

    /**
     * Retrieves the phone list of the contact at the given position and binds it to the ContactViewHolder
     */
    public void bindContactPhones(ContactViewHolder holder, final int position) {
        // position indexes the currently displayed list, which after a filter publish is the
        // filtered one.
        Contact2 contact = contacts.get(position);
// Get all phone numbers.
        Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contact.getContactId()}, null);

        // Rebuilt on every bind, so scrolling back to a row queries the provider again and
        // replaces the contact's phones.
        ArrayList<String> phonesList = new ArrayList();
        try {
            if (phones != null) {
                while (phones.moveToNext()) {
                    // Every space and every "+34" occurrence is removed before comparing. For
                    // example "+34 600 11 22 33" and "600112233" both become "600112233".
                    String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1)).replace(" ", "").replace("+34", "").trim();
//this while loop is used because sometimes there may be more than one phone no. of same contact .
                    if (phonesList.size() == 0) {
                        phonesList.add(number);
                    } else {
                        boolean addIt = true;
                        // Case-insensitive comparison against every number kept so far; a match
                        // drops the new number.
                        for (int i = 0; i < phonesList.size(); i++) {
                            if (phonesList.get(i).equalsIgnoreCase(number)) {
                                addIt = false;
                            }
                        }

                        // Later numbers starting with 9 or 8 are skipped. For "600112233" followed
                        // by "912345678", only the first is kept.
                        if (number.startsWith("9") || number.startsWith("8")) {
                            addIt = false;
                        }

                        if (addIt) {
                            phonesList.add(number);
                        }
                    }
                }

                // Phones are stored only when the cursor exists and every row was read. Otherwise
                // the contact keeps the list it already had.
                contact.setPhones(phonesList);
                phones.close();
            }
        } catch (Exception e) {
            // A failure while reading rows is logged, and the row is still bound using the
            // contact's existing phones.
            DebugLog.error("CONTACTOS_ADAPTER", "Error cargando contactos: " + e.getMessage());
        } finally {
            if (phones != null) {
                phones.close();
            }
        }

        String numero = "";

        // Only the first kept number is passed to the photo loader; with no phones, numero stays
        // empty.
        if (contact != null && contact.getPhones() != null && contact.getPhones().size() > 0) {
            numero = contact.getPhones().get(0);
        }

        // The text shown is whatever the loader returns for that number. The loader also receives
        // the image view and a fallback drawable.
        holder.text.setText(UiUtils.loadContactPhoto(context, numero, holder.image, R.drawable.icon_detail_info_telefono));

        // Highlighting is applied to the text just set, using the last published query.
        if (filtering) {
            holder.text.setText(highlightMatches(filterText, holder.text.getText().toString()));
        }

        holder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Reports the position captured at bind time, which indexes the list that was
                // displayed then.
                listener.onAccountClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    /**
     * Wraps the query in the contacts name with a color Span
     */
    public CharSequence highlightMatches(String query, String toSpan) {
        // A null or empty query returns the text unchanged. This also stops the loop below from
        // running forever, because an empty match would never advance.
        if (query == null || query.equalsIgnoreCase("")) {
            return toSpan;
        }

        // The search runs on an accent-free lowercase copy, the spans go on the original text
        String normalized = Normalizer.normalize(toSpan, Normalizer.Form.NFD);
        // After NFD decomposition, removing combining marks and lowercasing turns "José" into
        // "jose". The query itself is neither normalized nor lowercased here.
        normalized = normalized.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
        normalized = normalized.toLowerCase();
        // Match positions found in the normalized copy are used directly as offsets into the
        // original text.
        int start = normalized.indexOf(query);

        if (start < 0) {
            return toSpan;
        } else {
            Spannable spannable = new SpannableString(toSpan);
            while (start >= 0) {
                // Both ends are clamped to the original length, so an offset from the normalized
                // copy cannot run past it.
                int spanStart = Math.min(start, toSpan.length());
                int spanEnd = Math.min(start + query.length(), toSpan.length());

                spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.braroto_cash_highlight_search)), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Searching again from the end of the previous match gives non-overlapping spans.
                // For example, "ana" in "ana ana" colours 0–3 and 4–7.
                start = normalized.indexOf(query, spanEnd);
            }
            return spannable;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    public List<Contact2> getContacts() {
        return contacts;
    }

    /**
     * Custom contact filter implementation
     */
    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<Contact2> filtered = new ArrayList<>();

                if (filteredContacts == null) {
                    filteredContacts = contacts;
                }

                if (constraint != null) {
                    if (filteredContacts != null & filteredContacts.size() > 0) {

                        for (final Contact2 contact : filteredContacts) {

                            // Names and the constraint are both lowercased, so capitals in the
                            // query do not matter.
                            if (contact.getName().toLowerCase().contains(constraint.toString().toLowerCase()))
                                filtered.add(contact);
                        }
                    }
                    // An empty constraint matches every name, since every string contains the
                    // empty string, so it restores the whole base list.
                    results.values = filtered;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The query is stored on the UI thread together with the list it produced.
                if (constraint != null) {
                    filterText = constraint.toString();
                    // An empty query turns highlighting off; any other query turns it on for later
                    // binds.
                    if (constraint.equals("")) {
                        filtering = false;
                    } else {
                        filtering = true;
                    }
                }
                // Replaces the displayed list wholesale, so later bind positions and click
                // positions refer to the filtered list.
                contacts = (ArrayList<Contact2>) results.values;
                notifyDataSetChanged();
            }
        };

    }
}
