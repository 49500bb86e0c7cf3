/*
 * Holds the views for one month entry of the OnOff insurance history, each looked up by id once
 * when the holder is built so that binding code can reuse them. Every field is non-null, so
 * inflating a layout that lacks any of these ids throws at construction rather than later.
 */
package seguros.onoff.historico

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanvoto.R
import com.prolificinteractive.materialcalendarview.MaterialCalendarView

/**
 * ViewHolder que contiene los campos necesarios para mostrar un elemento de tipo mes en el histórico de seguros OnOff.
 */
class MesHistoricoSeguroOnOffViewHolder(view: View) : HistoricoSeguroOnOffViewHolder(view) {

    var rootView: ConstraintLayout = view.findViewById(R.id.rootView)
    var mes: TextView = view.findViewById(R.id.tv_mes)
    var importe: TextView = view.findViewById(R.id.tv_importe)
    var desplegar: ImageView = view.findViewById(R.id.iv_desplegable)
    var clCalendario: ConstraintLayout = view.findViewById(R.id.cl_calendario)
    var tv_cuota: TextView = view.findViewById(R.id.tv_cuota)
    var tv_cuota_decimal: TextView = view.findViewById(R.id.tv_cuota_decimal)
    var calendarioOnOff: MaterialCalendarView = view.findViewById(R.id.calendarioOnOff)

}
