/*
 * Shows a cancelable dialog with a dark theme that lists every parameter of a
 * SigningParameterGroup. The init block sets the layout, wires the close button, sets the title
 * from the group label and then calls cargarParametros. That method inflates one row per parameter
 * and joins the parameter's values into HTML, where phone, URL and mail values become clickable
 * links.
 */
package com.zenrivan.detallefirmaspendientes

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.zenrivan.R
import app.documents.SigningParameterGroup
import com.elroro.coreutils.extensions.stripUnderlines
import com.elroro.coreutils.extensions.fromHtml
import me.grantland.widget.AutofitTextView

class DetalleGrupoFirmasDialog(context: Context?, val grupo: SigningParameterGroup) : AppCompatDialog(context, androidx.appcompat.R.style.ThemeOverlay_AppCompat_Dark) {

    init {
        setContentView(R.layout.dialog_grupo_firma)
        setCancelable(true)
        findViewById<ImageView>(R.id.botonCerrar)!!.setOnClickListener { dismiss() }
        findViewById<AutofitTextView>(R.id.titulo)!!.text = grupo.etiqueta

        cargarParametros()
    }

    fun cargarParametros() {
        // Clearing the container first means a repeated call rebuilds the rows instead of adding
        // duplicates.
        findViewById<LinearLayout>(R.id.contenedorParametros)!!.removeAllViews()

        for (parametro in grupo.parametros) {
            val itemParametro = LayoutInflater.from(context).inflate(R.layout.item_parametro_firma, null)
            val tituloItem = itemParametro.findViewById<TextView>(R.id.tituloItem)!!
            val textoItem = itemParametro.findViewById<TextView>(R.id.textoItem)!!

            tituloItem.text = parametro.etiqueta
            val textoHtml = StringBuilder()
            for (item in parametro.valores) {
                // The separator goes only between values, so values A and B give "A<br/>B".
                if (textoHtml.isNotEmpty()) textoHtml.append("<br/>")
                // Type matching is exact and case-sensitive. For example, tipo "MAIL" with valor x
                // gives a mailto:x link. Any other type is inserted as-is and is still parsed as
                // HTML.
                val htmlItem = when(item.tipo) {
                    "TELEFONO" -> "<a href=\"tel:${item.valor}\">${item.valor}</a>"
                    "URL" -> "<a href=\"${item.valor}\">${item.valor}</a>"
                    "MAIL" -> "<a href=\"mailto:${item.valor}\">${item.valor}</a>"
                    else -> item.valor
                }
                textoHtml.append(htmlItem)
            }
            textoItem.text = textoHtml.toString().fromHtml()
            // LinkMovementMethod makes the tel:, mailto: and URL anchors respond to taps.
            textoItem.movementMethod = LinkMovementMethod.getInstance()
            textoItem.stripUnderlines()
            findViewById<LinearLayout>(R.id.contenedorParametros)!!.addView(itemParametro)

        }


    }



}
