/*
 * Shows a payment authorization screen for a token value object passed in the intent, with a
 * countdown to its expiry date. onCreate reads the extras, applies the locale, inflates the
 * layout, starts the timer and wires the buttons, and onStart fills in the operation details. When
 * the timer ends, the screen switches to an expired state that offers only a close button.
 * Accepting or rejecting signs the challenge with a hash token built from the stored PIN and
 * licence, sends an AuthRequest, then leaves by the route chosen by closeApp. All view access goes
 * through findCachedView.
 */
package com.braroto.tokenpagoseguro.activity

import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintLayout
import app.command.AuthRequest
import app.token.R
import app.token.SecureTokenController
import app.token.vo.TokenPSD2VO
import com.elroro.CoreFacade
import com.elroro.screen.activity.base.BaseActivity
import com.elroro.utils.CurrencyUtils
import com.elroro.utils.GalicianAwareDateFormat
import com.elroro.utils.UiUtils
import com.elroro.vo.HashTokenGenerator
import com.teldelix.widgets.components.charts.ProgressCircleChartView
import com.google.android.material.button.MaterialButton
import java.util.Date
import java.util.HashMap
import java.util.Locale

class TokenPSD2Activity : BaseActivity() {

    /**
     * Must come from the intent extras, because onCreate, onStart and the signature all read it.
     */
    lateinit var tokenPSD2: TokenPSD2VO
    /**
     * Total countdown length in milliseconds, used by onTick as the denominator for the progress
     * circle.
     */
    var contador: Long = 0
    /**
     * Defaults to true when the extra is absent, which makes exitPSD2 close through
     * CoreFacade.exitActivity instead of going home.
     */
    var closeApp = true
    val secondsInMilli = 1000L
    val minutesInMilli = secondsInMilli * 60
    /**
     * Set only by onFinish, so that a later onStart does not overwrite the expired title.
     */
    var expirado: Boolean = false
    private var viewCache: MutableMap<Int, View?>? = null
    private var timer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setLastActivityCheck(false)

        // Forces light mode and a white status bar before the layout is inflated.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        UiUtils.setLightStatusBar(this, Color.WHITE)
        val intent = intent

        if (intent.extras != null) {
            tokenPSD2 = intent.extras!!.getSerializable(PARAM_TOKENPSD2VO) as TokenPSD2VO
            closeApp = intent.extras!!.getBoolean(PARAM_TOKENPSD2CLOSE_APP, true)
            // The locale is applied before setContentView, so the layout's strings resolve in the
            // requested language.
            setAppLocale(tokenPSD2.idioma)
        }

        setContentView(R.layout.token_psd2)

        initContador(tokenPSD2.fechaExpiracion)

        (findCachedView(R.id.iv_close) as ImageView).setOnClickListener { exitPSD2() }
        (findCachedView(R.id.tv_boton_cerrar) as MaterialButton).setOnClickListener { exitPSD2() }
        (findCachedView(R.id.tv_boton_aceptar) as MaterialButton).setOnClickListener { ejecutarComando(true) }
        (findCachedView(R.id.tv_boton_cancelar) as MaterialButton).setOnClickListener { ejecutarComando(false) }

    }

    private fun setAppLocale(localeCode: String) {
         if(localeCode.isNotEmpty()) {
             val resources = resources
             val displayMetrics = resources.displayMetrics
             val config = resources.configuration
             // A code such as "es_ES" splits into Locale("es", "es"), while a bare code such as
             // "gl" becomes a language-only Locale; an empty code leaves the configuration
             // untouched.
             val tokens = localeCode.split("_")
             if (tokens.size > 1) {
                 config.setLocale(Locale(tokens[0].lowercase(Locale.getDefault()), tokens[1].lowercase(Locale.getDefault())))
             } else {
                 config.setLocale(Locale(localeCode.lowercase(Locale.getDefault())))
             }
             resources.updateConfiguration(config, displayMetrics)
         }
    }

    fun initContador(fecha: String) {
        val dateFechaExp: Date? = SecureTokenController.instance.parseDate(fecha)
        val dateFechaTemp: Date = Date()
        // The remaining time is the expiry minus now, for example 90000 ms when expiry is 90 s
        // ahead, and 0 when the date cannot be parsed. A non-positive value makes CountDownTimer
        // call onFinish right away.
        val tiempo = if (dateFechaExp != null) dateFechaExp.getTime() - dateFechaTemp.getTime() else 0L
        // Adds to the current value, which is 0 on a fresh activity.
        contador += tiempo

        (findCachedView(R.id.pb_tiempo) as ProgressCircleChartView).setProgress(0f)
        timer = object : CountDownTimer(tiempo, 1000L) {

            override fun onTick(l: Long) {
                // With contador 90000 and l 75000, progress is about 0.833, so the circle fills to
                // about 0.167; mins is 1 and segs is 15, so the text shows "1m 15s".
                val progress : Float = l.toFloat() / contador
                (findCachedView(R.id.pb_tiempo) as ProgressCircleChartView).setProgress( 1 - progress)
                val mins = l / minutesInMilli
                val segs = (l % minutesInMilli) / secondsInMilli
                // Under a minute only the seconds are shown, for example "42s".
                if (mins > 0) {
                    (findCachedView(R.id.tv_contador) as TextView).text = UiUtils.fromHtml(getString(R.string.token_psd2_tiempo_pago, mins.toString() + "m " + segs.toString() + "s"))
                } else {
                    (findCachedView(R.id.tv_contador) as TextView).text = UiUtils.fromHtml(getString(R.string.token_psd2_tiempo_pago, segs.toString() + "s"))
                }
            }

            override fun onFinish() {
                CoreFacade.registerEvent("AccTokenSeguroExpirado")
                expirado = true
                // Resets the total so that a saved state does not carry the expired countdown
                // length.
                contador = 0
                (findCachedView(R.id.tv_boton_cancelar) as MaterialButton).visibility = View.GONE
                (findCachedView(R.id.tv_boton_aceptar) as MaterialButton).visibility = View.GONE
                (findCachedView(R.id.tv_boton_cerrar) as MaterialButton).visibility = View.VISIBLE
                (findCachedView(R.id.app_choice_top_reference) as  ImageView).setImageResource(R.drawable.ic_crono_expirado)
                (findCachedView(R.id.tv_titulo_pago) as TextView).text = getString(R.string.token_psd2_titulo_pago_expirado)
                (findCachedView(R.id.tv_titulo_pago) as TextView).setTextColor(getResources().getColor(R.color.braroto_red_dark))
                (findCachedView(R.id.tv_contador) as TextView).text = getString(R.string.token_psd2_tiempo_pago_expirado)
                (findCachedView(R.id.pb_tiempo) as ProgressCircleChartView).visibility = View.INVISIBLE
                (findCachedView(R.id.iv_icono_tiempo) as ImageView).visibility = View.VISIBLE
            }
        }.start()

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key matches the CONTADOR_PAGO constant.
        outState.putLong("CONTADOR_PAGO", contador)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        if (savedInstanceState != null) {
            // This runs after onCreate has already started a new timer, so the restored value
            // replaces the freshly computed total, and onTick's progress is then measured against
            // the countdown length that was saved.
            contador = savedInstanceState.getLong("CONTADOR_PAGO", 0)

        }
    }

    override fun onStart() {
        super.onStart()
        // The recurring-payment rows stay hidden unless their fields are non-empty; an unparseable
        // end date leaves the text null.
        if (!tokenPSD2.fechaExpiracionPagoRecurrente.isEmpty()) {
            (findCachedView(R.id.iv_icono_fecha_periodo) as ImageView).visibility = View.VISIBLE
            (findCachedView(R.id.tv_fecha_periodo) as TextView).visibility = View.VISIBLE
            (findCachedView(R.id.tv_fecha_periodo) as TextView).text = SecureTokenController.instance.parseDate(tokenPSD2.fechaExpiracionPagoRecurrente)?.let { generarFechaFormateadaPagoRecurrente(
                it
            ) }
        }
        if (tokenPSD2.diasEntrePagosRecurrentes.isNotEmpty()) {
            (findCachedView(R.id.iv_icono_periodo) as ImageView).visibility = View.VISIBLE
            (findCachedView(R.id.tv_periodo) as TextView).visibility = View.VISIBLE
            (findCachedView(R.id.tv_periodo) as TextView).text = UiUtils.fromHtml(getString(R.string.token_psd2_texto_periodo_pago_periodico, tokenPSD2.diasEntrePagosRecurrentes))
        }
        (findCachedView(R.id.tv_operacion) as TextView).text = tokenPSD2.operacion
        (findCachedView(R.id.tv_comercio) as TextView).text = tokenPSD2.comercio
        (findCachedView(R.id.tv_tarjeta) as TextView).text = tokenPSD2.tarjeta
        // Keeps the layout's default title when the VO has none, and never restores the normal
        // title once expired.
        if(tokenPSD2.titulo.isNotEmpty() && !expirado){
            (findCachedView(R.id.tv_titulo_pago) as TextView).text = tokenPSD2.titulo
        }
        // An unparseable operation date shows as an empty string.
        val date = SecureTokenController.instance.parseDate(tokenPSD2.fechaOperacion)
        (findCachedView(R.id.tv_fecha) as TextView).text = if (date != null) generarFechaFormateada(date) else ""

        if (tokenPSD2.importe.importe.isNotBlank()) {
            (findCachedView(R.id.cl_pago) as ConstraintLayout).visibility = View.VISIBLE
            val importe = tokenPSD2.importe.importe
            // The amount is split at the first comma: "125,50" shows "125" large and ",50 " plus
            // the currency symbol small, while "125" shows "125" and ",00 " plus the symbol. A
            // blank amount hides the whole block.
            val index_coma = importe.indexOf(",")
            if (index_coma > -1) {
                (findCachedView(R.id.tv_pago) as TextView).text = importe.substring(0, index_coma)
                (findCachedView(R.id.tv_pago_decimal) as TextView).text = importe.substring(index_coma) + " " + CurrencyUtils.currencySymbol(tokenPSD2.importe.codigoMoneda)
            } else {
                (findCachedView(R.id.tv_pago) as TextView).text = importe
                (findCachedView(R.id.tv_pago_decimal) as TextView).text = ",00 " + CurrencyUtils.currencySymbol(tokenPSD2.importe.codigoMoneda)
            }
        } else {
            (findCachedView(R.id.cl_pago) as ConstraintLayout).visibility = View.GONE
        }

        (findCachedView(R.id.tv_boton_cerrar) as MaterialButton).setOnClickListener {
            // This replaces the close listener set in onCreate, so once onStart has run, the close
            // button just finishes without exitPSD2's navigation.
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Logs the screen view on every resume, not once per creation.
        CoreFacade.registerEvent("ScrTokenSeguroAutorizarPago")
    }

    override fun onDestroy() {
        // Stops the timer so that onTick and onFinish no longer touch views after destruction.
        timer?.cancel()
        timer = null
        super.onDestroy()
    }

    fun generarFechaFormateada(fecha: Date): String {
        // The pattern gives output such as "05 mar 2024, 14:30 h", with month names coming from
        // GalicianAwareDateFormat.
        val formateador = GalicianAwareDateFormat.createFormat(
            "dd MMM yyyy, HH:mm 'h'"
        )
        return formateador.format(fecha)
    }

    fun generarFechaFormateadaPagoRecurrente(fecha: Date): String {
        // The quoted text is a literal prefix before the day, month and year.
        val formateador = GalicianAwareDateFormat.createFormat(
            "'Hasta el' dd MMM yyyy"
        )
        return formateador.format(fecha)
    }

    override fun onBackPressed() {
        // Back follows the same exit route as the close controls.
        exitPSD2()
    }

    private fun exitPSD2() {
        finish()
        // finish() runs first; closeApp then picks between CoreFacade.exitActivity and
        // CoreFacade.goHome.
        if (closeApp) CoreFacade.exitActivity(this)
        else CoreFacade.goHome(this, true, 0)
    }

    private fun ejecutarComando(isConfirm: Boolean) {
        // The accept button passes true and the reject button passes false, matching ACEPTAR and
        // RECHAZAR. The screen exits right after AuthRequest.onStart returns.
        val firma = generarFirma();
        AuthRequest(firma, isConfirm, tokenPSD2.idOperacion).onStart()
        exitPSD2();
    }

    private fun generarFirma(): String {
        // The result stays empty when the generator has no seed, and that empty signature is still
        // sent.
        var token = ""
        val pin = CoreFacade.getPersistenceManager2().getForm("PIN_TOKEN")
        val nlicencia = CoreFacade.getPersistenceManager2().getForm("NLICENCIA")
        // The token is derived from the stored PIN, the operation's challenge and the licence
        // number.
        val tokenGenerator = HashTokenGenerator.create(pin, tokenPSD2.desafio, nlicencia)
        if (tokenGenerator.hasSeed()) {
            token = tokenGenerator.generateToken(100)
        }

        return token
    }

    // Looks up views by id, caching each result for later calls
    fun findCachedView(resId: Int): View? {
        // The map is created on first use.
        if (this.viewCache == null) {
            this.viewCache = HashMap()
        }
        val viewCache = this.viewCache!!
        var cachedView = viewCache[resId]
        // A null lookup is stored, but because get returns null again, the next call retries
        // findViewById instead of using a cached null.
        if (cachedView == null) {
            cachedView = findViewById(resId)
            viewCache[resId] = cachedView
        }
        return cachedView
    }

    companion object {
        /**
         * ACEPTAR and RECHAZAR mirror the isConfirm values passed by the accept and reject
         * buttons.
         */
        const val ACEPTAR = true
        const val CONTADOR_PAGO = "CONTADOR_PAGO"
        /**
         * These are the extra keys that onCreate reads from the launching intent.
         */
        const val PARAM_TOKENPSD2CLOSE_APP = "TOKENPSD2CLOSE_APP"
        const val PARAM_TOKENPSD2VO = "TOKENPSD2VO"
        const val RECHAZAR = false
    }

}
