/*
 * Data binding adapter for the setMelsaLinAdapter attribute: each bind sets a new vertical
 * LinearLayoutManager, then the given ValneLinAdapter, which may be null.
 */
@file:JvmName("RecyclerViewKt")

package valnelin.ui

import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import valnelin.adapter.ValneLinAdapter

@BindingAdapter("setMelsaLinAdapter")
fun RecyclerView.setMelsaLinAdapter(adapter: ValneLinAdapter?) {
    this.layoutManager = LinearLayoutManager(context)
    this.adapter = adapter
}
