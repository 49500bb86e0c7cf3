/*
 * Lists the document types as radio rows, each with an optional subtitle, and keeps at most one
 * row checked. selected holds the chosen position, or -1 while none is chosen. Each click moves it
 * and reports the new position to the DocumentoClickListener.
 */
package com.zenrivan.subidagenerica.adapter

import adapter.DocumentoClickListener
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.recyclerview.widget.RecyclerView
import app.documents.DocumentoSubidaFicheros
import com.zenrivan.R

/**
 * Single-choice list of the document types a pending request accepts.
 */
class SubidaGenerica_Inicio_DocumentosAdapter(
    private val context: Context,
    val items: ArrayList<DocumentoSubidaFicheros>,
    private val listener: DocumentoClickListener
) : RecyclerView.Adapter<SubidaGenerica_Inicio_DocumentosAdapter.Holder>() {

    private var selected = -1

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val option: AppCompatRadioButton = view.findViewById(R.id.rb_opcion)
        val subtitle: TextView = view.findViewById(R.id.tv_subtitulo)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_subidagenerica_inicio_documento, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.option.text = item.titulo
        holder.subtitle.text = item.subtitulo
        // An empty subtitulo removes the subtitle from the layout instead of leaving a blank line.
        holder.subtitle.visibility = if (item.subtitulo.isEmpty()) View.GONE else View.VISIBLE
        holder.option.isChecked = position == selected
        holder.option.setOnClickListener {
            val previous = selected
            // For example, with row 0 chosen, a tap on row 2 sets selected to 2 and rebinds row 0
            // so its button unchecks. The tapped row is not rebound, as its radio button checks
            // itself on the click.
            selected = holder.adapterPosition
            if (previous >= 0) notifyItemChanged(previous)
            listener.onDocumentoClick(selected)
        }
    }
}
