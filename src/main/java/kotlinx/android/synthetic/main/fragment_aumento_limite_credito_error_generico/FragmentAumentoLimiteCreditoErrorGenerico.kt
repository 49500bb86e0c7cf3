// Accessors that stand in for the Kotlin Android Extensions synthetic properties of layout fragment_aumento_limite_credito_error_generico.
package kotlinx.android.synthetic.main.fragment_aumento_limite_credito_error_generico

import android.widget.TextView
import androidx.fragment.app.Fragment
import es.caixagalicia.activamovil.R

val Fragment.botonIntentar: TextView get() = requireView().findViewById(R.id.botonIntentar)
