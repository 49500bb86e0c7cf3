/*
 * Shows the opening screen of an insurance contracting flow: a header image, an optional video
 * thumbnail, several texts, a benefits list, and close and continue buttons. The host activity
 * must implement the nested listener. onAttach casts the activity to it, and onResume pulls the
 * texts through it and sends button taps back to it. Views are bound in onCreateView and filled in
 * onResume, so every resume re-reads the texts and builds a new benefits adapter.
 */
package com.lanvoto.segurosonoff.contratacion

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvoto.R
import com.lanvoto.vo.InicioContratacionSeguroOnOffTextosSeguroVO
import insurance.vo.ContractingStartVO
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import beneficios.BeneficiosAdapter
import com.elroro.CoreFacade

class SegurosOnOff_InicioContratacion_Fragment: Fragment() {

    lateinit var ivCerrar: ImageView
    lateinit var imgFondoTitulo: ImageView
    lateinit var titulo: TextView
    lateinit var subTitulo: TextView
    lateinit var subTituloVideo: TextView
    lateinit var textoPreBeneficios: TextView
    lateinit var textoSaberMas: TextView
    lateinit var listadoBeneficios: RecyclerView
    lateinit var imagenVideo: ImageView

    lateinit var botonContinuar: TextView

    lateinit var listener: InicioContratacionSeguroOnOffListener

    /**
     * Null until the first onResume. It stays null when the listener returns null or a VO without
     * seguroTexts. In that case only the close and continue listeners are set.
     */
    var textos: InicioContratacionSeguroOnOffTextosSeguroVO? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_detallesegurosonoff_inicio_contratacion, container, false)

        //Carga del layout
        ivCerrar = view.findViewById(R.id.iv_cerrar)
        imgFondoTitulo = view.findViewById(R.id.iv_fondo_superior)
        titulo= view.findViewById(R.id.tv_titulo)
        subTitulo= view.findViewById(R.id.tv_texto)
        subTituloVideo= view.findViewById(R.id.tv_subtitulo_video)
        textoPreBeneficios= view.findViewById(R.id.tv_texto_detalles)
        textoSaberMas= view.findViewById(R.id.tv_saber_mas)
        listadoBeneficios= view.findViewById(R.id.rv_listadoBeneficios)
        imagenVideo = view.findViewById(R.id.iv_video)

        botonContinuar = view.findViewById(R.id.tv_boton_continuar)

        return view
    }

    /**
     * Runs on every return to the foreground, so the analytics event is registered and the list
     * adapter is recreated each time.
     */
    override fun onResume() {
        super.onResume()
        CoreFacade.registerEvent("ScrOnOffContratarInicio")

        // Obtención de textos
        textos = listener.getTextosFromServer()?.seguroTexts

        // When textos is null, the images and texts keep whatever the layout defines.
        textos?.let {
            // Carga del recurso de fondo
            if (!it.backgroundImageUrl.isNullOrBlank()) {
                // Descarga del recurso
                Picasso.get().load(it.backgroundImageUrl)
                    .placeholder(R.drawable.bg_splash_screen)
                    .error(R.drawable.bg_splash_screen)
                    .into(imgFondoTitulo)
            } else {
                // Si no hay resource asociado usamos el recurso por defecto
                Picasso.get().load(R.drawable.bg_splash_screen).into(imgFondoTitulo)
            }

            //Carga del recurso de video
            if (!it.videoImageUrl.isNullOrBlank()) {
                // The thumbnail becomes VISIBLE only after Picasso finishes the download. A failed
                // download sets it INVISIBLE, which keeps its space in the layout.
                val callback = object : Callback {
                    override fun onSuccess() {
                        imagenVideo.visibility = View.VISIBLE
                    }

                    override fun onError(e: Exception) {
                        imagenVideo.visibility = View.INVISIBLE
                    }
                }
                // Descarga del recurso
                Picasso.get()
                    .load(it.videoImageUrl)
                    .into(imagenVideo, callback)
                // The handler reads textos when tapped rather than capturing it, so it uses the
                // value stored by the latest onResume.
                imagenVideo.setOnClickListener {
                    val intent = Intent(android.content.Intent.ACTION_VIEW, Uri.parse(textos?.videoUrl))
                    startActivity(intent)
                }
            } else {
                // Si no hay resource asociado ocultamos la imagen del video
                imagenVideo.visibility = View.INVISIBLE
            }

            // Carga de textos
            titulo.text = it.title
            subTitulo.text = it.subtitle
            subTituloVideo.text = it.videoSubtitle
            textoPreBeneficios.text = it.preBenefitsText
            textoSaberMas.text = it.saveMoreText
            // Like the video handler, this reads the current textos at tap time and launches
            // through the fragment's context.
            textoSaberMas.setOnClickListener {
                val intent = Intent(android.content.Intent.ACTION_VIEW, Uri.parse(textos?.saveMoreUrl))
                context?.startActivity(intent)
            }

            // Carga de la lista de beneficios
            listadoBeneficios.setHasFixedSize(true)
            listadoBeneficios.layoutManager = LinearLayoutManager(activity)
            listadoBeneficios.isNestedScrollingEnabled = false
            // Both non-null assertions throw NullPointerException if the fragment has no context
            // or the texts carry no benefits list.
            val adapter = BeneficiosAdapter(context!!,
                "BENEFICIOS_SEGUROS", it.benefits!!)
            listadoBeneficios.adapter = adapter
            adapter.notifyDataSetChanged()
        }

        // Acción del botón de cerrar (X)
        ivCerrar.setOnClickListener {
            listener.pulsadoPrevious()
        }

        // Carga del texto del botón de continuar
        botonContinuar.text = textos?.buttonText?.toUpperCase()
        botonContinuar.setOnClickListener {
            listener.onPulsadoContinuarClickListener()
        }
    }

    /**
     * onAttach runs before onCreateView and onResume, so listener is initialised before onResume
     * uses it. A failed cast is rethrown with a message naming the activity.
     */
    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            listener = activity as InicioContratacionSeguroOnOffListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity tiene que implementar InicioContratacionSeguroOnOffListener")
        }
    }

    /**
     * getTextosFromServer is called on each resume to supply the screen data. The other two
     * methods handle continue and close taps.
     */
    interface InicioContratacionSeguroOnOffListener {
        fun getTextosFromServer(): ContractingStartVO?
        fun onPulsadoContinuarClickListener()
        fun pulsadoPrevious()
    }
}
