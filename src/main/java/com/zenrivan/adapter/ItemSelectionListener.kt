package com.zenrivan.adapter

import upload.model.PantallaObject

/**
 * Events of the attached-files grid: open one, mark or unmark one for deletion, add another.
 */
interface ItemSelectionListener {
    fun onItemClick(itemSeleccionado: PantallaObject)
    fun onItemSelected(position: Int)
    fun onItemDeselected(position: Int)
    fun onAddImageClick()
}
