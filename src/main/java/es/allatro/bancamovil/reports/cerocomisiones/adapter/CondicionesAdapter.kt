/*
 * Binds each CeroComisionesCondicionesVO's condicion text to a row of
 * item_cerocomisiones_condicion. The row count is the list's size, so an empty list shows no rows.
 */
package es.allatro.bancamovil.reports.cerocomisiones.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import es.caixagalicia.activamovil.R
import es.allatro.bancamovil.vo.CeroComisionesCondicionesVO

/** The conditions of a zero-commission level, one text row each. */
class CondicionesAdapter(private val items: ArrayList<CeroComisionesCondicionesVO>) :
    RecyclerView.Adapter<CondicionesAdapter.CondicionViewHolder>() {

    /**
     * The TextView is found once when the holder is created and reused on every bind.
     */
    class CondicionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val condicion: TextView = view.findViewById(R.id.tv_condicion)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CondicionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_cerocomisiones_condicion, parent, false))

    override fun onBindViewHolder(holder: CondicionViewHolder, position: Int) {
        holder.condicion.text = items[position].condicion
    }

    override fun getItemCount() = items.size
}
