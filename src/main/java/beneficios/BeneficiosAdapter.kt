package beneficios

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvoto.R
import com.squareup.picasso.Picasso
import insurance.vo.FlatRateBenefitTexts
import java.util.Hashtable
import java.util.Vector

/**
 * The benefits list of the on/off hiring. Each entry is a TITULO/SUBTITULO/ICONO table; the flat
 * rate's benefits ("BENEFICIOS_TARIFA_PLANA") draw their icon from ICONO, the others load URL_ICONO.
 */
class BeneficiosAdapter(private val context: Context, private val tipo: String, private val items: List<FlatRateBenefitTexts>) :
    RecyclerView.Adapter<BeneficiosAdapter.BeneficioViewHolder>() {

    constructor(context: Context, tipo: String, beneficios: Vector<*>) :
        this(context, tipo, beneficios.map { FlatRateBenefitTexts(it as Hashtable<*, *>) })

    /** The flat rate's benefits already read (FlatRateTexts.benefitItems), as the insurance position shows them. */
    constructor(context: Context, beneficios: List<FlatRateBenefitTexts>) : this(context, "BENEFICIOS_TARIFA_PLANA", beneficios)

    class BeneficioViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icono: ImageView = view.findViewById(R.id.iv_beneficio)
        val titulo: TextView = view.findViewById(R.id.tv_beneficio_titulo)
        val subtitulo: TextView = view.findViewById(R.id.tv_beneficio_subtitulo)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BeneficioViewHolder(LayoutInflater.from(context).inflate(R.layout.item_beneficio_onoff, parent, false))

    override fun onBindViewHolder(holder: BeneficioViewHolder, position: Int) {
        val item = items[position]
        holder.titulo.text = item.titulo
        holder.subtitulo.text = item.subTitulo
        if (tipo == "BENEFICIOS_TARIFA_PLANA" || item.iconUrl.isBlank()) {
            holder.icono.setImageResource(item.getResourceFromIcono())
        } else {
            Picasso.get().load(item.iconUrl).into(holder.icono)
        }
    }

    override fun getItemCount() = items.size
}
