/*
 * Caches the child views that an insurance row shows: text fields, action buttons, an image and a
 * collapsible on/off coverage section. Every lookup runs once in the constructor, so each later
 * access is a plain field read.
 */
package insurance.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanvoto.R
import com.lanvoto.widgets.coberturasonoff.CoverageOnOffConfiguratorView

class InsuranceViewHolder(view: View)
    : SegurosYZalbeTecViewHolder(view) {

    /**
     * The generic type forces a cast, so view_root must be a CardView in the inflated layout.
     */
    val rootView: CardView = view.findViewById<CardView>(R.id.view_root)
    val description: TextView = view.findViewById<TextView>(R.id.seguroDescripcion)
    val insuranceType: TextView = view.findViewById<TextView>(R.id.seguroTipo)
    val plate: TextView = view.findViewById<TextView>(R.id.txtMatricula)
    val address: TextView = view.findViewById<TextView>(R.id.txtDireccion)
    /**
     * These fields are typed as plain View, so callers reach only the generic View members through
     * them.
     */
    val flatRateLayout: View = view.findViewById<View>(R.id.lyZalbeTec)
    val manageButton: View = view.findViewById<View>(R.id.btn_gestionar)
    val addButton: View = view.findViewById<View>(R.id.btn_anadir)
    val dataLayout: View = view.findViewById<View>(R.id.lyDatosSeguro)

    val insuranceImage: ImageView = view.findViewById<ImageView>(R.id.iv_seguro)
    val myInsurancesLayout: ConstraintLayout = view.findViewById<ConstraintLayout>(R.id.cl_mis_seguros)

    /**
     * These four fields form the coverage section: its container, the expand arrow, the title row
     * and the configurator widget.
     */
    val coverageLayout: ConstraintLayout = view.findViewById<ConstraintLayout>(R.id.cl_seguros_row_coberturas_onoff)
    val expandCoveragesImage: ImageView = view.findViewById<ImageView>(R.id.imagen_desplegar_coberturas_onoff)
    val coverageTitleLayout: LinearLayout =
        view.findViewById<LinearLayout>(R.id.ll_seguros_row_top_title_view)
    val coverageConfigurator: CoverageOnOffConfiguratorView =
        view.findViewById<CoverageOnOffConfiguratorView>(R.id.seguros_row_view_coberturas_onoff)
}
