/*
 * Binds each CeroComisionesBeneficiosVO to a row of item_beneficio_onoff, with a title, a subtitle
 * and an icon. The fallback icon is a drawable resource that the hosting CeroComisionesActivity
 * resolves from icono. Because of that, the adapter works only when its context is that activity.
 */
package es.allatro.bancamovil.reports.cerocomisiones.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import es.caixagalicia.activamovil.R
import es.allatro.bancamovil.reports.cerocomisiones.CeroComisionesActivity
import es.allatro.bancamovil.vo.CeroComisionesBeneficiosVO

/**
 * The zero-commission benefits of a level. A benefit with URL_ICONO loads it; otherwise, and while
 * loading, the row shows the level's donut named by [icono].
 */
class BeneficiosAdapter(private val context: Context?, private val icono: String,
                        private val items: ArrayList<CeroComisionesBeneficiosVO>) :
    RecyclerView.Adapter<BeneficiosAdapter.BeneficioViewHolder>() {

    /**
     * Views are looked up once per holder, so binding a recycled row does no lookups.
     */
    class BeneficioViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icono: ImageView = view.findViewById(R.id.iv_beneficio)
        val titulo: TextView = view.findViewById(R.id.tv_beneficio_titulo)
        val subtitulo: TextView = view.findViewById(R.id.tv_beneficio_subtitulo)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BeneficioViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_beneficio_onoff, parent, false))

    override fun onBindViewHolder(holder: BeneficioViewHolder, position: Int) {
        val item = items[position]
        holder.titulo.text = item.titulo
        holder.subtitulo.text = item.subtitulo
        // The cast fails for any other context, including null. The same resource id serves as the
        // icon or as Picasso's placeholder and error image.
        val donut = (context as CeroComisionesActivity).getLevelImage(icono)
        // No URL means no network load, only the local donut.
        if (item.checkNullUrlIcono()) {
            holder.icono.setImageResource(donut)
        } else {
            // The donut shows while loading and stays if the load fails. Picasso replaces any
            // earlier request for this recycled ImageView.
            Picasso.get().load(item.urlIcono).placeholder(donut).error(donut).into(holder.icono)
        }
    }

    override fun getItemCount() = items.size
}
