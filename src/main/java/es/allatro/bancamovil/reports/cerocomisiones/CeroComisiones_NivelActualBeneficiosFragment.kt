/*
 * Shows the user's current zero-commission level: a banner image, a title, a subtitle, a list of
 * optional conditions and a list of benefits. The host activity must implement the nested listener
 * interface, which onAttach enforces. onCreateView only looks up the views. onResume then pulls
 * the CeroComisionesVO from the listener, logs an analytics event with the level and fills every
 * view, building new adapters on each resume.
 */
package es.allatro.bancamovil.reports.cerocomisiones

import android.content.Context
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
import es.allatro.bancamovil.vo.CeroComisionesVO
import java.util.Hashtable

class CeroComisiones_NivelActualBeneficiosFragment : Fragment() {
    lateinit var clNivel: ConstraintLayout
    lateinit var ivNivel: ImageView
    lateinit var titulo: TextView
    lateinit var subTitulo: TextView
    lateinit var adapterCondiciones: CondicionesAdapter
    lateinit var rvCondiciones: RecyclerView
    lateinit var adapterBeneficios: BeneficiosAdapter
    lateinit var rvBeneficios: RecyclerView
    lateinit var ceroComisiones: CeroComisionesVO
    /**
     * Set in onAttach from the host activity; onResume force-unwraps it, so it must be set before
     * the fragment resumes.
     */
    internal var listener: OnCeroComisionesNivelActualBeneficiosListener? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_cerocomisiones_nivelactual_beneficios, container, false)
        clNivel = view.findViewById(R.id.cl_nivel)
        ivNivel = view.findViewById(R.id.iv_nivel)
        titulo = view.findViewById(R.id.tv_beneficios_titulo)
        subTitulo = view.findViewById(R.id.tv_beneficios_subtitulo)
        rvCondiciones = view.findViewById(R.id.rv_condiciones)
        rvBeneficios = view.findViewById(R.id.rv_beneficios)
        return view
    }

    override fun onResume() {
        super.onResume()

        // Throws NullPointerException if there is no listener or if it returns null; the value is
        // fetched again on every resume.
        ceroComisiones = listener?.getCeroComisiones()!!
        val parametros: MutableMap<String, String?> = Hashtable()
        parametros["nivel"] = ceroComisiones.nivel
        AnalyticsHelper.logEventWithParams("ScrNivelActualCeroComisiones", parametros)
        // When checkNullUrlIcono() is true, the local drawable named by iconoBanner is shown.
        // Otherwise Picasso loads urlBanner and uses that same drawable as placeholder and error
        // image, so iconoBanner must be non-null on both paths.
        if (ceroComisiones.checkNullUrlIcono()) {
            ivNivel.setImageResource(listener?.getLevelImage(ceroComisiones.iconoBanner!!)!!)
        } else {
            Picasso.get()
                .load(ceroComisiones.urlBanner)
                .placeholder(listener?.getLevelImage(ceroComisiones.iconoBanner!!)!!)
                .error(listener?.getLevelImage(ceroComisiones.iconoBanner!!)!!)
                .into(ivNivel, object : Callback {
                    override fun onSuccess() {
                        // If the fragment has lost its activity by the time the load finishes, the
                        // background colour is left unchanged.
                        val res = activity?.resources ?: return
                        clNivel.setBackgroundColor(res.getColor(R.color.transparente))
                    }

                    // On failure the error drawable stays in place and the background keeps its
                    // layout colour.
                    override fun onError(e: Exception) {}
                })
        }

        // Para el nivel 1, si no existen condiciones opcionales se oculta el apartado.
        if (ceroComisiones.nivel!!.contains("1")) {
            if (ceroComisiones.obtenerListadoCondicionesNoObligatorias().size > 0) {
                rvCondiciones.visibility = View.VISIBLE
            } else {
                rvCondiciones.visibility = View.GONE
            }
        } else if (ceroComisiones.nivel!!.contains("2")) {
            // These checks use contains, so a nivel of "12" takes the level 1 branch first. A
            // nivel with none of "1", "2" or "3" leaves the visibility from the layout or from the
            // previous resume.
            rvCondiciones.visibility = View.VISIBLE
        } else if (ceroComisiones.nivel!!.contains("3")) {
            rvCondiciones.visibility = View.VISIBLE
        }

        // Titulo Beneficios
        titulo.text = ceroComisiones.titulo

        // Subtitulo Beneficios
        subTitulo.text = ceroComisiones.subtitulo_beneficios

        // Condiciones opcionales
        val listadoCondiciones = ceroComisiones.obtenerListadoCondicionesNoObligatorias()
        // The adapter is built even when the list is hidden, and it replaces the previous one on
        // each resume.
        adapterCondiciones = CondicionesAdapter(listadoCondiciones)
        rvCondiciones.layoutManager = LinearLayoutManager(activity)
        rvCondiciones.adapter = adapterCondiciones
        // Turned off so this RecyclerView does not pass nested scroll events to a scrolling
        // parent; the same applies to the benefits list.
        rvCondiciones.isNestedScrollingEnabled = false
        adapterCondiciones.notifyDataSetChanged()

        // Beneficios
        val listadoBeneficios = ceroComisiones.listadoBeneficios
        // Receives the activity and the red donut icon constant from CeroComisionesActivity, along
        // with the benefits list.
        adapterBeneficios = BeneficiosAdapter(
            activity,
            CeroComisionesActivity.ICONO_DONUT_ROJO,
            listadoBeneficios
        )
        rvBeneficios.layoutManager = LinearLayoutManager(activity)
        rvBeneficios.adapter = adapterBeneficios
        rvBeneficios.isNestedScrollingEnabled = false
        adapterBeneficios.notifyDataSetChanged()
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            // The cast fails when the host does not implement the interface; it is rethrown with
            // the host's name in the message.
            listener = activity as OnCeroComisionesNivelActualBeneficiosListener
        } catch (e: ClassCastException) {
            throw ClassCastException(
                activity.toString()
                        + " tiene que implementar OnCeroComisionesNivelActualBeneficiosListener"
            )
        }
    }

    /**
     * Interface para comunicacion entre Fragment -> Activity
     */
    interface OnCeroComisionesNivelActualBeneficiosListener {
        /**
         * Maps an icon name to a drawable resource id, which is used for the banner image and its
         * fallbacks.
         */
        fun getLevelImage(nombre: String): Int
        /**
         * The signature allows null, but onResume crashes when null is returned.
         */
        fun getCeroComisiones(): CeroComisionesVO?

    }
}
