/*
 * Shows a contracting screen for an on/off insurance: the layout is inflated and its views bound
 * in onCreateView, then each onResume reads texts from the host activity and fills the subtitle, a
 * "learn more" link, a benefits list and the continue button. The host is cast to the nested
 * listener interface in onAttach, which must run before onResume because both the texts and the
 * continue action come from it. Texts are fetched again on every resume, so a newer server
 * response shows whenever the screen returns.
 */
package com.lanvoto.segurosonoff.contratacion

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import beneficios.BeneficiosAdapter
import com.elroro.CoreFacade
import com.lanvoto.R
import insurance.vo.ContractingStartVO
import insurance.vo.FlatRateTextsVO
import java.util.Locale

class SegurosOnOffZalbeTecContratacionFragment : Fragment() {

    /**
     * Null until the first onResume, and stays null when the host has no response or the response
     * has no flat-rate texts.
     */
    var textos: FlatRateTextsVO? = null

    lateinit var listener : ContratacionZalbeTecSeguroOnOffListener

    lateinit var subTitulo : TextView
    lateinit var textoSaberMas : TextView
    lateinit var listadoBeneficios : RecyclerView
    lateinit var botonContinuar : TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_detallesegurosonoff_zalbetec_contratacion, container, false)

        subTitulo = view.findViewById(R.id.tv_subtitulo)
        textoSaberMas = view.findViewById(R.id.tv_saber_mas)
        listadoBeneficios = view.findViewById(R.id.rv_listadoBeneficios)
        botonContinuar = view.findViewById(R.id.tv_boton_continuar)

        return view
    }

    override fun onResume() {
        super.onResume()

        CoreFacade.registerEvent("ScrOnOffContratarZalbeTec")

        textos = listener.getTextosFromServer()?.flatRateTexts

        textos?.let {
            subTitulo.text = it.subtitulo
            textoSaberMas.text = it.textoSaberMas

            // Abre la URL de "saber más" en el navegador
            textoSaberMas.setOnClickListener {
                // Reads the field when clicked, not the value captured by let, so it uses the
                // texts from the latest onResume.
                val uri : Uri = Uri.parse(textos?.url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                context?.startActivity(intent)
            }

            listadoBeneficios.setHasFixedSize(true)
            listadoBeneficios.layoutManager = LinearLayoutManager(activity)
            listadoBeneficios.isNestedScrollingEnabled = false

            // Needs an attached context and a non-null benefits list; either being null throws at
            // this point.
            val adapter = BeneficiosAdapter(context!!,
                                        "BENEFICIOS_TARIFA_PLANA",
                                        it.beneficios!!
            )

            listadoBeneficios.adapter = adapter
            adapter.notifyDataSetChanged()
        }

        // With no texts the button text is set to null; otherwise it is uppercased with the device
        // locale, so "continuar" shows as "CONTINUAR".
        botonContinuar.text = textos?.textoBoton?.uppercase(Locale.getDefault())

        // Wired outside the let block, so the button still notifies the host when no texts
        // arrived.
        botonContinuar.setOnClickListener { listener.pulsadoNext() }

    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            // Any host that does not implement the interface fails here, and the exception is
            // rethrown with the host's description in the message.
            listener = activity as ContratacionZalbeTecSeguroOnOffListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " tiene que implementar ContratacionZalbeTecSeguroOnOffListener")
        }
    }

    /**
     * Host contract: supplies the server response that holds the texts and receives the continue
     * tap.
     */
    interface ContratacionZalbeTecSeguroOnOffListener {
        fun pulsadoNext()
        fun getTextosFromServer() : ContractingStartVO?
    }
}
