/*
 * Caches the four views of one country row, found once when the holder is created, so each bind
 * can set the name, dial code, flag and click handler without searching the row again. The fields
 * are package-private so the adapter in this package can reach them.
 */
package phonenumber.countries;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import es.caixagalicia.activamovil.R;

public class CountryViewHolder extends RecyclerView.ViewHolder {
    TextView countryName;
    TextView dialCode;
    ImageView flagImage;
    View rowContainer;

    public CountryViewHolder(View itemView) {
        super(itemView);
        countryName = itemView.findViewById(R.id.tvPaisBandera);
        dialCode = itemView.findViewById(R.id.tvPrefijoPais);
        flagImage = itemView.findViewById(R.id.ivBandera);
        rowContainer = itemView.findViewById(R.id.contenedorBanderas);
    }
}
