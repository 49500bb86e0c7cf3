/*
 * Shows accounts in a RecyclerView and reports taps to the listener by row position. A row with an
 * alias shows the alias and its initials. A row with a blank alias shows the formatted IBAN
 * instead, with the initials hidden. Each row also shows the available balance.
 */
package seguros.zalbetec

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.di2.IbanUtils
import com.elroro.vo.CuentaVO
import com.lanvoto.R
import seguros.listener.SeleccionCuentaListener
import java.util.Vector

class SeleccionCuentaAdapter(
    private val context: Context,
    private val itemList: Vector<CuentaVO?>,
    val listener: SeleccionCuentaListener
) : RecyclerView.Adapter<ZalbeTecSeleccionCuentaViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ZalbeTecSeleccionCuentaViewHolder {
        val view = LayoutInflater
            .from(context)
            .inflate(R.layout.item_seleccion_cuenta, parent, false)
        return ZalbeTecSeleccionCuentaViewHolder(view)
    }

    override fun onBindViewHolder(holder: ZalbeTecSeleccionCuentaViewHolder, position: Int) {
        // Every entry in the Vector must be non-null, since a null entry throws here.
        if (itemList[position]!!.alias.isNullOrBlank()) {
            // INVISIBLE keeps the initials' space in the layout, unlike the GONE used for
            // numberText in the alias case.
            holder.initialsText.visibility = View.INVISIBLE
            holder.numberText.visibility = View.VISIBLE
            holder.aliasText.text = IbanUtils.formatIban(itemList[position]!!.iban)
        } else {
            holder.aliasText.text = itemList[position]!!.alias
            holder.initialsText.visibility = View.VISIBLE
            holder.initialsText.text = getAliasInitials(itemList[position]!!.alias)
            holder.numberText.visibility = View.GONE
        }
        // The balance and currency are joined with no separator.
        holder.balanceText.text = (itemList[position]!!.saldoDisponible
                + itemList[position]!!.moneda)
        holder.container.setOnClickListener { listener.onCuentaClick(position) }
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    // First letter of the first word, plus the first letter of the second word if there is one
    fun getAliasInitials(alias: String?): String {
        var initials = ""
        if (alias != null) {
            // Trims, then splits on runs of whitespace, so " Mi cuenta ahorro " gives [Mi, cuenta,
            // ahorro] and the initials "Mc". Only the first two words count.
            val splitAlias: Array<String?>? = alias.trim { it <= ' ' }
                .split("\\s+".toRegex())
                .dropLastWhile { it!!.isEmpty() }
                .toTypedArray()
            // A blank alias leaves an empty array once dropLastWhile removes the lone empty piece,
            // so neither branch runs and "" is returned.
            if (splitAlias!!.size == 1) {
                if (splitAlias[0]!!.length > 0) {
                    initials = splitAlias[0]!!.substring(0, 1)
                }
            } else if (splitAlias.size != 0) {
                val splitAlias1 = splitAlias[0]!!.substring(0, 1)
                val splitAlias2 = splitAlias[1]!!.substring(0, 1)
                initials = "" + splitAlias1 + splitAlias2
            }
        }
        return initials
    }
}
