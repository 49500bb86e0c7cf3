/*
 * Renders a flat list in which each entry's tipo decides its row: ANHO gets the year layout, and
 * every other value gets the month layout. Month rows fill the amount and fee texts, start with
 * the calendar folded, toggle it on tap and mark the entry's days in it.
 */
package seguros.onoff.historico

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanvoto.R
import com.prolificinteractive.materialcalendarview.CalendarDay
import insurance.vo.MonthCalendarVO
import insurance.vo.YearCalendarVO

/**
 * The on/off history: a header per year followed by its months. A month shows its amount and
 * unfolds a calendar with the days the insurance was on.
 */
class HistoricoSeguroOnOffAdapter(private val context: Context, private val items: List<YearCalendarVO>) :
    RecyclerView.Adapter<HistoricoSeguroOnOffViewHolder>() {

    /**
     * The view type is the item's own tipo, which onCreateViewHolder compares with
     * YearCalendarVO.ANHO.
     */
    override fun getItemViewType(position: Int) = items[position].tipo

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoricoSeguroOnOffViewHolder {
        val inflater = LayoutInflater.from(context)
        return if (viewType == YearCalendarVO.ANHO) {
            AnhoHistoricoSeguroOnOffViewHolder(inflater.inflate(R.layout.item_historico_onoff_anho, parent, false))
        } else {
            MesHistoricoSeguroOnOffViewHolder(inflater.inflate(R.layout.item_historico_onoff_mes, parent, false))
        }
    }

    override fun onBindViewHolder(holder: HistoricoSeguroOnOffViewHolder, position: Int) {
        val item = items[position]
        if (holder is AnhoHistoricoSeguroOnOffViewHolder) {
            holder.ano.text = item.year
        } else if (holder is MesHistoricoSeguroOnOffViewHolder && item is MonthCalendarVO) {
            holder.mes.text = item.month
            holder.importe.text = item.amount.formatImporte
            // Splits the amount at its comma. "12,50" shows "12" and then ",50" followed by the
            // currency; without a comma, only a space and the currency follow the whole part.
            val partes = item.amount.importe.split(",")
            holder.tv_cuota.text = partes[0]
            holder.tv_cuota_decimal.text = if (partes.size > 1) "," + partes[1] + " " + item.amount.moneda else " " + item.amount.moneda
            // Folded again on every bind because holders are reused. The listener then flips the
            // calendar and sets the arrow's rotationX to 0 when it is open and 180 when it is
            // closed.
            holder.clCalendario.visibility = View.GONE
            holder.rootView.setOnClickListener {
                holder.clCalendario.visibility = if (holder.clCalendario.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                holder.desplegar.rotationX = if (holder.clCalendario.visibility == View.VISIBLE) 0f else 180f
            }
            // Clears the marks left by the previous row before this month's days are set.
            holder.calendarioOnOff.clearSelection()
            for (dia in item.days) {
                // Accepts "-" or "/" as separators. A year-first day is used as is, a day-first
                // one is reversed, and one not made of three parts is skipped. The month goes in
                // minus one, so month 3 is passed as 2, and a non-numeric part throws
                // NumberFormatException.
                val partesDia = dia.split("-", "/")
                if (partesDia.size == 3) {
                    val (a, m, d) = if (partesDia[0].length == 4) partesDia else partesDia.reversed()
                    holder.calendarioOnOff.setDateSelected(CalendarDay.from(a.toInt(), m.toInt() - 1, d.toInt()), true)
                }
            }
        }
    }

    override fun getItemCount() = items.size
}
