/*
 * Runs a three-step wizard over a CeroComisionesVO that onCreate reads from persistence under the
 * CEROCOMISIONES key. onCreate also recolours two banner drawables from colours in that object
 * and, on first creation, may jump straight to a higher level. The step drives everything:
 * gotoStep picks the title and the fragment, and getNextStep, getPreviousStep and getJumpStep
 * decide where navigation goes. The fragments reach this class through the three listener
 * interfaces it implements, to read the data, the chosen level and the donut images, and to ask
 * for navigation. The step, the chosen level and the first-animation flag are written to and read
 * back from the saved state.
 */
package es.allatro.bancamovil.reports.cerocomisiones

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.persistence.PersistenceManager
import com.elroro.screen.activity.WizzardBaseActivity
import es.caixagalicia.activamovil.R
import es.allatro.bancamovil.App
import es.allatro.bancamovil.vo.CeroComisionesVO

/**
 * Each listener interface lets a fragment read shared data or trigger a step change here without
 * holding its own copy.
 */
class CeroComisionesActivity : WizzardBaseActivity(),
    CeroComisiones_NivelActualBeneficiosFragment.OnCeroComisionesNivelActualBeneficiosListener,
    CeroComisionesNivelActualFragment.OnCeroComisionesNivelActualListener,
    CeroComisionesNivelSuperiorFragment.OnNivelSuperiorListener {
    /**
     * Fetched on first read of pm, which happens in onCreate.
     */
    private val pmDelegate = lazy { App.getPreferences() }
    lateinit var ceroComisionesVO: CeroComisionesVO
    /**
     * Holds "2" or "3" once a higher level is chosen, or the restored value, which can be "".
     */
    lateinit var nivel_superior: String
    /**
     * Stays true until stepOne is first shown, so only that first display skips the slide
     * animation; saving it keeps a restored screen from counting as a first display.
     */
    var primeraAnimacion = true
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Precondition: the stored object must exist and be a CeroComisionesVO, since the non-null
        // cast throws otherwise.
        ceroComisionesVO = pm.getObject(CEROCOMISIONES) as CeroComisionesVO
        // Tint the shared banner backgrounds with the colours sent by the server
        if (ceroComisionesVO.bannerBackgroundColorMain != null) {
            if (!ceroComisionesVO.bannerBackgroundColorMain.isNullOrBlank()) {
                val gradientDrawableNivel =
                    resources.getDrawable(R.drawable.background_cerocomisiones_nivelactual) as GradientDrawable
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException on any other text.
                gradientDrawableNivel.setColor(Color.parseColor(ceroComisionesVO.bannerBackgroundColorMain))
            }
        }
        if (ceroComisionesVO.bannerBackgroundColorNivel != null) {
            if (!ceroComisionesVO.bannerBackgroundColorNivel.isNullOrBlank()) {
                val gradientDrawableBeneficios =
                    resources.getDrawable(R.drawable.background_cerocomisiones_nivelactual_beneficios) as GradientDrawable
                gradientDrawableBeneficios.setColor(Color.parseColor(ceroComisionesVO.bannerBackgroundColorNivel))
            }
        }
        // On first creation, a NIVEL extra of "2"/"dos" or "3"/"tres" (any case) selects that higher level at once.
        // Any other value leaves the starting step unchanged.
        if (bundle == null && intent.getStringExtra("NIVEL") != null) {
            val nivel = intent.getStringExtra("NIVEL")
            if (nivel.equals("2", ignoreCase = true) || nivel.equals(
                    "dos",
                    ignoreCase = true
                )
            ) {
                nivelSuperiorDos()
            } else if (nivel.equals("3", ignoreCase = true) || nivel.equals(
                    "tres",
                    ignoreCase = true
                )
            ) {
                nivelSuperiorTres()
            }
        }
    }

    /**
     * Any unknown or null tag falls back to the current-level fragment, the same as
     * TAG_FRAGMENT_INICIO.
     */
    override fun getFragmentForTag(tag: String?): Fragment {
        return when (tag) {
            TAG_FRAGMENT_INICIO -> CeroComisionesNivelActualFragment()
            TAG_FRAGMENT_BENEFICIOS -> CeroComisiones_NivelActualBeneficiosFragment()
            TAG_FRAGMENT_NIVELSUPERIOR -> CeroComisionesNivelSuperiorFragment()
            else -> CeroComisionesNivelActualFragment()
        }
    }

    override fun saveActivityState(outState: Bundle?) {
        outState?.putInt("ACTUAL_STEP", step)
        // getNivelSuperior gives "" when no level was chosen, so the restore cast to String always
        // has a value to read.
        outState?.putString("NIVEL_SUPERIOR", getNivelSuperior())
        outState?.putBoolean("PRIMERA_ANIMACION", primeraAnimacion)
    }

    override fun loadActivityState(savedInstanceState: Bundle?) {
        // Expects the bundle written by saveActivityState. A null bundle makes this cast throw.
        step = savedInstanceState?.getInt("ACTUAL_STEP") as Int
        nivel_superior = savedInstanceState!!.getString("NIVEL_SUPERIOR") as String
        primeraAnimacion = savedInstanceState.getBoolean("PRIMERA_ANIMACION")
    }

    /**
     * A step that matches none of the three branches changes neither the title nor the fragment.
     */
    override fun gotoStep() {
        if (step == stepOne) {
            setTitle(getString(R.string.cerocomisiones_title))
            if (primeraAnimacion) {
                showFragment(TAG_FRAGMENT_INICIO)
                primeraAnimacion = false
            } else {
                // On a return to stepOne, the screen slides in from the left, the reverse of the
                // forward moves.
                replaceFragment(TAG_FRAGMENT_INICIO, R.anim.enter_from_leftout_to_center, R.anim.exit_from_center_to_rightout)
            }
        } else if (step == PASO_BENEFICIOS) {
            setTitle(getString(R.string.cerocomisiones_beneficios_title))
            replaceFragment(
                TAG_FRAGMENT_BENEFICIOS,
                R.anim.enter_from_rightout_to_center,
                R.anim.exit_from_center_to_leftout
            )
        } else if (step == PASO_NIVELSUPERIOR) {
            // obtenerNivelSuperior may return null, and then the title is set to null.
            val nivel = ceroComisionesVO.obtenerNivelSuperior(nivel_superior)
            setTitle(nivel?.titulo)
            replaceFragment(
                TAG_FRAGMENT_NIVELSUPERIOR,
                R.anim.enter_from_rightout_to_center,
                R.anim.exit_from_center_to_leftout
            )
        }
    }

    /**
     * Forward from stepOne goes to benefits. From benefits or the higher level, "next" leads back
     * to stepOne.
     */
    override fun getNextStep(): Int {
        return if (step == stepOne) PASO_BENEFICIOS else stepOne
    }

    /**
     * From benefits or the higher level, back goes to stepOne. From stepOne, it goes to stepZero.
     */
    override fun getPreviousStep(): Int {
        return if (step == PASO_BENEFICIOS || step == PASO_NIVELSUPERIOR) stepOne else stepZero
    }

    override fun getJumpStep(): Int {
        return PASO_NIVELSUPERIOR
    }

    override fun ampliarBeneficios() {
        showNextStep()
    }

    // Null until onCreate has loaded the data
    override fun getCeroComisiones(): CeroComisionesVO? {
        return if (this::ceroComisionesVO.isInitialized) ceroComisionesVO else null
    }

    /**
     * For example, the step becomes PASO_NIVELSUPERIOR (3) through the jump step. When gotoStep
     * runs again, it looks up level "2" with obtenerNivelSuperior to set the title.
     */
    override fun nivelSuperiorDos() {
        nivel_superior = "2"
        step = jumpStep
        refreshStep()
    }

    override fun nivelSuperiorTres() {
        nivel_superior = "3"
        step = jumpStep
        refreshStep()
    }

    // Empty until a higher level has been chosen
    override fun getNivelSuperior(): String? {
        // Once loadActivityState has run, the field is set, possibly to "", so the field itself is
        // returned.
        return if (this::nivel_superior.isInitialized) nivel_superior else ""
    }

    /**
     * Any name other than the three donut names maps to the level-1 donut.
     */
    override fun getLevelImage(nombre: String): Int {
        return when (nombre) {
            ICONO_DONUT_VERDE -> R.drawable.donut_nivel_2
            ICONO_DONUT_ROJO -> R.drawable.donut_nivel_3
            ICONO_DONUT -> R.drawable.donut_nivel_1
            else -> R.drawable.donut_nivel_1
        }
    }

    /**
     * The body is empty, so this hook does nothing.
     */
    override fun backPress() {}

    val pm: PersistenceManager
        get() = pmDelegate.value

    companion object {
        val CEROCOMISIONES = "CEROCOMISIONES"
        internal val TAG_FRAGMENT_INICIO = "FRAGMENT_CEROCOMISIONES_INICIO"
        internal val TAG_FRAGMENT_BENEFICIOS = "FRAGMENT_CEROCOMISIONES_BENEFICIOS"
        internal val TAG_FRAGMENT_NIVELSUPERIOR = "FRAGMENT_CEROCOMISIONES_NIDELSUPERIOR"
        /**
         * Step numbers used alongside the base class's stepZero and stepOne. PASO_NIVELSUPERIOR is
         * reached only through getJumpStep.
         */
        internal val PASO_BENEFICIOS = 2
        internal val PASO_NIVELSUPERIOR = 3
        internal val VISTA_BENEFICIOS_RESUMEN = 0
        internal val VISTA_BENEFICIOS_AMPLIADO = 1
        internal val ICONO_ADMINISTRACION = "ICONO_ADMINISTRACION"
        internal val ICONO_TARJETA_MASTERCARD = "ICONO_TARJETA_MASTERCARD"
        internal val ICONO_TARJETA = "ICONO_TARJETA"
        internal val ICONO_TARJETAS = "ICONO_TARJETAS"
        internal val ICONO_RETIRAR_CAJERO = "ICONO_RETIRAR_CAJERO"
        internal val ICONO_TRANSFERENCIAS = "ICONO_TRANSFERENCIAS"
        internal val ICONO_CHEQUES = "ICONO_CHEQUES"
        /**
         * These three names are the only ones getLevelImage tells apart.
         */
        internal val ICONO_DONUT = "ICONO_DONUT"
        internal val ICONO_DONUT_VERDE = "ICONO_DONUT_VERDE"
        internal val ICONO_DONUT_ROJO = "ICONO_DONUT_ROJO"
    }
}
