/*
 * Shows the user's current zero-commission level inside a host activity that supplies all data and
 * navigation through OnCeroComisionesNivelActualListener. onAttach binds the host as listener,
 * onCreateView looks up the views, and each onResume reads a fresh CeroComisionesVO, logs an
 * analytics event, fills the level banner, shows or hides cards for higher levels and rebuilds a
 * list of at most three benefits. A banner image comes either from a local drawable chosen by
 * getLevelImage or from a URL loaded with Picasso, which uses that drawable as placeholder and
 * error image. Clicks on the benefits block and the level cards are passed to the host.
 */
package es.allatro.bancamovil.reports.cerocomisiones

import es.allatro.bancamovil.reports.cerocomisiones.adapter.BeneficiosAdapter
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elroro.utils.UiUtils
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import es.caixagalicia.activamovil.R
import es.allatro.bancamovil.AnalyticsHelper
import es.allatro.bancamovil.vo.CeroComisionesBeneficiosVO
import es.allatro.bancamovil.vo.ZeroCommissionTopLevel
import es.allatro.bancamovil.vo.CeroComisionesVO
import java.util.ArrayList
import java.util.Hashtable

class CeroComisionesNivelActualFragment : Fragment() {

    /**
     * Contract the host activity must implement, enforced by the cast in onAttach; it is the
     * fragment's only source of data and the only handler of its clicks.
     */
    interface OnCeroComisionesNivelActualListener {
        /**
         * Its result must be non-null whenever onResume or generarResumenBeneficios runs, because
         * both unwrap it with !!.
         */
        fun getCeroComisiones(): CeroComisionesVO?
        fun ampliarBeneficios()
        fun nivelSuperiorDos()
        fun nivelSuperiorTres()
        /**
         * Returns a drawable resource id for a banner name; it is the image when no URL is used
         * and the placeholder and error image when one is.
         */
        fun getLevelImage(nombre: String): Int
    }

    /**
     * Every view field is assigned in onCreateView, so touching one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootView: ConstraintLayout
    /**
     * Header block for the current level; its background is made transparent once a remote banner
     * loads.
     */
    lateinit var clNivel: ConstraintLayout
    lateinit var ivNivel: ImageView
    lateinit var nivelTexto: TextView
    lateinit var nivelSubtitulo: TextView

    lateinit var rvBeneficios: RecyclerView
    lateinit var clBeneficios: ConstraintLayout

    /**
     * Section holding both higher-level cards; the level 3 case hides it entirely, and the level 2
     * case also hides it when no level 3 data exists.
     */
    lateinit var clMejorar: ConstraintLayout
    lateinit var ivNivel2: ImageView
    lateinit var cvNivel2: CardView
    lateinit var tvNivel2: TextView
    lateinit var ivNivel3: ImageView
    lateinit var cvNivel3: CardView
    lateinit var tvNivel3: TextView

    lateinit var adapter: BeneficiosAdapter
    /**
     * Reassigned on every onResume from the listener, so it always reflects the host's latest data
     * rather than state saved by the fragment.
     */
    lateinit var ceroComisiones: CeroComisionesVO
    /**
     * Set in onAttach and stays null until then, so every listener call before attachment is
     * skipped by ?. or fails at !!.
     */
    private var listener: OnCeroComisionesNivelActualListener? = null

    /**
     * Exposes the attached host; returns null until onAttach has run.
     */
    fun getListener(): OnCeroComisionesNivelActualListener? {
        return listener
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to container, since the fragment manager adds the returned
        // view itself.
        val v = inflater.inflate(R.layout.fragment_cerocomisiones_nivelactual, container, false)

        rootView = v.findViewById(R.id.root_view)

        clNivel = v.findViewById(R.id.cl_nivel)
        ivNivel = v.findViewById(R.id.iv_nivel)
        nivelTexto = v.findViewById(R.id.tv_nivel_texto)
        nivelSubtitulo = v.findViewById(R.id.tv_nivel_subtitulo)

        rvBeneficios = v.findViewById(R.id.rv_beneficios)
        clBeneficios = v.findViewById(R.id.cl_beneficios)

        clMejorar = v.findViewById(R.id.cl_mejorar)
        ivNivel2 = v.findViewById(R.id.iv_nivel_dos)
        cvNivel2 = v.findViewById(R.id.cv_info_nivel_2)
        tvNivel2 = v.findViewById(R.id.tv_nivel_dos)
        ivNivel3 = v.findViewById(R.id.iv_nivel_tres)
        cvNivel3 = v.findViewById(R.id.cv_info_nivel_3)
        tvNivel3 = v.findViewById(R.id.tv_nivel_tres)

        return v
    }

    override fun onResume() {
        super.onResume()

        // Requires onAttach to have run and the host to return data; otherwise the !! throws a
        // NullPointerException.
        ceroComisiones = listener?.getCeroComisiones()!!

        // Analítica
        val params = Hashtable<String, String?>()
        // The level is sent as the analytics parameter; because this sits in onResume, the event
        // is logged again on every return to the screen.
        params["nivel"] = ceroComisiones.nivel
        AnalyticsHelper.logEventWithParams(
                "ScrPosicionCeroComisiones",
                params
        )

        // When checkNullUrlIcono() is true only the local drawable named by iconoBanner is shown;
        // otherwise urlBanner is fetched asynchronously. Either path needs a non-null iconoBanner.
        if (ceroComisiones.checkNullUrlIcono()) {
            ivNivel.setImageResource(
                    listener?.getLevelImage(
                            ceroComisiones.iconoBanner!!
                    )!!
            )
        } else {
            // The same local drawable fills both the placeholder and error slots, so a failed
            // download leaves the local icon in place.
            Picasso.get()
                    .load(ceroComisiones.urlBanner)
                    .placeholder(
                            listener
                                    ?.getLevelImage(
                                            ceroComisiones.iconoBanner!!
                                    )!!
                    )
                    .error(
                            listener
                                    ?.getLevelImage(
                                            ceroComisiones.iconoBanner!!
                                    )!!
                    )
                    .into(
                            ivNivel,
                            object : Callback {
                                override fun onSuccess() {
                                    // The load finishes asynchronously, so the fragment may
                                    // already be detached; activity ?: return then skips the
                                    // colour change.
                                    clNivel.setBackgroundColor(
                                            (activity ?: return).resources.getColor(
                                                    R.color.transparente
                                            )
                                    )
                                }

                                // On failure nothing changes: the error drawable is shown and the
                                // header keeps its background.
                                override fun onError(e: Exception) {}
                            }
                    )
        }

        // The branches are tested in order 1, 2, 3, so the first match wins; nivel must be
        // non-null or the !! throws. Example: nivel "2" skips this branch, hides the level 2 card
        // and may show only level 3.
        if (ceroComisiones.nivel?.contains("1")!!) {
            // Read again through the listener rather than from ceroComisiones; a null result hides
            // this card but leaves the others alone.
            var nivel2 = listener?.getCeroComisiones()?.obtenerNivelSuperior("2")
            if (nivel2 != null) {
                tvNivel2.text = UiUtils.fromHtml(nivel2.titulo_info)
                cvNivel2.visibility = View.VISIBLE
                if (nivel2.checkNullUrlIcono()) {
                    // Local icons sit on a colour from the data, which must be a string
                    // Color.parseColor accepts, such as "#RRGGBB", or it throws
                    // IllegalArgumentException.
                    ivNivel2.setBackgroundColor(Color.parseColor(nivel2.bannerBackgroundColorNivel))
                    ivNivel2
                            .setImageResource(
                                    listener?.getLevelImage(
                                            nivel2.iconoBanner!!
                                    )!!
                            )
                } else {
                    Picasso.get()
                            .load(nivel2.urlBanner)
                            .placeholder(
                                    listener
                                            ?.getLevelImage(
                                                    nivel2.iconoBanner!!
                                            )!!
                            )
                            .error(
                                    listener
                                            ?.getLevelImage(
                                                    nivel2.iconoBanner!!
                                            )!!
                            )
                            .into(
                                    ivNivel2,
                                    object : Callback {
                                        override fun onSuccess() {
                                            // After a remote image loads, the coloured background
                                            // is cleared so that only the downloaded image shows.
                                            ivNivel2.setBackgroundColor(
                                                    (activity ?: return).resources.getColor(
                                                            R.color.transparente
                                                    )
                                            )
                                        }

                                        override fun onError(e: Exception) {}
                                    }
                            )
                }
            } else {
                cvNivel2.visibility = View.GONE
            }

            // Same steps as level 2, applied to the level 3 card.
            var nivel3: ZeroCommissionTopLevel? = listener?.getCeroComisiones()?.obtenerNivelSuperior("3")
            if (nivel3 != null) {
                tvNivel3.text = UiUtils.fromHtml(nivel3.titulo_info)
                cvNivel3.visibility = View.VISIBLE
                if (nivel3.checkNullUrlIcono()) {
                    ivNivel3.setBackgroundColor(Color.parseColor(nivel3.bannerBackgroundColorNivel))
                    ivNivel3
                            .setImageResource(
                                    listener?.getLevelImage(
                                            nivel3.iconoBanner!!
                                    )!!
                            )
                } else {
                    Picasso.get()
                            .load(nivel3.urlBanner)
                            .placeholder(
                                    listener
                                            ?.getLevelImage(
                                                    nivel3.iconoBanner!!
                                            )!!
                            )
                            .error(
                                    listener
                                            ?.getLevelImage(
                                                    nivel3.iconoBanner!!
                                            )!!
                            )
                            .into(
                                    ivNivel3,
                                    object : Callback {
                                        override fun onSuccess() {
                                            ivNivel3.setBackgroundColor(
                                                    (activity ?: return).resources.getColor(
                                                            R.color.transparente
                                                    )
                                            )
                                        }

                                        override fun onError(e: Exception) {}
                                    }
                            )
                }
            } else {
                cvNivel3.visibility = View.GONE
            }
        } else if (ceroComisiones.nivel?.contains("2")!!) {
            cvNivel2.visibility = View.GONE
            var nivel3 = listener?.getCeroComisiones()?.obtenerNivelSuperior("3")
            if (nivel3 != null) {
                tvNivel3.text = UiUtils.fromHtml(nivel3.titulo_info)
                cvNivel3.visibility = View.VISIBLE
                if (nivel3.checkNullUrlIcono()) {
                    ivNivel3.setBackgroundColor(Color.parseColor(nivel3.bannerBackgroundColorNivel))
                    ivNivel3
                            .setImageResource(
                                    listener?.getLevelImage(
                                            nivel3.iconoBanner!!
                                    )!!
                            )
                } else {
                    Picasso.get()
                            .load(nivel3.urlBanner)
                            .placeholder(
                                    listener
                                            ?.getLevelImage(
                                                    nivel3.iconoBanner!!
                                            )!!
                            )
                            .error(
                                    listener
                                            ?.getLevelImage(
                                                    nivel3.iconoBanner!!
                                            )!!
                            )
                            .into(
                                    ivNivel3,
                                    object : Callback {
                                        override fun onSuccess() {
                                            ivNivel3.setBackgroundColor(
                                                    (activity ?: return).resources.getColor(
                                                            R.color.transparente
                                                    )
                                            )
                                        }

                                        override fun onError(e: Exception) {}
                                    }
                            )
                }
            } else {
                // Without level 3 data there is no higher level to offer, so the whole section
                // goes, not just the card.
                clMejorar.visibility = View.GONE
            }
        } else if (ceroComisiones.nivel?.contains("3")!!) {
            // Level 3 is the top level handled here, so no upgrade cards apply.
            clMejorar.visibility = View.GONE
        }

        nivelTexto.text = ceroComisiones.titulo
        nivelSubtitulo.text = ceroComisiones.subtitulo

        // A new adapter is built on every resume from the truncated summary, so changes in the
        // host's data appear each time the screen returns.
        adapter =
                BeneficiosAdapter(
                        activity, CeroComisionesActivity.ICONO_DONUT,
                        generarResumenBeneficios()
                )
        val linearLayoutManager = LinearLayoutManager(activity)
        rvBeneficios.layoutManager = linearLayoutManager
        rvBeneficios.adapter = adapter
        // The list opts out of nested scrolling with its parent.
        rvBeneficios.isNestedScrollingEnabled = false
        adapter.notifyDataSetChanged()

        // The benefits block, not each row, opens the full list through the host.
        clBeneficios.setOnClickListener { listener?.ampliarBeneficios() }

        // The cards only forward the click; the host decides what a higher level screen shows. A
        // hidden card receives no clicks.
        cvNivel2.setOnClickListener { listener?.nivelSuperiorDos() }
        cvNivel3.setOnClickListener { listener?.nivelSuperiorTres() }


        // Requests a redraw of the root layout after all views have been updated.
        rootView.invalidate()
    }

    // Keeps only the first three benefits for the summary list
    fun generarResumenBeneficios(): ArrayList<CeroComisionesBeneficiosVO> {
        // Example: with five benefits, indices 0, 1 and 2 are copied and 3 and 4 are skipped; with
        // two benefits both are kept; an empty list gives an empty result.
        var nuevoList: ArrayList<CeroComisionesBeneficiosVO> = arrayListOf()
        // The full list is read afresh from the host, so this needs the listener attached and
        // non-null data, as in onResume.
        this.listener?.getCeroComisiones()!!.listadoBeneficios.forEachIndexed { index, aventaja ->
            if (index < 3)
                nuevoList.add(aventaja)
        }

        // Returns a new ArrayList holding the same elements, so the adapter never holds nuevoList
        // itself.
        return ArrayList(nuevoList)
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            // Fails fast at attachment so that a host without the interface is caught before
            // onResume relies on it.
            listener = activity as OnCeroComisionesNivelActualListener
        } catch (castException: ClassCastException) {
            /** The activity does not implement the listener.  */
            throw ClassCastException(
                    activity.toString()
                            + " tiene que implementar OnCeroComisionesNivelActualListener"
            )
        }
    }

    /**
     * Only delegates to super; the view fields keep their old views until the next onCreateView
     * replaces them.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }


}
