package app.detaildialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import es.caixagalicia.activamovil.R

/** Lists the dialog's details, one label/value row each. */
class GenericDetailAdapter(private val details: List<DetailItem>) : RecyclerView.Adapter<GenericDetailAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tvDetailTitle)
        val value: TextView = view.findViewById(R.id.tvDetailValue)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_generic_detail, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.title.text = details[position].title
        holder.value.text = details[position].value
    }

    override fun getItemCount() = details.size
}
