/*
 * Shows the card limit-increase simulation screen. On every resume it reads the init response and
 * card data from the host activity, fills the limit labels, sets up the amount slider and the
 * limit range bar, and wires the insurance switch, links and continue button. The host activity is
 * captured in onAttach and keeps the state that outlives the view: whether the custom-limit panel
 * is open and the last slider value. onSliderValueChanged writes that state and onResume reads it
 * back. Response amounts are in cents, while slider and range values are whole units, so amounts
 * are divided by 100 before use.
 */
package es.allatro.bancamovil.operations.aumentolimitetarjeta

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import com.elroro.utils.UiUtils
import com.elroro.vo.TarjetaVO
import com.teldelix.widgets.components.slider.SliderAmountSelector
import com.squareup.picasso.Picasso
import es.caixagalicia.activamovil.R
import es.allatro.bancamovil.AnalyticsHelper
import es.allatro.bancamovil.vo.AmpliarLimiteTarjetaInitResponseVO
import app.cardimage.CardImageData
import coreutils.CoreUtils
import imageloader.ImageLoadListener
import kotlinx.android.synthetic.main.fragment_aumento_limite_credito_simulacion.*
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.text.ParseException
import java.util.Locale

class AumentoLimiteSimulacionFragment : Fragment, SliderAmountSelector.OnSliderValueChangedListener {
    /**
     * Set in onAttach and never cleared here; every use goes through ?., so calls are skipped
     * while it is null.
     */
    private var listener: OnAumentoLimiteCreditoSimulacionListener? = null
    /**
     * Initial state of the insurance switch, given only by the second constructor; it stays false
     * with the no-argument constructor, which the framework uses when it recreates the fragment.
     */
    private var seleccion = false
    /**
     * Built in onResume with ',' as the decimal separator and '.' as the grouping separator;
     * stringToDouble dereferences it, so it must not run before onResume.
     */
    private var df: DecimalFormat? = null

    /**
     * Contract the host activity must implement; onAttach throws if it does not.
     */
    interface OnAumentoLimiteCreditoSimulacionListener {
        val datosTarjeta: TarjetaVO?
        val ampliarLimiteTarjetaInit: AmpliarLimiteTarjetaInitResponseVO?
        val cardRepresentation: CardImageData?
        fun onSimulacionClickListener(limiteCentimos: String, textoMoneda: String, seguroContratado: Boolean)
        fun onAumentarLimiteClick()
        /**
         * Set true when the customise row is tapped, so onResume reopens the slider panel.
         */
        var isLimitePersonalizadoAbierto: Boolean
        /**
         * Last slider value in whole units, written on each slider change and restored in
         * onResume.
         */
        var limiteSeleccionado: Int
        /**
         * After the callback fires, the image URL is read again from cardRepresentation.
         */
        fun cargarImagenTarjeta(listener: ImageLoadListener)
    }

    constructor() : super()

    constructor(seleccionSeguro: Boolean) : super() {
        seleccion = seleccionSeguro
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_aumento_limite_credito_simulacion, container, false)
    }

    /**
     * Rebuilds the screen and replaces every click listener on each resume; when
     * ampliarLimiteTarjetaInit is null, only the analytics event and the format setup run.
     */
    override fun onResume() {
        super.onResume()
        AnalyticsHelper.logEvent("ScrAmpliarLimiteConfiguracion")
        df = NumberFormat.getNumberInstance(Locale("es", "ES")) as DecimalFormat
        val otherSymbols = DecimalFormatSymbols()
        otherSymbols.decimalSeparator = ','
        otherSymbols.groupingSeparator = '.'
        df!!.setDecimalFormatSymbols(otherSymbols)
        // For importeCentimos "150000", stringToDouble gives 150000.0, which divided by 100 is
        // shown as "1.500"; a missing amount becomes "", fails to parse and is shown as "0".
        listener?.ampliarLimiteTarjetaInit?.let { data ->
            tv_limite.setText(df!!.format(stringToDouble(data.limiteMaximo?.importeCentimos ?: "") / 100))
            tv_limite_moneda.setText(data.limiteMaximo?.moneda)
            // Hides the card image and shows the slider panel, saving the flag on the host.
            cl_personalizar.setOnClickListener {
                listener?.isLimitePersonalizadoAbierto = true
                iv_aumento_limite.setVisibility(View.GONE)
                cl_limite_presonalizado.setVisibility(View.VISIBLE)
            }
            // Range, step and currency are set here before the current amount is set below.
            setupView(data)
            // limiteSeleccionado is a non-null Int, so the fallback to the maximum applies only
            // when listener is null.
            if (listener?.isLimitePersonalizadoAbierto ?: false) {
                amountSliderSelector.setCurrentAmount(listener?.limiteSeleccionado ?: data.limiteMaximo?.importeCentimos!!.toInt() / 100)
                amountSliderSelector.refreshAmount()
                iv_aumento_limite.setVisibility(View.GONE)
                cl_limite_presonalizado.setVisibility(View.VISIBLE)
            } else {
                // Panel closed: the slider starts at the maximum, e.g. "300000" cents gives 3000.
                amountSliderSelector.setCurrentAmount(data.limiteMaximo?.importeCentimos!!.toInt() / 100)
                amountSliderSelector.refreshAmount()
                iv_aumento_limite.setVisibility(View.VISIBLE)
                cl_limite_presonalizado.setVisibility(View.GONE)
            }
            val datosTarjeta = listener?.datosTarjeta
            if (datosTarjeta != null) {
                tv_nombre_tarjeta.setText(datosTarjeta.getAlias())
                tv_numero_tarjeta.setText(datosTarjeta.getFormatedNumber())
            }

            // The insurance card is shown only when the response offers insurance.
            if (data.isOfrecerSeguro()) {
                cv_seguro.setVisibility(View.VISIBLE)
                sw_seleccion_seguro
                        .setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
                            if (isChecked) {
                                // Toggling the switch restyles the card and swaps its texts.
                                seguroSeleccionado(data)
                            } else {
                                seguroNoSeleccionado(data)
                            }
                        })
                // The change listener is registered before setChecked. setChecked only fires the
                // listener when the state actually changes, so the initial styling is applied
                // explicitly afterwards.
                sw_seleccion_seguro.setChecked(seleccion)
                if (seleccion) seguroSeleccionado(data) else seguroNoSeleccionado(data)
                // Opens the insurance information URL with an ACTION_VIEW intent.
                tv_info_seguro.setOnClickListener {
                    AnalyticsHelper.logEvent("AccAmpliarLimiteTarjetaEnlaceInfoSeguro")
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(data.datosSeguro?.urlMasInfoSeguro))
                    activity?.startActivity(intent)
                }
                tv_eleccion_seguro.setText(data.datosSeguro?.tituloCajaDocumentos)
                tv_condiciones_legales.setText(UiUtils.fromHtml(data.datosSeguro?.textoCajaDocumentos))
                val tvDocumentos = tv_condiciones_legales
                // Links inside the legal text open their URL through an ACTION_VIEW intent.
                UiUtils.setLinkText(tvDocumentos, data.datosSeguro?.textoCajaDocumentos, UiUtils.StringCallback { url ->
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    activity?.startActivity(intent)
                })
            } else {
                cv_seguro.setVisibility(View.GONE)
            }
            // With no card image data yet, the host is asked to load it; on success the small
            // front image is shown, and on failure the default card icon is shown.
            if (listener?.cardRepresentation == null) {
                listener?.cargarImagenTarjeta(object : ImageLoadListener {
                    override fun onCargoImagenCorrecta() {
                        Picasso.get()
                                .load(listener?.cardRepresentation?.frontImageSmall)
                                .placeholder(R.drawable.ic_card_small_disabled)
                                .into(iv_tarjeta)
                    }

                    override fun onErrorCargarImagen() {
                        Picasso.get()
                                .load(R.drawable.tarjeta_defecto_ico)
                                .into(iv_tarjeta)
                    }
                })
            } else {
                Picasso.get()
                        .load(listener?.cardRepresentation?.frontImageSmall)
                        .placeholder(R.drawable.ic_card_small_disabled)
                        .into(iv_tarjeta)
            }

            // The amount sent depends on whether the slider panel is visible, not on the saved
            // flag.
            botonContinuar.setOnClickListener {
                // Panel hidden: the maximum limit in cents is sent as received. Otherwise a slider
                // value of 2300 becomes "230000".
                if (cl_limite_presonalizado.getVisibility() == View.GONE) {
                    listener?.onSimulacionClickListener(data.limiteMaximo?.importeCentimos ?: "", data.limiteMaximo?.codigoMoneda ?: "", sw_seleccion_seguro
                            .isChecked())
                } else {
                    // slider amount is in whole units, the listener expects cents
                    val importeCentimos: String = amountSliderSelector.getCurrentAmount().toString() + "00"
                    listener?.onSimulacionClickListener(importeCentimos, data.limiteMaximo?.codigoMoneda ?: "", sw_seleccion_seguro
                            .isChecked())
                }
            }
            // Asks the host to handle a request for more limit than the maximum.
            cl_mas_limite.setOnClickListener {
                listener?.onAumentarLimiteClick()
            }
        }
    }

    /**
     * With limiteActual "100000", incremento 100 and limiteMaximo "300000", the slider runs from
     * 1100 to 3000 in steps of 100. The range bar then shows previous 1000, new 1100 and maximum
     * 3000. Both widgets use the configured locale format, not df.
     */
    private fun setupView(data: AmpliarLimiteTarjetaInitResponseVO) {
        val amountSlider = amountSliderSelector
        amountSlider.setStartAmount(data.limiteActual?.importeCentimos!!.toInt() / 100 + data.incremento.toInt())
        amountSlider.setEndAmount(data.limiteMaximo?.importeCentimos!!.toInt() / 100)
        amountSlider.setGapAmount(data.incremento.toInt())
        amountSlider.setCurrencyAmount(data.limiteActual?.moneda!!)
        amountSlider.setOnSliderValueChanged(this)
        amountSlider.setLocaleFormat(CoreUtils.configuration.getLocaleFormat())

        val limitRange = sliderLimitRange
        limitRange.setPreviousLimit(data.limiteActual?.importeCentimos!!.toInt() / 100)
        limitRange.setNewLimit(data.limiteActual?.importeCentimos!!.toInt() / 100 + data.incremento.toInt())
        limitRange.setMaxLimit(data.limiteMaximo?.importeCentimos!!.toInt() / 100)
        limitRange.setCurrency(data.limiteActual?.moneda!!)
        limitRange.setStaticLabel(getString(R.string.aumento_limite_simulacion_texto_limite_maximo))
        limitRange.setDynamicLabel(getString(R.string.aumento_limite_simulacion_texto_limite_actual))
        limitRange.setLocaleFormat(CoreUtils.configuration.getLocaleFormat())
    }

    /**
     * The reported value is passed to the range bar and stored on the host, and onResume later
     * feeds it back to setCurrentAmount.
     */
    override fun onSliderValueChanged(index: Int) {
        sliderLimitRange.updateLimit(index)
        listener?.limiteSeleccionado = index
    }

    /**
     * Selected-insurance styling, used by the switch listener and once in onResume for the initial
     * state.
     */
    fun seguroSeleccionado(data: AmpliarLimiteTarjetaInitResponseVO) {
        cv_seguro.setBackground(getResources().getDrawable(R.drawable.background_aumento_limite_credito_conseguro))
        tv_titulo_seleccion_seguro.setText(data.datosSeguro?.tituloSeguroSel)
        iv_background_seleccion_seguro.setImageResource(R.drawable.bg_insurance)
        iv_escudo_seleccion_seguro.setImageResource(R.drawable.ic_shield_ok)
        tv_info_seleccion_seguro.setText(data.datosSeguro?.descSeguroSel)
    }

    /**
     * Counterpart of seguroSeleccionado for the unselected state, using the unselected title and
     * description.
     */
    fun seguroNoSeleccionado(data: AmpliarLimiteTarjetaInitResponseVO) {
        cv_seguro.setBackground(getResources().getDrawable(R.drawable.background_aumento_limite_credito_sinseguro))
        tv_titulo_seleccion_seguro.setText(data.datosSeguro?.tituloSeguroUnsel)
        iv_background_seleccion_seguro.setImageResource(R.drawable.bg_non_insurance)
        iv_escudo_seleccion_seguro.setImageResource(R.drawable.ic_shield_warning)
        tv_info_seleccion_seguro.setText(data.datosSeguro?.descSeguroUnsel)
    }

    /**
     * Rethrows a failed cast with a message naming the activity, so a host without the interface
     * fails on attach.
     */
    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            listener = activity as OnAumentoLimiteCreditoSimulacionListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " tiene que implementar OnAumentoLimiteCreditoSimulacionListener")
        }
    }

    /**
     * Returns null before onAttach has run.
     */
    fun getListener(): OnAumentoLimiteCreditoSimulacionListener? {
        return listener
    }

    /**
     * Parses with df, so "1.234,5" gives 1234.5. Unparseable input, including "", prints the stack
     * trace and returns 0.0.
     */
    fun stringToDouble(importe: String?): Double {
        return try {
            df!!.parse(importe).toDouble()
        } catch (e: ParseException) {
            e.printStackTrace()
            0.0
        }
    }
}
