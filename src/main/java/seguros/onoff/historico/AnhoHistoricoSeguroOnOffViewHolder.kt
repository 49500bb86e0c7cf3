package seguros.onoff.historico

import android.view.View
import android.widget.TextView
import com.lanvoto.R

/**
 * ViewHolder que contiene los campos necesarios para mostrar un elemento de tipo año en el histórico de seguros OnOff.
 */
class AnhoHistoricoSeguroOnOffViewHolder(view: View) : HistoricoSeguroOnOffViewHolder(view) {

    /**
     * Text view for the year label of a year row.
     */
    var ano: TextView = view.findViewById(R.id.tv_ano)

}
