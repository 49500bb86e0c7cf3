/*
 * Shows the attached files as cells with a thumbnail, a name and a tick box, plus a trailing add
 * cell while fewer than maxItems are attached. Ticks are kept in selected, and each tick or untick
 * is reported to the ItemSelectionListener with the cell's current position. A tap on a file cell
 * reports its item, and a tap on the add cell calls onAddImageClick. updateItems replaces the
 * whole list and redraws every cell.
 */
package com.zenrivan.subidagenerica.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.zenrivan.R
import com.zenrivan.adapter.ItemSelectionListener
import upload.model.PantallaObject
import java.io.File
import java.util.Collections
import java.util.IdentityHashMap

/**
 * Grid of the attached files. Each cell can be opened or ticked for deletion; while fewer than
 * maxItems are attached a last cell offers to add another.
 */
class SubidaGenerica_EdicionAdapter(
    private val context: Context,
    private val maxItems: Int,
    private var items: ArrayList<PantallaObject>,
    private val listener: ItemSelectionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val viewItem = 0
    private val viewAdd = 1
    /**
     * Items are matched by reference, not by equals, so two equal objects are ticked separately.
     * After updateItems with new instances, an old tick no longer matches any cell.
     */
    private val selected: MutableSet<PantallaObject> = Collections.newSetFromMap(IdentityHashMap<PantallaObject, Boolean>())

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.iv_imagen)
        val name: TextView = view.findViewById(R.id.tv_nombre_archivo)
        val check: CheckBox = view.findViewById(R.id.cb_seleccion)
    }

    class AddHolder(view: View) : RecyclerView.ViewHolder(view)

    fun getItems(): ArrayList<PantallaObject> = items

    fun updateItems(newItems: ArrayList<PantallaObject>) {
        items = newItems
        notifyDataSetChanged()
    }

    /**
     * The position just past the last file, position == items.size, is the add cell.
     */
    override fun getItemViewType(position: Int): Int = if (position < items.size) viewItem else viewAdd

    /**
     * With maxItems 3, two files give 3 cells, the last of them the add cell; three files give 3
     * cells and no add cell.
     */
    override fun getItemCount(): Int = if (items.size < maxItems) items.size + 1 else items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return if (viewType == viewItem) {
            ItemHolder(inflater.inflate(R.layout.item_subidagenerica_edicion, parent, false))
        } else {
            AddHolder(inflater.inflate(R.layout.item_subidagenerica_edicion_add, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemHolder) {
            val item = items[position]
            // An empty nombre falls back to uriImagen followed by secuencia.
            holder.name.text = if (item.nombre.isEmpty()) "${item.uriImagen}${item.secuencia}" else item.nombre
            // A PDF, found by a case-insensitive match in mimeType, gets the document icon before
            // any path is tried. Otherwise a local file wins over the url, and an item with
            // neither also gets the icon.
            when {
                item.mimeType.contains(PantallaObject.PDF, true) -> holder.image.setImageResource(R.drawable.ic_document)
                !item.imageFilePath.isNullOrEmpty() -> Picasso.get().load(File(item.imageFilePath!!)).fit().centerCrop().into(holder.image)
                !item.url.isNullOrEmpty() -> Picasso.get().load(Uri.parse(item.url)).fit().centerCrop().into(holder.image)
                else -> holder.image.setImageResource(R.drawable.ic_document)
            }
            // The listener is detached first so that setting isChecked on a recycled holder does
            // not fire the previous item's listener and tick or untick the wrong item.
            holder.check.setOnCheckedChangeListener(null)
            holder.check.isChecked = selected.contains(item)
            holder.check.setOnCheckedChangeListener { _, checked ->
                if (checked) selected.add(item) else selected.remove(item)
                // adapterPosition is read at tap time, since the bound position may be stale after
                // the list changes.
                if (checked) listener.onItemSelected(holder.adapterPosition) else listener.onItemDeselected(holder.adapterPosition)
            }
            holder.itemView.setOnClickListener { listener.onItemClick(item) }
        } else {
            holder.itemView.setOnClickListener { listener.onAddImageClick() }
        }
    }
}
