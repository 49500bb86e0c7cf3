package com.braroto.consentimientos.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.agregacion.view.AgregacionViewHolder
import app.agregacion.view.RevokeAccessListener
import app.vo.ApplicationVO
import com.braroto.consentimientos.R
import com.squareup.picasso.Picasso

/**
 * Rows of the third-party applications with access to the user's accounts. Tapping the arrow of a
 * row shows or hides its details (date, accesses, permissions and link).
 */
class AgregacionAdapter(
    private val context: Context,
    private val aplicaciones: ArrayList<ApplicationVO>,
    private val listener: RevokeAccessListener
) : RecyclerView.Adapter<AgregacionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AgregacionViewHolder =
        AgregacionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_agregacion, parent, false))

    override fun getItemCount(): Int = aplicaciones.size

    override fun onBindViewHolder(holder: AgregacionViewHolder, position: Int) {
        val app = aplicaciones[position]
        holder.titulo.text = app.nombre
        holder.subTitulo.text = app.descripcion
        holder.fecha.text = app.fechaAlta
        holder.acceso.text = app.accesos
        holder.permisos.text = app.permisos
        holder.enlace.text = app.url
        if (!app.urlIcono.isNullOrEmpty()) {
            Picasso.get().load(app.urlIcono).tag(context).into(holder.icono)
        } else {
            Picasso.get().cancelRequest(holder.icono)
            holder.icono.setImageDrawable(null)
        }
        holder.clDatos.visibility = if (app.showDetalle) View.VISIBLE else View.GONE
        holder.desplegar.setOnClickListener {
            app.showDetalle = !app.showDetalle
            notifyItemChanged(holder.adapterPosition)
        }
    }

    /**
     * Called when the screen closes: stops pending icon loads and empties the list.
     */
    fun release() {
        Picasso.get().cancelTag(context)
        aplicaciones.clear()
        notifyDataSetChanged()
    }
}
