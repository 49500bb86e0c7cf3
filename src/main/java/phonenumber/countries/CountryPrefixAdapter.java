/*
 * Shows a searchable list of countries, each row with a flag, a name and a dial prefix, and
 * reports the tapped country to a PaisSelectionListener. Two lists are kept: filteredCountries
 * holds the full list passed to the constructor, while countries is what the rows show and what
 * getItemCount counts. The Filter searches the full list; on publish it swaps countries for the
 * matches and refreshes every row.
 */
package phonenumber.countries;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.wizzards.perfilCliente.modificaciontelefono.PaisSelectionListener;

import app.contact.CountryInfo;

import java.util.ArrayList;

public class CountryPrefixAdapter extends RecyclerView.Adapter<CountryViewHolder> implements Filterable {

    private Context context;
    /**
     * The list currently displayed; each published filter result replaces it.
     */
    private ArrayList<CountryInfo> countries;
    /**
     * The full, unfiltered list; it starts as the same object as countries and every search runs
     * over it.
     */
    private ArrayList<CountryInfo> filteredCountries;
    private PaisSelectionListener phoneListener;

    public CountryPrefixAdapter(Context context, ArrayList<CountryInfo> countryInfo, PaisSelectionListener paisSelectionListener) {
        this.context = context;
        this.countries = countryInfo;
        this.filteredCountries = countries;
        this.phoneListener = paisSelectionListener;
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.banderas_layout, parent, false);
        return new CountryViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final CountryViewHolder holder, final int position) {
        final CountryInfo countries = this.countries.get(position);
        String isoCode = countries.getIsoCode().toLowerCase();
        // Flags are looked up by resource name at bind time: ISO code FR becomes drawable/ic_fr,
        // and getIdentifier returns 0 when no such drawable exists.
        int flagId = context.getResources().getIdentifier("drawable/ic_" + isoCode, null, context.getPackageName());
        if (flagId != 0) {
            holder.flagImage.setVisibility(View.VISIBLE);
            holder.flagImage.setImageResource(flagId);
        } else {
            // INVISIBLE rather than GONE keeps the flag's space in the row.
            holder.flagImage.setVisibility(View.INVISIBLE);
        }
        holder.countryName.setText(countries.getName());
        holder.dialCode.setText("+" + countries.getPrefix());
        // The click listener captures this row's CountryInfo, so a tap reports the item that was
        // bound at that moment.
        holder.rowContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneListener.onCountrySelected(countries);
            }
        });
    }

    @Override
    public int getItemCount() {
        return countries != null ? countries.size() : 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<CountryInfo> listaFiltradaPaises;
                // An empty query brings back the full list instead of filtering it.
                if (constraint.length() == 0) {
                    listaFiltradaPaises = filteredCountries;
                } else {
                    listaFiltradaPaises = filterCountries(constraint.toString().toLowerCase()
                    );
                }
                FilterResults result = new FilterResults();
                result.values = listaFiltradaPaises;
                return result;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null) {
                    countries = (ArrayList<CountryInfo>) results.values;
                }
                notifyDataSetChanged(); // Actualiza el RecyclerView
            }

        };
    }

    private ArrayList<CountryInfo> filterCountries(String constraint) {
        ArrayList<CountryInfo> listaFiltradaPaises = new ArrayList<>();
        for (CountryInfo countries : filteredCountries) {
            // Matching is a case-insensitive substring test on name or prefix: query 34 keeps any
            // country whose prefix contains 34, such as 34 or 234.
            if (countries.getName().toLowerCase().contains(constraint) || countries.getPrefix().toLowerCase().contains(constraint)) {
                listaFiltradaPaises.add(countries);
            }
        }
        return listaFiltradaPaises;
    }
}
