/*
 * Renders a user's insurance position in a RecyclerView: a flat-rate summary, individual insurance
 * rows, grouped on/off insurances and several kinds of banner. getItemViewType maps each
 * BaseProduct's type to a view type, except that an on/off item directly after another on/off item
 * gets a placeholder type. onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * dispatches to one bind method per type. Consecutive on/off items share the listado and
 * segurosOnOffAdapter fields: the first row of a run creates them and later rows append into
 * whatever the most recent first row created. Clicks go to the constructor listeners, the
 * showCobertuasOnOff callback, SeguroYZalbeTecHelper or an ACTION_VIEW intent, and a banner-list
 * row nests another instance of this adapter inside a ViewPager2.
 */
package insurance.viewholder

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.elroro.CoreFacade
import com.elroro.utils.UiUtils
import com.lanvoto.R
import com.lanvoto.SegurosIntegrationHolder
import com.lanvoto.home.adapter.segurosonoffadapter.SegurosOnOffItemAdapter
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import home.listener.EnlaceCatalogoProductosListener
import home.listener.InicioContratacionSeguroOnOffListener
import home.listener.ObtenerUrlSegurosListener
import helper.SeguroYZalbeTecHelper
import insurance.vo.InsuranceBannerOnOff
import insurance.vo.InsuranceProduct
import insurance.vo.BaseProduct
import insurance.vo.FlatRate
import java.util.ArrayList

/**
 * Adapter for the insurance position screen. Each row's view type comes from the type field of its
 * BaseProduct. A TYPE_BANNER_LISTA row builds a nested adapter of this same class over
 * bannerList, passing an empty list as that adapter's own bannerList.
 */
class SegurosYZalbeTecAdapter(
    val context: Context,
    val itemList: ArrayList<BaseProduct>,
    private val bannerList: java.util.ArrayList<BaseProduct>,
    val listener: InicioContratacionSeguroOnOffListener,
    val listenerCatalogo: EnlaceCatalogoProductosListener,
    val listenerUrl: ObtenerUrlSegurosListener,
    private val showCobertuasOnOff: (insurance: InsuranceProduct, position: Int) -> Unit
) :
    RecyclerView.Adapter<SegurosYZalbeTecViewHolder>() {

    /**
     * Image loader shared by bindSeguro and both auto-banner binds.
     */
    private val mPicasso: Picasso = Picasso.get()

    /**
     * Backing list of segurosOnOffAdapter. bindSegurosOnOff assigns a new list whenever a run of
     * on/off rows starts and appends to it for later rows of the run. It is uninitialized until
     * the first on/off row binds, so reading it earlier throws.
     */
    lateinit var listado: ArrayList<InsuranceProduct>
    /**
     * The on/off rows after the first of a run get a bare placeholder View
     * (TYPE_SEGUROSONOFF_SIGUIENTE). Their insurance is shown inside the nested list of the row
     * that created this adapter.
     */
    lateinit var segurosOnOffAdapter: SegurosOnOffItemAdapter

    companion object {
        /**
         * These match the status values that bindZalbeTec compares case-insensitively, so a
         * change here must be mirrored there.
         */
        const val CON_SEGUROS_EN_VENTANA = "CON_SEGUROS_EN_VENTANA"
        const val CON_SEGUROS_NO_ACTIVOS = "CON_SEGUROS_NO_ACTIVOS"
        const val EN_ESTUDIO = "EN_ESTUDIO"
        /**
         * Values 0 to 9 are the values BaseProduct.type carries, and getItemViewType returns them
         * unchanged. For any other value, onCreateViewHolder falls back to the plain insurance
         * layout and onBindViewHolder binds nothing.
         */
        private const val TYPE_TARIFA_PLANA = 0
        private const val TYPE_INSURANCE = 1
        private const val TYPE_SEGUROSONOFF = 2
        private const val TYPE_BANNER_TARIFA_PLANA = 3
        private const val TYPE_BANNER_SEGUROSONOFF_PEQUENIO = 4
        private const val TYPE_BANNER_SEGUROSONOFF_GRANDE = 5
        private const val TYPE_BANNER_VACIO = 6
        private const val TYPE_BANNER_SEGUROAUTO_PEQUENIO = 7
        private const val TYPE_BANNER_SEGUROAUTO_GRANDE = 8
        private const val TYPE_BANNER_LISTA = 9
        /** View type of an on/off row after another on/off row (not an item type): a bare placeholder. */
        private const val TYPE_SEGUROSONOFF_SIGUIENTE = 10
        /**
         * Click listener that does nothing.
         */
        private val EmptyClickListener = View.OnClickListener{}
    }

    /**
     * Placeholder on/off rows are counted too, so every item in itemList occupies one adapter
     * position.
     */
    override fun getItemCount(): Int { return itemList.size }

    override fun getItemViewType(position: Int): Int {
        val baseProduct = itemList[position]

        // Example: item types [1, 2, 2, 2, 3] give view types [1, 2, 10, 10, 3]. Position 0 can
        // never be a placeholder because there is no previous item to compare.
        if (baseProduct.type == TYPE_SEGUROSONOFF && position > 0 && itemList[position - 1].type == TYPE_SEGUROSONOFF) return TYPE_SEGUROSONOFF_SIGUIENTE
        return baseProduct.type
    }

    override fun onBindViewHolder(holder: SegurosYZalbeTecViewHolder, position: Int) {
        // The view type is recomputed here with the same rule used at creation, so each bind
        // method's cast matches the holder class built for that type.
        when (getItemViewType(position)) {
            TYPE_TARIFA_PLANA -> bindZalbeTec(holder, position)
            TYPE_INSURANCE -> bindSeguro(holder, position)
            // Both on/off types share one bind. For a placeholder, the previous item is always
            // on/off, so bindSegurosOnOff never casts the bare placeholder holder.
            TYPE_SEGUROSONOFF, TYPE_SEGUROSONOFF_SIGUIENTE -> bindSegurosOnOff(holder, position)
            TYPE_BANNER_TARIFA_PLANA -> bindBannerZalbeTec(holder)
            TYPE_BANNER_SEGUROSONOFF_PEQUENIO -> bindBannerSegurosOnOffPequenio(holder, position)
            TYPE_BANNER_SEGUROSONOFF_GRANDE -> bindBannerSegurosOnOffGrande(holder, position)
            TYPE_BANNER_VACIO -> bindCeldaVacia(holder, position)
            TYPE_BANNER_SEGUROAUTO_PEQUENIO -> bindBannerSeguroAutoPequenio(holder, position)
            TYPE_BANNER_SEGUROAUTO_GRANDE -> bindBannerSeguroAutoGrande(holder, position)
            TYPE_BANNER_LISTA -> bindListaBannerSegurosOnOff(holder)
        }
    }

    /**
     * Each view type maps to one layout and holder class. The small and large variants of the
     * on/off and auto banners share a holder class and differ only in layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SegurosYZalbeTecViewHolder {

        val vh: SegurosYZalbeTecViewHolder

        when (viewType) {
            TYPE_TARIFA_PLANA -> {
                val v = LayoutInflater.from(context)
                    .inflate(R.layout.seguros_tarifa_plana_row, parent, false)
                vh =
                    ZalbeTecViewHolder(v)
            }
            TYPE_INSURANCE -> {
                val v = LayoutInflater.from(context)
                    .inflate(R.layout.seguros_row, parent, false)
                vh =
                    InsuranceViewHolder(v)
            }
            TYPE_SEGUROSONOFF, TYPE_SEGUROSONOFF_SIGUIENTE -> {
               // Only the first on/off row of a run inflates the real layout. The rows after it get
               // a zero-size empty View, because their content is added to that row's adapter.
               vh = if (viewType == TYPE_SEGUROSONOFF) {
                    val v = LayoutInflater.from(context)
                        .inflate(R.layout.seguros_onoff_row, parent, false)
                   SegurosOnOffViewHolder(v)
                } else {
                    SegurosYZalbeTecViewHolder(View(context))
                }
                }
            TYPE_BANNER_TARIFA_PLANA -> {
                val v = LayoutInflater.from(context)
                    .inflate(R.layout.seguros_home_zalbetec, parent, false)
                vh =
                    BannerFlatRateViewHolder(v)
            }
            TYPE_BANNER_SEGUROSONOFF_PEQUENIO -> {
                val v = LayoutInflater.from(context)
                    .inflate(R.layout.seguros_onoff_pequeno_row, parent, false)
                vh =
                    BannerSegurosOnOffViewHolder(v)
            }
            TYPE_BANNER_SEGUROSONOFF_GRANDE -> {
                val v = LayoutInflater.from(context)
                    .inflate(R.layout.seguros_onoff_grande_row, parent, false)
                vh =
                    BannerSegurosOnOffViewHolder(v)
            }
            TYPE_BANNER_VACIO -> {
                val v = LayoutInflater.from(context)
                    .inflate(R.layout.seguros_onoff_vacio_row, parent, false)
                vh =
                    EmptyInsuranceViewHolder(v)
            }
            TYPE_BANNER_SEGUROAUTO_PEQUENIO -> {
                val v = LayoutInflater.from(context).inflate(R.layout.seguros_auto_pequeno_row, parent, false)
                vh = BannerSeguroAutoViewHolder(v)
            }
            TYPE_BANNER_SEGUROAUTO_GRANDE -> {
                val v = LayoutInflater.from(context).inflate(R.layout.seguros_auto_grande_row, parent, false)
                vh = BannerSeguroAutoViewHolder(v)
            }
            TYPE_BANNER_LISTA -> {
                val v = LayoutInflater.from(context)
                    .inflate(R.layout.seguros_onoff_lista_banner_row, parent, false)
                vh =
                    BannerListViewHolder(v)
            }
            else -> {
                val v = LayoutInflater.from(context)
                    .inflate(R.layout.seguros_row, parent, false)
                vh =
                    InsuranceViewHolder(v)
            }
        }

        return vh
    }

    /**
     * Fills the flat-rate summary from the FlatRate item. The intro animation plays only on the
     * first bind of a given FlatRate object, because isFlagged is stored on the data object rather
     * than on the holder. Later binds jump straight to the finished state.
     */
    fun bindZalbeTec(holder: SegurosYZalbeTecViewHolder, position: Int) {

        val zalbeTec: FlatRate = itemList[position] as FlatRate
        val holderZalbeTec = holder as ZalbeTecViewHolder

        if(!zalbeTec.isFlagged) {

            // Rewinding all three Lotties to 0 lets the staggered sequence below start from their
            // first frame. They then play at double speed.
            holderZalbeTec.lottieNumeroSeguros.progress = 0f
            holderZalbeTec.lottieMensualidadSeguros.progress = 0f
            holderZalbeTec.lottieFechaSeguros.progress = 0f

            holderZalbeTec.lottieNumeroSeguros.speed = 2f
            holderZalbeTec.lottieMensualidadSeguros.speed = 2f
            holderZalbeTec.lottieFechaSeguros.speed = 2f

            // Each view needs its own Animation instance because each has a different start offset
            // and two of them carry their own end listeners.
            val fade_in1 = AnimationUtils.loadAnimation(context, R.anim.fade_in)
            val fade_in2 = AnimationUtils.loadAnimation(context, R.anim.fade_in)
            val fade_in3 = AnimationUtils.loadAnimation(context, R.anim.fade_in)
            val fade_in4 = AnimationUtils.loadAnimation(context, R.anim.fade_in)
            val fade_in5 = AnimationUtils.loadAnimation(context, R.anim.fade_in)

            // Stagger: the first column and first dotted line fade in at 0 ms, the second column
            // and second line at 400 ms, and the third column at 800 ms.
            fade_in1.startOffset = 0
            fade_in4.startOffset = 0
            fade_in2.startOffset = 400
            fade_in5.startOffset = 400
            fade_in3.startOffset = 800

            // Only the first Lottie starts now. The monthly-payment Lottie starts when the first
            // dotted line's fade ends, and the date Lottie starts when the second line's fade
            // ends, so the three play in a chain.
            holderZalbeTec.lottieNumeroSeguros.playAnimation()
            holderZalbeTec.clNumeroSeguros.animation = fade_in1
            holderZalbeTec.clMensualidadSeguros.animation = fade_in2
            holderZalbeTec.clFechaSeguros.animation = fade_in3
            holderZalbeTec.lineaPuntos1.animation = fade_in4
            holderZalbeTec.lineaPuntos2.animation = fade_in5

            fade_in4.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}
                override fun onAnimationRepeat(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) {
                    holderZalbeTec.lottieMensualidadSeguros.playAnimation()
                }
            })
            fade_in5.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}
                override fun onAnimationRepeat(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) {
                    holderZalbeTec.lottieFechaSeguros.playAnimation()
                }
            })

            // Set after the sequence is scheduled, so rebinding this same FlatRate (for example
            // after scrolling) takes the else branch and does not replay.
            zalbeTec.isFlagged = true

        } else {

            // Progress 1 shows each Lottie's final frame without animating.
            holderZalbeTec.lottieNumeroSeguros.progress = 1f
            holderZalbeTec.lottieMensualidadSeguros.progress = 1f
            holderZalbeTec.lottieFechaSeguros.progress = 1f

        }

        // comprueba si hay seguros contratados
        if (SegurosIntegrationHolder.getIntegration().posicionSeguros.insuranceItems == null
            || SegurosIntegrationHolder.getIntegration().posicionSeguros.insuranceItems.size == 0) {
            // Shown when the integration's insuranceItems is null or empty.
            holderZalbeTec.sinSegurosPeroConZalbeTec.visibility = View.VISIBLE
        } else {
            holderZalbeTec.sinSegurosPeroConZalbeTec.visibility = View.GONE
        }

        // The next premium is shown in two texts, an integer part and a cents part.
        holderZalbeTec.tvCuota.text = zalbeTec.formattedNextPremiumInteger
        holderZalbeTec.tvCuotaDecimal.text = zalbeTec.formattedNextPremiumCents
        // Day and month are blanked together, so a recycled holder never keeps a date when this
        // item has none.
        if (zalbeTec.nextInstallmentDateFormatted == null || zalbeTec.dayOfMonth == "") {
            holderZalbeTec.tvDiaProximaCuota.text = ""
            holderZalbeTec.tvMesProximaCuota.text = ""
        } else {
            holderZalbeTec.tvDiaProximaCuota.text = zalbeTec.dayOfMonth
            holderZalbeTec.tvMesProximaCuota.text = zalbeTec.getMonthName(false)
        }
        // Label choice: if both contribution and non-contribution counts are above zero, a fixed
        // combined string is used. If only contributions are enabled, the contribution plural is
        // used with that count (2 contributions picks the form for 2). Otherwise the insurance
        // plural is used with countEnabledInsurances.
        if(zalbeTec.countEnabledContributionInsurances() > 0 && zalbeTec.countEnabledNonContributionInsurances() > 0) {
            holderZalbeTec.tvTextoNumeroSeguros.text = context.getString(R.string.tarifa_plana_seguros_y_aportaciones)
        } else if(zalbeTec.countEnabledContributionInsurances() > 0 && zalbeTec.countEnabledNonContributionInsurances() == 0) {
            holderZalbeTec.tvTextoNumeroSeguros.text = context.resources.getQuantityText(R.plurals.tarifa_plana_aportaciones, zalbeTec.countEnabledContributionInsurances())
        } else {
            holderZalbeTec.tvTextoNumeroSeguros.text = context.resources.getQuantityText(R.plurals.tarifa_plana_seguros, zalbeTec.countEnabledInsurances())
        }
        // The big number is always countEnabledInsurances, whichever label was chosen above.
        holderZalbeTec.tvNumeroSeguros.text = zalbeTec.countEnabledInsurances().toString()

        // At most one notice is made visible per bind, checked in this order: the three status
        // strings first, then the discount comparisons, which run only when the status matches
        // none of them.
        if (zalbeTec.status.equals("CON_SEGUROS_EN_VENTANA", ignoreCase = true)) {
            holderZalbeTec.clEnVentana.visibility = View.VISIBLE
        } else if (
            zalbeTec.status.equals("CON_SEGUROS_NO_ACTIVOS", ignoreCase = true)
        ) {
            holderZalbeTec.clProximosSeguros.visibility = View.VISIBLE
            // Arguments fill the string's placeholders with the month name, the insurance count as
            // text and the formatted total active premium. allActivePremium is forced non-null
            // here, so a null value in this status throws.
            holderZalbeTec.tvProximosSeguros.text = context.getString(
                R.string.tarifa_plana_aviso_estado_nuevos_seguros,
                zalbeTec.getMonthName(true),
                zalbeTec.insuranceCount.toString() + "",
                zalbeTec.allActivePremium!!.formatImporte
            )
        } else if (zalbeTec.status.equals("EN_ESTUDIO", ignoreCase = true)) {
            holderZalbeTec.clProximosSeguros.visibility = View.VISIBLE
            holderZalbeTec.tvProximosSeguros.text = context.getString(R.string.tarifa_plana_aviso_estado_en_estudio)
        } else if (zalbeTec.discountPercentageValue == 0) {
            // A zero current discount shows the maximum discount available, with a link.
            holderZalbeTec.clBonificacion.visibility = View.VISIBLE
            holderZalbeTec.tvBonificacion.text = context.getString(R.string.tarifa_plana_aviso_estado_bonificacion_maxima, zalbeTec.maxDiscountPercentageValue)
            // enlace Más información
            UiUtils.setLinkText(
                holderZalbeTec.tvBonificacion,
                holderZalbeTec.tvBonificacion.text.toString(),
                object : UiUtils.StringCallback {
                    // The link text passed in is ignored. Every tap opens the same bonus-info URL
                    // in an external viewer.
                    override fun accept(s: String) {
                        val intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(context.getString(R.string.tarifa_plana_info_bonificacion_url))
                        )
                        context.startActivity(intent)
                    }
                })
            // Enlarges and colours the discount figure. The span runs from two characters before
            // the first '%' through the '%' itself, so the text is assumed to hold a two-digit
            // number directly before it. Example: with '%' at index 20, the span covers indexes 18
            // to 20 (end 21 exclusive). With '%' at index 1, the start stays 0 and the span covers
            // the single digit and '%'.
            val stringx = holderZalbeTec.tvBonificacion.text.toString()
            val indexOfPercentage = stringx.indexOf("%") // Obtiene la posición del símbolo de %

            var numberTextStartIndex = 0
            if (indexOfPercentage > 1) { // Si el carácter NO es el primero de la cadena en caso de que la bonificación sea el 5%
                numberTextStartIndex =
                    indexOfPercentage - 2 // Obtiene la posición del primer carácter del número de la bonificación
            }
            // The SpannableString is built from the TextView's current text, so any spans already
            // on that text are copied before the new ones are added.
            val spannableString = SpannableString(holderZalbeTec.tvBonificacion.text)
            spannableString.setSpan(RelativeSizeSpan(1.67f), numberTextStartIndex, indexOfPercentage + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) // Establece el tamaño de la letra del número y el símbolo %
            spannableString.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.braroto_blue)), numberTextStartIndex, indexOfPercentage + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) // Establece el color del número y el símbolo %
            holderZalbeTec.tvBonificacion.text = spannableString
        } else if (zalbeTec.discountPercentageValue < zalbeTec.maxDiscountPercentageValue) {
            // A discount above zero but below the maximum shows the current percentage plus a link
            // on how to raise it. A discount at or above the maximum, with no matching status,
            // shows no notice.
            holderZalbeTec.clAumentaBonificacion.visibility = View.VISIBLE
            holderZalbeTec.ivPorcentajeBonificacion.text = zalbeTec.discountPercentageValue.toString() + "%"
            // enlace cómo aumentar bonificación
            UiUtils.setLinkText(
                holderZalbeTec.tvPorcentajeBonificacion,
                context.getString(R.string.tarifa_plana_aviso_estado_bonificacion_aumentar),
                object : UiUtils.StringCallback {
                    override fun accept(s: String) {
                        val intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(context.getString(R.string.tarifa_plana_mejorar_bonificacion_url))
                        )
                        context.startActivity(intent)
                    }
                })
        }

        // evento para abrir el dialogo de gestión de tarifa plana
        holderZalbeTec.tvGestionarZalbeTec.setOnClickListener{
            // A helper is built on each click from the adapter's context. isHideAdhesion is passed
            // to the dialog.
            val helper = SeguroYZalbeTecHelper(context)
            helper.showDialogGestionarZalbeTec(zalbeTec.isHideAdhesion)
        }
        // evento para abrir el detalle de tarifa plana
        holderZalbeTec.clZalbeTec.setOnClickListener {
            // The analytics event is registered before navigating to the flat-rate detail.
            CoreFacade.registerEvent("Posicion_Seguros_Detalle_Tarifa_Plana")
            val helper = SeguroYZalbeTecHelper(context)
            helper.performSelectZalbeTec("DETALLE_TARIFA_PLANA", null)
        }

    }

    /**
     * Neither button depends on the row's data. Activate starts flat-rate contracting through the
     * helper, and more info opens a fixed URL.
     */
    fun bindBannerZalbeTec(holder: SegurosYZalbeTecViewHolder) {
        val bannerFlatRate = holder as BannerFlatRateViewHolder

        bannerFlatRate.activateButton.setOnClickListener {
            val helper = SeguroYZalbeTecHelper(context)
            helper.performSelectZalbeTec("CONTRATACION_TARIFA_PLANA", null)
        }

        bannerFlatRate.moreInfo.setOnClickListener {
            val intent =
                Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.tarifa_plana_mas_informacion_url)))
            context.startActivity(intent)
        }
    }

    /**
     * Binds one insurance row. The "my insurances" header appears only on the first insurance of a
     * run, meaning the previous item is of another type. Example: types [0, 1, 1] show the header
     * at position 1 and hide it at positions 0 and 2.
     */
    fun bindSeguro(holder: SegurosYZalbeTecViewHolder, position: Int) {

        val holderInsurance = holder as InsuranceViewHolder

        if(position > 0) {
            val insuranceOriginal = itemList[position -1]

            if(insuranceOriginal.type != TYPE_INSURANCE) {
                holderInsurance.myInsurancesLayout.visibility = View.VISIBLE
            } else {
                holderInsurance.myInsurancesLayout.visibility = View.GONE
            }

        } else {
            holderInsurance.myInsurancesLayout.visibility = View.GONE
        }

        val insurance: InsuranceProduct = itemList[position] as InsuranceProduct
        holderInsurance.description.text = insurance.title
        // evento para abrir el dialogo de gestión del seguro
        holderInsurance.manageButton.setOnClickListener{

            val helper = SeguroYZalbeTecHelper(context)
            helper.showDialogGestion(insurance)

        }

        // Always hidden here on every bind, so a recycled holder does not keep it visible.
        holderInsurance.dataLayout.visibility = View.GONE

        // solo mostramos botones de tarifa plana si el módulo gestiona la tarifa plana
        if(SegurosIntegrationHolder.getIntegration()!!.moduloGestionaZalbeTec()) {

            // mostramos el botón de solicitar/ver tarifa plana si está disponible
            if (insurance.hasFlatRateNuc()) {
                holderInsurance.flatRateLayout.visibility = View.VISIBLE
            } else {
                holderInsurance.flatRateLayout.visibility = View.GONE
            }

            // mostramos el botón de contratar tarifa plana si está en periodo de contratación y hay tarifas planas
            if (insurance.isInWindow && SegurosIntegrationHolder.getIntegration()!!.posicionSeguros.flatRates.size != 0) {
                holderInsurance.addButton.visibility = View.VISIBLE
                holderInsurance.addButton.setOnClickListener {
                    // flatRates is read again at click time. If it has emptied since binding, the
                    // contract action runs instead of the add action, passing the insurance's nuc
                    // in both cases.
                    if (SegurosIntegrationHolder.getIntegration()!!.posicionSeguros.flatRates.size != 0) {
                        val helper = SeguroYZalbeTecHelper(context)
                        helper.performSelectZalbeTec("ANADIR_SEGURO_TARIFA_PLANA", insurance.nuc)
                    } else {
                        val helper = SeguroYZalbeTecHelper(context)
                        helper.performSelectZalbeTec("CONTRATACION_TARIFA_PLANA", insurance.nuc)
                    }
                }
            } else {
                holderInsurance.addButton.visibility = View.GONE
            }
        }else{
            holderInsurance.flatRateLayout.visibility = View.GONE
            holderInsurance.addButton.visibility = View.GONE
        }


        // Category id picks both the avatar and the helper that fills the row. The code maps 0 to
        // auto, 2 to decesos, 1 to hogar, 3 to vida and anything else to the generic one.
        // Placeholder and error drawables are the same, so a failed icon load leaves the category
        // avatar.
        if (insurance.getProductCategoryId() == 0) {
            mPicasso.load(insurance.companyIconUrl)
                .placeholder(R.drawable.avatar_auto)
                .error(R.drawable.avatar_auto)
                .into(holderInsurance.insuranceImage)
            val helper = SeguroYZalbeTecHelper(context)
            helper.preparaSeguroAuto(insurance, holderInsurance)
        } else if (insurance.getProductCategoryId() == 2) {
            mPicasso.load(insurance.companyIconUrl)
                .placeholder(R.drawable.avatar_decesos)
                .error(R.drawable.avatar_decesos)
                .into(holderInsurance.insuranceImage)
            val helper = SeguroYZalbeTecHelper(context)
            helper.preparaSeguroDeceso(insurance, holderInsurance)
        } else if (insurance.getProductCategoryId() == 1) {
            mPicasso.load(insurance.companyIconUrl)
                .placeholder(R.drawable.avatar_hogar)
                .error(R.drawable.avatar_hogar)
                .into(holderInsurance.insuranceImage)
            val helper = SeguroYZalbeTecHelper(context)
            helper.preparaSeguroHogar(insurance, holderInsurance)
        } else if (insurance.getProductCategoryId() == 3) {
            mPicasso.load(insurance.companyIconUrl)
                .placeholder(R.drawable.avatar_vida)
                .error(R.drawable.avatar_vida)
                .into(holderInsurance.insuranceImage)
            val helper = SeguroYZalbeTecHelper(context)
            helper.preparaSeguroVida(insurance, holderInsurance)
        } else {
            mPicasso.load(insurance.companyIconUrl)
                .placeholder(R.drawable.avatar_generico)
                .error(R.drawable.avatar_generico)
                .into(holderInsurance.insuranceImage)
            val helper = SeguroYZalbeTecHelper(context)
            helper.preparaSeguroDesconocido(insurance, holderInsurance)
        }

        // Hidden first, and shown only when coverageOnOffs is neither null nor empty.
        holderInsurance.coverageLayout.visibility = View.GONE
        val cobertursOnOff = insurance.coverageOnOffs
        if (cobertursOnOff != null && cobertursOnOff.size > 0) {

            holderInsurance.coverageLayout.visibility = View.VISIBLE

            holderInsurance.coverageConfigurator.coverageList = cobertursOnOff.map{ it.toCoverageOnOffView() }

            // Tapping the title toggles the configurator. rotationX 180 flips the arrow while
            // collapsed, and 0 restores it when expanded.
            holderInsurance.coverageTitleLayout.setOnClickListener{

                val view = holderInsurance.coverageConfigurator
                if (view.visibility == View.VISIBLE) {
                    view.visibility = View.GONE
                    holderInsurance.expandCoveragesImage.rotationX = 180.0f
                } else {
                    view.visibility = View.VISIBLE
                    holderInsurance.expandCoveragesImage.rotationX = 0.0f
                }

            }

            // List clicks and clicks on the configurator itself both call showCobertuasOnOff with
            // this insurance and the position it was bound at.
            holderInsurance.coverageConfigurator.setOnListClickListener {
                showCobertuasOnOff(insurance, position)
            }

            holderInsurance.coverageConfigurator.setOnClickListener {
                showCobertuasOnOff(insurance, position)
            }

        }

        // Tapping anywhere else on the row opens the insurance through the helper.
        holderInsurance.rootView.setOnClickListener {
            val helper = SeguroYZalbeTecHelper(context)
            helper.performSelectSeguro(insurance)
        }
    }

    fun bindSegurosOnOff(holder: SegurosYZalbeTecViewHolder, position: Int) {

        // A row with no on/off row before it (the first row, or one after another type) starts a
        // new group with a fresh list and adapter. Later consecutive on/off rows join the adapter
        // of the current group.
        val seguroItem = itemList.getOrNull(position-1)

        // At position 0, getOrNull returns null, so the type check fails and a new group starts.
        // Example: types [1, 2, 2, 3, 2]. Position 1 creates listado=[A] and its adapter, position
        // 2 appends B to that list, and position 4 replaces both fields with a new group. The row
        // at 1 keeps its own adapter reference.
        if (seguroItem?.type != TYPE_SEGUROSONOFF) {

            val holderSegurosOnOff = holder as SegurosOnOffViewHolder
            // The inner list uses a vertical linear layout with nested scrolling off, so it moves
            // with the outer list.
            holderSegurosOnOff.recyclerView.setHasFixedSize(true)
            holderSegurosOnOff.recyclerView.setLayoutManager(LinearLayoutManager(context))
            holderSegurosOnOff.recyclerView.setNestedScrollingEnabled(false)

            listado = ArrayList()
            listado.add(itemList[position] as InsuranceProduct)
            segurosOnOffAdapter = SegurosOnOffItemAdapter(context, listado)
            holderSegurosOnOff.recyclerView.setAdapter(segurosOnOffAdapter)
        } else {
            // reutiliza el último adaptador de seguros on/off
            if (!segurosOnOffAdapter.containsInsurance(itemList[position] as InsuranceProduct)) {
                listado.add(itemList[position] as InsuranceProduct)
            }
        }
        // Runs for both branches, so the group's inner list redraws after it is created and after
        // each append. The containsInsurance check above keeps a rebound placeholder from adding
        // its insurance twice.
        segurosOnOffAdapter.notifyDataSetChanged()

    }

    fun bindBannerSegurosOnOffPequenio(holder: SegurosYZalbeTecViewHolder, position: Int) {

        val holderSegurosOnOffBanner = holder as BannerSegurosOnOffViewHolder

        // The zero text is fixed. The amount comes from getImporteCentimos, and with no amount the
        // text is set to null.
        holderSegurosOnOffBanner.zeroText.text = "0"
        holderSegurosOnOffBanner.amountText.text = (itemList[position] as InsuranceBannerOnOff).amount?.getImporteCentimos()

        // The item is read from itemList when the click happens, then passed to the contracting
        // listener.
        holderSegurosOnOffBanner.container.setOnClickListener {
            lanzarContratacion(itemList[position] as InsuranceBannerOnOff)
        }

    }

    fun bindBannerSegurosOnOffGrande(holder: SegurosYZalbeTecViewHolder, position: Int) {

        val holderSegurosOnOffBanner = holder as BannerSegurosOnOffViewHolder

        holderSegurosOnOffBanner.zeroText.text = "0"
        holderSegurosOnOffBanner.amountText.text = (itemList[position] as InsuranceBannerOnOff).amount?.getImporteCentimos()
        // optionalText may be absent from the layout, hence the safe calls. Where it exists, its
        // final click listener launches the same contracting as the container.
        holderSegurosOnOffBanner.optionalText?.setOnClickListener(EmptyClickListener)

        holderSegurosOnOffBanner.container.setOnClickListener {
            lanzarContratacion(itemList[position] as InsuranceBannerOnOff)
        }
        holderSegurosOnOffBanner.optionalText?.setOnClickListener {
            lanzarContratacion(itemList[position] as InsuranceBannerOnOff)
        }

    }

    fun bindCeldaVacia(holder: SegurosYZalbeTecViewHolder, position: Int) {

        val holderEmptyInsurance = holder as EmptyInsuranceViewHolder

        val holderListener = holderEmptyInsurance.catalogButton

        // The catalog button only forwards to listenerCatalogo, whatever the item is.
        holderListener.setOnClickListener {
            listenerCatalogo.mostraCatalogo()
        }

    }

    //Banner seguro auto
    private fun bindBannerSeguroAutoPequenio(holder: SegurosYZalbeTecViewHolder, position: Int) {
        // With an imageUri, the loading view is shown and the fallback hidden while Picasso loads
        // the image. On error, paintNormalBanner swaps to the default banner. onSuccess changes
        // nothing.
        val holderBannerSeguroAuto = holder as BannerSeguroAutoViewHolder
        val banner = itemList[position] as InsuranceBannerOnOff

        //Se puede cargar una imagen específica en el servicio
        // Si no la hay se muestra el banner por defecto
        if (banner.imageUri != null) {
            holderBannerSeguroAuto.loadingView.visibility = View.VISIBLE
            holderBannerSeguroAuto.fallbackView.visibility = View.INVISIBLE

            // The load's own callback paints the default banner when this banner's image fails.
            mPicasso.load(banner.imageUri).into(holderBannerSeguroAuto.imageView, object : Callback {
                override fun onSuccess() {}
                override fun onError(exception: Exception?) {
                    paintNormalBanner(holderBannerSeguroAuto, banner)
                }
            })
            // Clicks on the loaded image request the banner's URL through listenerUrl.
            holderBannerSeguroAuto.imageView.setOnClickListener {
                lanzarObtenerUrlSeguros(banner)
            }

        } else paintNormalBanner(holderBannerSeguroAuto, banner)
    }

    /**
     * Same flow as the small auto banner. Only the layout chosen in onCreateViewHolder differs.
     */
    private fun bindBannerSeguroAutoGrande(holder: SegurosYZalbeTecViewHolder, position: Int) {
        val holderBannerSeguroAuto = holder as BannerSeguroAutoViewHolder
        val banner = itemList[position] as InsuranceBannerOnOff

        //Se puede cargar una imagen específica en el servicio
        // Si no la hay se muestra el banner por defecto
        if (banner.imageUri != null) {
            holderBannerSeguroAuto.loadingView.visibility = View.VISIBLE
            holderBannerSeguroAuto.fallbackView.visibility = View.INVISIBLE

            mPicasso.load(banner.imageUri).into(holderBannerSeguroAuto.imageView, object : Callback {
                override fun onSuccess() {}
                override fun onError(exception: Exception?) {
                    paintNormalBanner(holderBannerSeguroAuto, banner)
                }
            })
            holderBannerSeguroAuto.imageView.setOnClickListener {
                lanzarObtenerUrlSeguros(banner)
            }

        } else paintNormalBanner(holderBannerSeguroAuto, banner)
    }

    private fun paintNormalBanner(holder: BannerSeguroAutoViewHolder, item: InsuranceBannerOnOff) {
        // INVISIBLE rather than GONE, so the loading view still takes up its layout space.
        holder.loadingView.visibility = View.INVISIBLE
        holder.fallbackView.visibility = View.VISIBLE

        holder.titleView.text = item.bannerTitle
        holder.subtitleView.text = item.bannerSubtitle
        // The default banner and its optional view, when the layout has one, both request the
        // banner URL.
        holder.fallbackView.setOnClickListener {
            lanzarObtenerUrlSeguros(item)
        }
        holder.optionalView?.setOnClickListener {
            lanzarObtenerUrlSeguros(item)
        }
    }

    /**
     * Shows bannerList as horizontal pages. Keeping one offscreen page lets the neighbour be built
     * ahead of time, so its edge can appear beside the current page.
     */
    fun bindListaBannerSegurosOnOff(holder: SegurosYZalbeTecViewHolder) {

        val holderListaBannerSegurosOnOff = holder as BannerListViewHolder

        holderListaBannerSegurosOnOff.viewPager.setOffscreenPageLimit(1)
        // Offset per page is the visible width of the next item plus the current item's horizontal
        // margin.
        val offsetPx: Float = context.resources.getDimension(R.dimen.viewpager_banners_next_item_visible) + context.resources.getDimension(R.dimen.viewpager_banners_current_item_horizontal_margin)
        // desplaza las páginas para que se vea parte de la siguiente
        val pager = ViewPager2.PageTransformer { page, pagePosition ->
            page.translationX = -offsetPx * pagePosition
        }
        holderListaBannerSegurosOnOff.viewPager.setPageTransformer(pager)
        holderListaBannerSegurosOnOff.viewPager.setNestedScrollingEnabled(false);

        // A new nested adapter is created on every bind of this row. It has its own listado and
        // segurosOnOffAdapter fields, and its own bannerList is empty, so a banner-list item
        // inside bannerList would show a pager with no pages.
        val adapterBanner = SegurosYZalbeTecAdapter(
            context,
            bannerList,
            ArrayList(),
            object : InicioContratacionSeguroOnOffListener {
                override fun onContratacionSeguroOnOffClickListener(item: InsuranceBannerOnOff) {

                    // Contracting from a nested banner is forwarded to the outer listener only
                    // when insuranceType is set and not empty. Otherwise the click does nothing.
                    if (item.insuranceType != null && !item.insuranceType.equals(
                            "",
                            ignoreCase = true
                        )
                    ) listener.onContratacionSeguroOnOffClickListener(item)

                }
            },
            object : EnlaceCatalogoProductosListener {
                override fun mostraCatalogo() {
                    listenerCatalogo.mostraCatalogo()
                }
            },
            object : ObtenerUrlSegurosListener {
                override fun onObtenerUrlSeguros(item: InsuranceBannerOnOff) {
                    listenerUrl.onObtenerUrlSeguros(item)
                }
            },
            { seguro: InsuranceProduct?, position: Int? -> showCobertuasOnOff(seguro!!, position!!)}
        )

        // Assigning the adapter last means the pager and its transformer are configured before any
        // page is created.
        holderListaBannerSegurosOnOff.viewPager.adapter = adapterBanner

    }

    fun lanzarContratacion(item: InsuranceBannerOnOff) {
        // For a nested adapter, this listener is the filtering wrapper built in
        // bindListaBannerSegurosOnOff, not the outer one.
        listener.onContratacionSeguroOnOffClickListener(item)
    }
    fun lanzarObtenerUrlSeguros(item: InsuranceBannerOnOff) {
        // Used by both auto banners and their default fallback to request the banner's URL.
        listenerUrl.onObtenerUrlSeguros(item)
    }
}
