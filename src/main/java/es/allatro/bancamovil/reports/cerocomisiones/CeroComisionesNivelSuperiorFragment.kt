/*
 * Shows the superior zero-commission level, with all its data supplied by the host activity.
 * onAttach casts that activity to OnNivelSuperiorListener. onCreateView only inflates the layout
 * and caches the views, so it must run before onResume. Each onResume reads the level again and
 * logs an analytics event. It then fills the banner either from a local drawable or by loading
 * urlBanner through Picasso, and builds fresh adapters for the benefits list and the non-mandatory
 * conditions list.
 */
package es.allatro.bancamovil.reports.cerocomisiones

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import es.caixagalicia.activamovil.R
import es.allatro.bancamovil.AnalyticsHelper
import es.allatro.bancamovil.reports.cerocomisiones.adapter.BeneficiosAdapter
import es.allatro.bancamovil.reports.cerocomisiones.adapter.CondicionesAdapter
import es.allatro.bancamovil.vo.ZeroCommissionTopLevel
import es.allatro.bancamovil.vo.CeroComisionesVO
import java.util.Hashtable

class CeroComisionesNivelSuperiorFragment : Fragment() {
    lateinit var clNivel: ConstraintLayout
    lateinit var ivNivel: ImageView
    lateinit var beneficiosSubTitulo: TextView
    lateinit var adapterBeneficios: BeneficiosAdapter
    lateinit var rvBeneficios: RecyclerView
    lateinit var condicionesSubTitulo: TextView
    lateinit var adapterCondiciones: CondicionesAdapter
    lateinit var rvCondiciones: RecyclerView
    lateinit var nivel: ZeroCommissionTopLevel

    internal var listener: OnNivelSuperiorListener? = null

    /**
     * Contract the host activity must fulfil. getLevelImage turns an icon name into a drawable
     * resource id, which serves as the banner image, the Picasso placeholder and the error image.
     */
    interface OnNivelSuperiorListener {
        fun getCeroComisiones(): CeroComisionesVO?
        fun getLevelImage(nombre: String): Int
        fun getNivelSuperior(): String?
    }

    // ---------------------------
    // Ciclo de vida del fragment
    // ---------------------------
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Crea el layout de la vista
        var view = inflater.inflate(R.layout.fragment_cerocomisiones_nivelsuperior, container, false)

        // Recupera los componentes del layout
        clNivel = view.findViewById(R.id.cl_nivel)
        ivNivel = view.findViewById(R.id.iv_nivel)
        beneficiosSubTitulo = view.findViewById(R.id.tv_beneficios_subtitulo)
        rvBeneficios = view.findViewById(R.id.rv_beneficios)
        condicionesSubTitulo = view.findViewById(R.id.tv_condiciones_subtitulo)
        rvCondiciones = view.findViewById(R.id.rv_condiciones)

        return view
    }

    override fun onResume() {
        
        super.onResume()

        // Introduce los valores a los componentes del layout
        // Si el campo URL Icono es diferente de null o vacío, aplica la imagen a través de Picasso
        nivel = listener?.getCeroComisiones()?.obtenerNivelSuperior(listener?.getNivelSuperior())!!
        // The event carries only the level identifier under the key "nivel", and it is logged on
        // every resume rather than only on first display.
        var parameters: Hashtable<String?, Any?> = Hashtable()
        parameters.put("nivel", nivel.nivel)
        AnalyticsHelper.logEventWithParams("ScrNivelSuperiorCeroComisiones", parameters)
        // When checkNullUrlIcono is true, nothing is downloaded: the drawable named by iconoBanner
        // is shown, and the level's own background colour is parsed with Color.parseColor, which
        // takes strings such as "#RRGGBB".
        if (nivel.checkNullUrlIcono()) {
            ivNivel.setImageResource(listener?.getLevelImage(nivel.iconoBanner!!)!!)
            clNivel.setBackgroundColor(Color.parseColor(nivel.bannerBackgroundColorNivel))
        } else {
            // On the remote path the local drawable appears while the image loads and stays if
            // loading fails, so the banner always shows some image.
            Picasso.get()
                .load(nivel.urlBanner)
                .placeholder(listener?.getLevelImage(nivel.iconoBanner!!)!!)
                .error(listener?.getLevelImage(nivel.iconoBanner!!)!!)
                .into(ivNivel, object : Callback {
                    // After the remote image loads, the banner background turns transparent so
                    // that only the downloaded image's colours show. On error the background is
                    // left as the layout set it.
                    override fun onSuccess() {
                        // The callback is ignored if it arrives after the fragment has
                        // been detached.
                        val act = activity ?: return
                        clNivel.setBackgroundColor(
                            act.resources.getColor(R.color.transparente)
                        )
                    }

                    override fun onError(e: Exception?) {}
                })
        }

        beneficiosSubTitulo.text = nivel.subtitulo
        var listaBeneficios = nivel.getListadoBeneficios()
        // Both adapters are rebuilt from the current level on every resume, so returning to the
        // fragment shows whatever the host now reports.
        adapterBeneficios = BeneficiosAdapter(activity, CeroComisionesActivity.ICONO_DONUT_VERDE, listaBeneficios)
        rvBeneficios.layoutManager = LinearLayoutManager(activity)
        rvBeneficios.adapter = adapterBeneficios
        // With nested scrolling off, the list does not send nested scroll events to an enclosing
        // scrolling parent.
        rvBeneficios.setNestedScrollingEnabled(false)
        adapterBeneficios.notifyDataSetChanged()

        condicionesSubTitulo.text = nivel.subtitulo_cumplir
        // This list holds only the conditions that obtenerListadoCondicionesNoObligatorias
        // returns, under the subtitulo_cumplir heading.
        var listaCondiciones = nivel.obtenerListadoCondicionesNoObligatorias()
        adapterCondiciones = CondicionesAdapter(listaCondiciones)
        rvCondiciones.layoutManager = LinearLayoutManager(activity)
        rvCondiciones.adapter = adapterCondiciones
        rvCondiciones.setNestedScrollingEnabled(false)
        adapterCondiciones.notifyDataSetChanged()

    }

    override fun onAttach(activity: Context) {

        super.onAttach(activity)

        try {
            // A host that does not implement the interface fails at attach time, and the exception
            // is rethrown with a message that names the activity.
            listener = activity as OnNivelSuperiorListener
        } catch (ex: ClassCastException) {
            throw ClassCastException(
                "$activity tiene que implementar OnCeroComisionesNivelSuperiorListener"
            )
        }

    }
}
