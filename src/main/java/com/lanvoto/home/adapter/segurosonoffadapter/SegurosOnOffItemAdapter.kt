package com.lanvoto.home.adapter.segurosonoffadapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.actions.SeguroDialog
import com.lanvoto.R
import insurance.vo.InsuranceProduct
import seguros.adapter.SeguroViewHolder

/**
 * The customer's on/off insurances inside the insurance position (one nested list per run of
 * on/off rows): title, state and daily cost; tapping one opens its management (SeguroDialog).
 */
class SegurosOnOffItemAdapter(private val context: Context, private val seguros: ArrayList<InsuranceProduct>) :
    RecyclerView.Adapter<SeguroViewHolder>() {

    fun containsInsurance(seguro: InsuranceProduct) = seguros.any { it.nuc == seguro.nuc }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SeguroViewHolder(LayoutInflater.from(context).inflate(R.layout.item_seguros_zalbetec, parent, false))

    override fun onBindViewHolder(holder: SeguroViewHolder, position: Int) {
        val seguro = seguros[position]
        holder.tituloSeguro.text = seguro.title
        holder.textoSeguro.text = seguro.onOffSettings?.estado
        holder.textoCuota.text = seguro.onOffSettings?.costeDiario?.formatImporte
        holder.itemView.setOnClickListener { SeguroDialog(context, seguro.nuc).show() }
    }

    override fun getItemCount() = seguros.size
}
