/*
 * Holds references to the child views of one list item, looked up by resource id once when the
 * holder is built, so that binding code can reach them without searching again. Every property is
 * a mutable reference that binding code can read or replace. The layout passed in must contain
 * each id looked up here.
 */
package insurance.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanvoto.R
import com.airbnb.lottie.LottieAnimationView

class ZalbeTecViewHolder(view: View) : SegurosYZalbeTecViewHolder(view) {
  /**
   * The view comes from the cl_tarifa_plana id, not from an id matching the property name.
   */
  var clZalbeTec: ConstraintLayout = view.findViewById(R.id.cl_tarifa_plana)
  var clAvisos: ConstraintLayout = view.findViewById(R.id.cl_avisos)
  var clBonificacion: ConstraintLayout = view.findViewById(R.id.cl_bonificacion)
  var clAumentaBonificacion: ConstraintLayout = view.findViewById(R.id.cl_aumenta_bonificacion)
  var clProximosSeguros: ConstraintLayout = view.findViewById(R.id.cl_proximos_seguros)
  var clEnVentana: ConstraintLayout = view.findViewById(R.id.cl_en_ventana)
  var tvCuota: TextView = view.findViewById(R.id.tv_cuota)
  var tvCuotaDecimal: TextView = view.findViewById(R.id.tv_cuota_decimal)
  var tvDiaProximaCuota: TextView = view.findViewById(R.id.tv_dia)
  var tvMesProximaCuota: TextView = view.findViewById(R.id.tv_mes)
  /**
   * Bound to tv_gestionar_tarifa_plana, so the layout id and property name differ here too.
   */
  var tvGestionarZalbeTec: TextView = view.findViewById(R.id.tv_gestionar_tarifa_plana)
  var tvNumeroSeguros: TextView = view.findViewById(R.id.tv_numero_seguros)
  var tvTextoNumeroSeguros: TextView = view.findViewById(R.id.tv_texto_numero_seguros)
  var tvPorcentajeBonificacion: TextView = view.findViewById(R.id.tv_porcentaje_bonificacion)
  var tvProximosSeguros: TextView = view.findViewById(R.id.tv_proximos_seguros)
  var tvBonificacion: TextView = view.findViewById(R.id.tv_bonificacion)
  var ivPorcentajeBonificacion: TextView = view.findViewById(R.id.iv_porcentaje_bonificacion)
  /**
   * Typed as a plain View, so only generic View operations are available on it without a cast.
   */
  var sinSegurosPeroConZalbeTec: View = view.findViewById(R.id.sinSegurosPeroConZalbeTec)
  /**
   * The three animation views pair with the number, monthly and date containers declared below.
   */
  var lottieNumeroSeguros: LottieAnimationView = view.findViewById(R.id.lottie_numero_seguros)
  var lottieMensualidadSeguros: LottieAnimationView =
      view.findViewById(R.id.lottie_mensualidad_seguros)
  var lottieFechaSeguros: LottieAnimationView = view.findViewById(R.id.lottie_fecha_seguros)
  var lineaPuntos1: ImageView = view.findViewById(R.id.linea_puntos_1)
  var lineaPuntos2: ImageView = view.findViewById(R.id.linea_puntos_2)
  var clNumeroSeguros: ConstraintLayout = view.findViewById(R.id.cl_numero_seguros)
  var clMensualidadSeguros: ConstraintLayout = view.findViewById(R.id.cl_mensualidad_seguros)
  var clFechaSeguros: ConstraintLayout = view.findViewById(R.id.cl_fecha_seguros)

}
