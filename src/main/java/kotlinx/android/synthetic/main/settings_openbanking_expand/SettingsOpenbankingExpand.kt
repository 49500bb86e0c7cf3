// Accessors that stand in for the Kotlin Android Extensions synthetic properties of layout settings_openbanking_expand.
package kotlinx.android.synthetic.main.settings_openbanking_expand

import android.app.Activity
import android.view.View
import es.caixagalicia.activamovil.R

val Activity.ajustesAgregacion: View get() = findViewById(R.id.ajustesAgregacion)
val Activity.ajustesBeneficiarios: View get() = findViewById(R.id.ajustesBeneficiarios)
val Activity.ajustesFrecuentes: View get() = findViewById(R.id.ajustesFrecuentes)
