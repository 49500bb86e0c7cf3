/*
 * Shows a login form with a card/user field and a PIN field during provisioning, and passes the
 * entered values to the host activity. Each onStart clears both fields, may prefill the card field
 * from a saved form value or the onboarding number, and wires the focus, text and click listeners.
 * Every focus or text change re-evaluates whether the continue button is enabled, and login either
 * sends the values through ProvisionUserPinFragmentInterface or moves focus to the field still
 * missing. showErrorLayout switches both fields into an error state that the focus listeners then
 * keep showing.
 */
package es.allatro.bancamovil.provision

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.log.DebugLog
import com.braroto.onboarding.IntegrationSingletonHolder
import com.google.android.material.textfield.TextInputLayout
import es.caixagalicia.activamovil.R
import es.allatro.bancamovil.App

class ProvisionUsuarioPinFragment : NewAbstractProvisionFragment() {
    private var tarjetaEditText: EditText? = null
    private var pinEditText: EditText? = null
    private var continuar: TextView? = null
    private var ivPin: ImageView? = null
    private var ivTarjeta: ImageView? = null
    private var viewCabecera: RelativeLayout? = null
    private var rlCabecera: RelativeLayout? = null
    private var scrollView: ScrollView? = null
    /**
     * Holds the EditText that already has text watchers attached, so a repeated onStart on the
     * same view does not stack duplicate watchers.
     */
    private var textWatchersView: EditText? = null
    /**
     * Card/number container that is hidden when the onboarding flow already supplies the number.
     */
    internal var contenedorNActiva: View? = null

    /**
     * Stays null when the host activity does not implement the interface, in which case login and
     * "cannot access" clicks do nothing.
     */
    private var userPinListener: ProvisionUserPinFragmentInterface? = null
    internal var tarjetaWrapper: TextInputLayout? = null
    internal var pinWrapper: TextInputLayout? = null
    internal var rlNoPuedoAcceder: RelativeLayout? = null

    /**
     * Set to true only by showErrorLayout within this class; while true, focus changes repaint the
     * error styling and skip the button check.
     */
    var error: Boolean = false

    private fun isReadyToNext(): Boolean {
        // Both fields must pass for the continue button to be enabled unconditionally and for
        // login to proceed.
        return isTarjetaOk() && isPinOk()
    }

    private fun isTarjetaOk(): Boolean {
        return tarjetaEditText?.text.toString().length > 0
    }

    private fun isPinOk(): Boolean {
        // Only a PIN of exactly 4 or 6 characters counts as complete; for example, 5 characters is
        // rejected.
        return pinEditText?.text.toString().length == PIN_LENGTH_4 ||
                pinEditText?.text.toString().length == PIN_LENGTH_6
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Only looks up and stores the views here; listeners are attached in onStart, once the
        // fields exist.
        val rootView = inflater.inflate(R.layout.autoprovision_tarjeta, container, false)

        scrollView = rootView.findViewById<View>(R.id.scrollError) as ScrollView

        viewCabecera = rootView.findViewById<View>(R.id.view_cabecera) as RelativeLayout
        rlCabecera = rootView.findViewById<View>(R.id.rl_cabecera) as RelativeLayout

        ivPin = rootView.findViewById<View>(R.id.iv_pin_icon) as ImageView
        ivTarjeta = rootView.findViewById<View>(R.id.iv_tarjeta_icon) as ImageView
        continuar = rootView.findViewById<View>(R.id.autoprovisionOkButton) as TextView

        tarjetaEditText = rootView.findViewById<View>(R.id.autoprovisionTarjeta) as EditText
        pinEditText = rootView.findViewById<View>(R.id.autoprovisionPin) as EditText
        tarjetaWrapper = rootView.findViewById<View>(R.id.usertarjetaWrapper) as TextInputLayout
        pinWrapper = rootView.findViewById<View>(R.id.userpinWrapper) as TextInputLayout
        rlNoPuedoAcceder = rootView.findViewById<View>(R.id.rl_no_puedo_acceder) as RelativeLayout
        contenedorNActiva = rootView.findViewById<View>(R.id.ly_tarjeta)

        return rootView
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)

        try {
            // The cast throws when the activity lacks the interface; the exception is logged and
            // the listener is left unset.
            this.userPinListener = activity as ProvisionUserPinFragmentInterface
        } catch (e: ClassCastException) {
            DebugLog.warnWithTrace("ProvisionUserPinFragment", "La clase " +
                    activity.javaClass.name +
                    " debería implementar el interfaz ProvisionUserPinFragmentInterface", e)
        }
    }

    // Android Fragment lifecycle ===================================================================
    override fun onStart() {
        super.onStart()

        val persistenceManager = App.getPreferences()
        // Fields are cleared on every start, so values typed before the fragment was stopped are
        // not kept.
        pinEditText?.setText("")
        tarjetaEditText?.setText("")
        // A saved form value takes priority over the onboarding number; login deletes it, so it is
        // only used until a login is attempted.
        if (persistenceManager.getForm("custom_event_reset_pin_final_step") != null) {
            tarjetaEditText?.setText(persistenceManager.getForm("custom_event_reset_pin_final_step"))
        } else {
            if (IntegrationSingletonHolder.getInstance().estamosOnBoardingOkPendienteProvision()) {
                val numeroActivaOnBoarding = IntegrationSingletonHolder.getInstance()
                        .getNumeroActivaOnBoarding()
                // The field is prefilled and its container hidden only when a non-empty number is
                // available; otherwise the user types it.
                if (numeroActivaOnBoarding != null && numeroActivaOnBoarding.isNotEmpty()) {
                    tarjetaEditText?.setText(numeroActivaOnBoarding)
                    contenedorNActiva?.setVisibility(View.GONE)
                }
            }
        }

        // Starts disabled because the fields were just reset; the watchers and focus listeners
        // enable it later.
        continuar?.setEnabled(false)
        continuar?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                login()
            }
        })

        pinEditText?.setOnFocusChangeListener(object: View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                // In the error state, gaining or losing focus keeps the red tint and a blank
                // error, so the error highlighting persists while the user moves between fields.
                if (error) {
                    ivPin?.setColorFilter(Color.argb(255, 239, 51, 64))
                    pinWrapper?.setHintTextAppearance(R.style.editText_error_style)
                    pinWrapper?.setError(" ")
                } else {
                    if (hasFocus) {
                        ivPin?.setColorFilter(Color.argb(255, 92, 135, 217))
                        comprobarEstadoBotonSiguiente()
                    } else {
                        ivPin?.setColorFilter(Color.argb(255, 102, 102, 102))
                        comprobarEstadoBotonSiguiente()
                    }
                }
            }
        })

        tarjetaEditText?.setOnFocusChangeListener(object: View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                if (error) {
                    ivTarjeta?.setColorFilter(Color.argb(255, 239, 51, 64))
                    tarjetaWrapper?.setHintTextAppearance(R.style.editText_error_style)
                    tarjetaWrapper?.setError(" ")
                } else {
                    if (hasFocus) {
                        ivTarjeta?.setColorFilter(Color.argb(255, 92, 135, 217))
                        comprobarEstadoBotonSiguiente()
                    } else {
                        ivTarjeta?.setColorFilter(Color.argb(255, 102, 102, 102))
                        comprobarEstadoBotonSiguiente()
                    }
                }
            }
        })

        // On the first start, and after onCreateView creates a new view, the reference differs and
        // watchers are added; on later starts with the same view this block is skipped.
        if (textWatchersView !== tarjetaEditText) {
        textWatchersView = tarjetaEditText
        tarjetaEditText?.addTextChangedListener(object: TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int,
                                                    count: Int) {
                // Each keystroke in either field re-evaluates the continue button.
                comprobarEstadoBotonSiguiente()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int,
                                                    after: Int) {
                // Nada
            }

            override fun afterTextChanged(s: Editable) {
                // Nada
            }
        })

        pinEditText?.addTextChangedListener(object: TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int,
                                                    count: Int) {
                comprobarEstadoBotonSiguiente()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int,
                                                    after: Int) {
                // Nada
            }

            override fun afterTextChanged(s: Editable) {

                // Nada
            }
        })
        }

        rlNoPuedoAcceder?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                userPinListener?.onNoPuedoAccederClick()
            }
        })
    }

    fun showErrorLayout(titulo: String, texto: String) {
        // A single-space error puts the TextInputLayout into its error state without showing an
        // error message below the field.
        tarjetaWrapper?.setError(" ")
        pinWrapper?.setError(" ")
        tarjetaWrapper?.setHintTextAppearance(R.style.editText_error_style)
        pinWrapper?.setHintTextAppearance(R.style.editText_error_style)
        ivTarjeta?.setColorFilter(Color.argb(255, 239, 51, 64))
        ivPin?.setColorFilter(Color.argb(255, 239, 51, 64))

        error = true

        (requireView().findViewById<View>(es.allatro.bancamovil.R.id.tv_texto) as TextView).setText(texto)

        // The title and the red text colour are only set when a context is available; the message
        // text above is set regardless.
        context?.also { context ->
            (requireView().findViewById<View>(es.allatro.bancamovil.R.id.tv_titulo) as TextView).setText(titulo)
            (requireView().findViewById<View>(es.allatro.bancamovil.R.id.tv_texto) as TextView).setTextColor(ContextCompat.getColor(context, R.color.braroto_red))
        }

        if (rlNoPuedoAcceder != null) {
            // Posting defers the scroll until after the pending layout pass, so getBottom reflects
            // the updated layout when the view is scrolled to show the "cannot access" row.
            Handler().post(object: Runnable {
                override fun run() {
                    scrollView?.smoothScrollTo(0, rlNoPuedoAcceder!!.getBottom())
                }
            })
        }
    }

    private fun comprobarEstadoBotonSiguiente() {
        // Skips the check when detached, since listeners can still fire while the fragment is off
        // its activity.
        if (activity != null) {
            if (isReadyToNext()) {
                continuar?.setEnabled(true)
            } else {
                // While the card field has focus, a non-empty card alone enables the button. For
                // example, with card "12345" focused and the PIN empty, the button is enabled, and
                // pressing it takes the else branch of login and moves focus to the PIN.
                if (tarjetaEditText != null && tarjetaEditText!!.isFocused()) {
                    continuar?.setEnabled(isTarjetaOk())
                } else {
                    continuar?.setEnabled(false)
                }
            }
        }
    }

    private fun login() {
        if (isReadyToNext()) {
            // si se recoge algún valor que venga con form, se limpia
            App.getPreferences().delete("custom_event_reset_pin_final_step")

            // Both values are trimmed before sending, so surrounding spaces typed by the user are
            // not passed on.
            val tarjeta = if (tarjetaEditText?.text == null) "" else tarjetaEditText?.text.toString().trim()
            val pin = if (pinEditText?.text == null) "" else pinEditText?.text.toString().trim()
            // The keyboard is hidden before handing over to the activity, which then runs the
            // login.
            pinEditText?.also { hideKeyboard(it) }

            userPinListener?.ejecutarLogin(tarjeta, pin)
        } else {
            // If not ready, focus moves to the first incomplete field: the PIN when the card is
            // filled, otherwise the card.
            if (isTarjetaOk()) {
                pinEditText?.requestFocus()
            } else {
                tarjetaEditText?.requestFocus()
            }
        }
    }

    /**
     * Must be implemented by the host activity; ejecutarLogin receives the card/user text as alias
     * together with the trimmed PIN.
     */
    interface ProvisionUserPinFragmentInterface {
        fun ejecutarLogin(alias: String, pin: String)

        fun onNoPuedoAccederClick()
    }

    /**
     * PIN_LENGTH_4 and PIN_LENGTH_6 are the only PIN lengths accepted by isPinOk.
     */
    companion object {
        /**
         * Constante para saber la longitud del PIN de 4 dígitos
         */
        private var PIN_LENGTH_4 = 4

        /**
         * Constante para saber la longitud del PIN de 6 dígitos
         */
        private var PIN_LENGTH_6 = 6

        /**
         * Constante para saber la longitud mínima del usuario/tarjeta
         */
        private const val MIN_TJ_LENGTH = 5
    }
}
