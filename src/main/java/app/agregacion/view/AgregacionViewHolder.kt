/*
 * Holds the views of one list row, looked up by id once when the holder is created so later
 * binding can reuse them. The row has a header with an icon, a title, a subtitle and an expand
 * arrow. Below it are an access button with a progress bar, and a data block with date, access,
 * permissions and link texts.
 */
package app.agregacion.view

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.braroto.consentimientos.R

class AgregacionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Every lookup searches itemView, the view given to the constructor. An id missing from that
     * layout yields null, which these platform-typed fields hold until first use.
     */
    val viewRoot = itemView.findViewById<ConstraintLayout>(R.id.view_root)
    val icono = itemView.findViewById<ImageView>(R.id.iv_icono)
    val titulo = itemView.findViewById<TextView>(R.id.titulo_terceros)

    val subTitulo = itemView.findViewById<TextView>(R.id.texto_terceros)
    val desplegar = itemView.findViewById<ImageView>(R.id.iv_desplegable)

    val btnAcceso = itemView.findViewById<TextView>(R.id.btn_acceso)
    val pbAcceso = itemView.findViewById<ProgressBar>(R.id.pb_acceso)

    val clDatos = itemView.findViewById<ConstraintLayout>(R.id.cl_datos)
    val fecha = itemView.findViewById<TextView>(R.id.tv_fecha)
    val acceso = itemView.findViewById<TextView>(R.id.tv_acceso)
    val permisos = itemView.findViewById<TextView>(R.id.tv_permisos)
    val enlace = itemView.findViewById<TextView>(R.id.tv_enlace)
}
