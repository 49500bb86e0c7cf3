/*
 * Holds the five views of one account row, looked up once when the holder is built, so binding
 * code can set the initials, number, alias and balance without further lookups.
 */
package seguros.zalbetec

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvoto.R

/** One account row of the account chooser (SeleccionCuentaAdapter, item_seleccion_cuenta). */
class ZalbeTecSeleccionCuentaViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val container: View = view.findViewById(R.id.cl_cuenta)
    val initialsText: TextView = view.findViewById(R.id.tv_iniciales_origen)
    val numberText: TextView = view.findViewById(R.id.tv_numero_cuenta)
    val aliasText: TextView = view.findViewById(R.id.tv_nombre_cuenta)
    val balanceText: TextView = view.findViewById(R.id.traspasoOrigenSaldo)
}
