// Accessors that stand in for the Kotlin Android Extensions synthetic properties of layout fragment_aumento_limite_credito_error.
package kotlinx.android.synthetic.main.fragment_aumento_limite_credito_error

import android.widget.TextView
import androidx.fragment.app.Fragment
import es.caixagalicia.activamovil.R

val Fragment.botonEntendido: TextView get() = requireView().findViewById(R.id.botonEntendido)
