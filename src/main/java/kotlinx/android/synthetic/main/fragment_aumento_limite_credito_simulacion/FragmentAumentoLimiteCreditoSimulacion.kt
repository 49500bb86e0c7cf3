// Accessors that stand in for the Kotlin Android Extensions synthetic properties of layout fragment_aumento_limite_credito_simulacion.
package kotlinx.android.synthetic.main.fragment_aumento_limite_credito_simulacion

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import com.teldelix.widgets.components.slider.SliderAmountSelector
import com.teldelix.widgets.components.slider.SliderLimitRange
import es.caixagalicia.activamovil.R

/**
 * Lookups run on the fragment's root view at each read, so a caller using the same view many times
 * repeats the search.
 */
val Fragment.tv_limite: TextView get() = requireView().findViewById(R.id.tv_limite)
val Fragment.tv_limite_moneda: TextView get() = requireView().findViewById(R.id.tv_limite_moneda)
/**
 * Typed only as View, so members of the container's real class need a cast at the call site.
 */
val Fragment.cl_personalizar: View get() = requireView().findViewById(R.id.cl_personalizar)
val Fragment.iv_aumento_limite: ImageView get() = requireView().findViewById(R.id.iv_aumento_limite)
val Fragment.cl_limite_presonalizado: View get() = requireView().findViewById(R.id.cl_limite_presonalizado)
/**
 * The inferred type is cast on read, so if the id points at a view of another class the read fails
 * with ClassCastException.
 */
val Fragment.amountSliderSelector: SliderAmountSelector get() = requireView().findViewById(R.id.amountSliderSelector)
val Fragment.tv_nombre_tarjeta: TextView get() = requireView().findViewById(R.id.tv_nombre_tarjeta)
val Fragment.tv_numero_tarjeta: TextView get() = requireView().findViewById(R.id.tv_numero_tarjeta)
val Fragment.cv_seguro: View get() = requireView().findViewById(R.id.cv_seguro)
val Fragment.sw_seleccion_seguro: SwitchCompat get() = requireView().findViewById(R.id.sw_seleccion_seguro)
val Fragment.tv_info_seguro: TextView get() = requireView().findViewById(R.id.tv_info_seguro)
val Fragment.tv_eleccion_seguro: TextView get() = requireView().findViewById(R.id.tv_eleccion_seguro)
val Fragment.tv_condiciones_legales: TextView get() = requireView().findViewById(R.id.tv_condiciones_legales)
/**
 * iv_tarjeta and botonContinuar also exist in the encender_tarjeta package; only the one in the
 * imported package is in scope.
 */
val Fragment.iv_tarjeta: ImageView get() = requireView().findViewById(R.id.iv_tarjeta)
val Fragment.botonContinuar: TextView get() = requireView().findViewById(R.id.botonContinuar)
val Fragment.cl_mas_limite: View get() = requireView().findViewById(R.id.cl_mas_limite)
val Fragment.sliderLimitRange: SliderLimitRange get() = requireView().findViewById(R.id.sliderLimitRange)
val Fragment.tv_titulo_seleccion_seguro: TextView get() = requireView().findViewById(R.id.tv_titulo_seleccion_seguro)
val Fragment.iv_background_seleccion_seguro: ImageView get() = requireView().findViewById(R.id.iv_background_seleccion_seguro)
val Fragment.iv_escudo_seleccion_seguro: ImageView get() = requireView().findViewById(R.id.iv_escudo_seleccion_seguro)
/**
 * After the fragment's view is recreated these return the new views, since nothing is cached.
 */
val Fragment.tv_info_seleccion_seguro: TextView get() = requireView().findViewById(R.id.tv_info_seleccion_seguro)
