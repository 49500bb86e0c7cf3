// Accessors that stand in for the Kotlin Android Extensions synthetic properties of layout fragment_aumento_limite_credito_encender_tarjeta.
package kotlinx.android.synthetic.main.fragment_aumento_limite_credito_encender_tarjeta

import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import es.caixagalicia.activamovil.R

/**
 * Each property calls requireView, so reading it before the fragment's view exists or after it is
 * destroyed throws, and every read repeats the findViewById lookup.
 */
val Fragment.sw_tarjeta: SwitchCompat get() = requireView().findViewById(R.id.sw_tarjeta)
/**
 * botonContinuar and iv_tarjeta share names with the simulation layout's accessors; the imported
 * package decides which one is used.
 */
val Fragment.botonContinuar: TextView get() = requireView().findViewById(R.id.botonContinuar)
val Fragment.botonCerrar: ImageView get() = requireView().findViewById(R.id.botonCerrar)
val Fragment.iv_tarjeta: ImageView get() = requireView().findViewById(R.id.iv_tarjeta)
val Fragment.tv_titulo: TextView get() = requireView().findViewById(R.id.tv_titulo)
val Fragment.tv_estado_tarjeta: TextView get() = requireView().findViewById(R.id.tv_estado_tarjeta)
val Fragment.tv_info: TextView get() = requireView().findViewById(R.id.tv_info)
