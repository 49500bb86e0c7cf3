/*
 * Fills the pending-signature screen from a DetalleFirmaPendiente supplied by the host activity,
 * which must implement OnDetalleFirmasPendientesInicioListener or onAttach fails. Each onResume
 * pulls the detail through getDetalleFirmasPendientes and redraws. A push through
 * showDetalleFirmaPendiente redraws the same way and replaces the group entries. Signing itself is
 * left to the host's onFirmarClick.
 */
package com.zenrivan.detallefirmaspendientes

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.documents.DetalleFirmaPendiente
import com.zenrivan.R
import java.text.SimpleDateFormat
import util.DateUtils2

/**
 * The pending signature: its header, description and deadline, one entry per parameter group
 * (opening the group's detail) and the sign button. The detail may arrive after the fragment is
 * shown; the host then pushes it with showDetalleFirmaPendiente.
 */
class DetalleFirmasPendientesFragment_Inicio : Fragment() {

    /**
     * Set by onAttach. The calls below go through ?. so they do nothing before attach.
     */
    internal var listener: OnDetalleFirmasPendientesInicioListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_detallefirmaspendientes_inicio, container, false)
        view.findViewById<Button>(R.id.boton_aceptar).setOnClickListener { listener?.onFirmarClick() }
        return view
    }

    override fun onResume() {
        super.onResume()
        // A null detail means it hasn't arrived yet; the screen stays as inflated until the host
        // pushes it.
        listener?.getDetalleFirmasPendientes()?.let { showDetalleFirmaPendiente(it) }
    }

    fun showDetalleFirmaPendiente(detalle: DetalleFirmaPendiente) {
        // With no view (before onCreateView or after the view is destroyed) the pushed detail is
        // dropped, and the next onResume shows it again.
        val view = view ?: return
        // An empty header title falls back to the signature's type.
        view.findViewById<TextView>(R.id.tv_titulo).text = detalle.cabeceraFirma.titulo.ifEmpty { detalle.tipo }
        view.findViewById<TextView>(R.id.tv_descripcion).text = detalle.descripcion
        // the deadline comes as an ISO date; shown as the mailbox's dates
        view.findViewById<TextView>(R.id.tv_fecha).text = runCatching {
            // Any parse or format failure leaves the raw fechaFin text on screen.
            SimpleDateFormat(getString(R.string.message_date_format)).format(DateUtils2.parseDate(detalle.fechaFin))
        }.getOrDefault(detalle.fechaFin)
        val grupos = view.findViewById<LinearLayout>(R.id.contenedorParametros)
        // The same view is redrawn on every resume and push; without clearing, the group entries
        // would pile up.
        grupos.removeAllViews()
        for (grupo in detalle.grupos) {
            val entrada = TextView(context)
            entrada.text = grupo.etiqueta
            // setPadding takes pixels, so this spacing does not scale with screen density.
            entrada.setPadding(0, 24, 0, 24)
            // The lambda captures this iteration's grupo, so each entry opens the dialog for its
            // own group.
            entrada.setOnClickListener { DetalleGrupoFirmasDialog(context, grupo).show() }
            grupos.addView(entrada)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            listener = context as OnDetalleFirmasPendientesInicioListener
        } catch (castException: ClassCastException) {
            // Rethrown with a message naming the interface the host activity lacks.
            throw ClassCastException(context.toString() + " tiene que implementar OnDetalleFirmasPendientesInicioListener")
        }
    }

    interface OnDetalleFirmasPendientesInicioListener {
        fun onFirmarClick()
        fun getDetalleFirmasPendientes(): DetalleFirmaPendiente?
    }
}
