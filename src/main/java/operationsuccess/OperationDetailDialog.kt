/*
 * Builds a dialog that lists the details of a finished operation as rows in a RecyclerView. The
 * init block inflates the layout, records a screen hit, wires the close icon to dismiss and fills
 * the list, so the dialog is complete before show is called. setRecyclerView appends
 * OperationDetailModel rows to operationDetailModelList in display order and hands the finished
 * list once to OperationDetailAdapter. Which optional rows appear depends on the model's fields
 * and on a proof cost read from the configuration provider.
 */
package operationsuccess


import es.caixagalicia.activamovil.R
import android.content.Context
import android.widget.ImageView
import androidx.appcompat.app.AppCompatDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elroro.CoreProviders
import com.elroro.core.models.OperationSuccessModel
import coreutils.CoreUtils
import coreutils.CurrencyUtils

class OperationDetailDialog(context: Context, private val operationSuccessModel: OperationSuccessModel) :
        AppCompatDialog(context, R.style.Braroto_NoActionBar) {

    /**
     * Stays null until the end of setRecyclerView, where it is created from the finished row list.
     */
    private var adapter: OperationDetailAdapter? = null
    private val llManager = LinearLayoutManager(context)
    /**
     * Insertion order is display order; setRecyclerView is called only from init, so the list is
     * filled once per dialog.
     */
    private val operationDetailModelList: ArrayList<OperationDetailModel> = ArrayList()

    init {
        setContentView(R.layout.dialog_operation_detail)

        CoreUtils.analytics.registerScreenHit("GenericTransfersDetail")

        // The non-null assertion requires the layout to contain ivClose; without it construction
        // throws.
        findViewById<ImageView>(R.id.ivClose)!!.setOnClickListener { dismiss() }

        setRecyclerView()
    }

    private fun setRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.rvOperationDetails)!!
                .apply {
                    layoutManager = llManager
                }

        // The first row is the amount, formatted with the source account's currency.
        operationDetailModelList.add(
            OperationDetailModel(
                R.drawable.icon_detail_info_importe,
                context.getString(R.string.operation_detail_sent),
                CurrencyUtils.formatCurrency(operationSuccessModel.amount, operationSuccessModel.sourceInfo.currency)
            )
        )
        operationDetailModelList.add(
            OperationDetailModel(
                R.drawable.ic_transfer_detail_source,
                context.getString(R.string.operation_detail_source),
                operationSuccessModel.sourceInfo.sourceName
            )
        )
        operationDetailModelList.add(
            OperationDetailModel(
                R.drawable.ic_transfer_detail_destination,
                context.getString(R.string.operation_detail_destination),
                operationSuccessModel.destination
            )
        )
        // Divider row with no icon and empty texts, separating amount, source and destination from
        // the rows below.
        operationDetailModelList.add(
            OperationDetailModel(
                iconId = null,
                title = "",
                value = "",
                isDivider = true
            )
        )
        operationDetailModelList.add(
            OperationDetailModel(
                R.drawable.ic_transfer_detail_concept,
                context.getString(R.string.concept),
                operationSuccessModel.concept
            )
        )
        // The beneficiary, email and phone rows are each added only when their field is not "",
        // e.g. a model with an email and phone "" gets the email row but no SMS row.
        if (operationSuccessModel.beneficiary != "") {
            operationDetailModelList.add(
                OperationDetailModel(
                    R.drawable.ic_beneficiary,
                    context.getString(R.string.transferencias_resumen_beneficiario),
                    operationSuccessModel.beneficiary
                )
            )
        }
        if (operationSuccessModel.email != "") {
            operationDetailModelList.add(
                OperationDetailModel(
                    R.drawable.ic_email,
                    context.getString(R.string.operation_detail_notify_email),
                    operationSuccessModel.email
                )
            )
        }
        if (operationSuccessModel.phone != "") {
            operationDetailModelList.add(
                OperationDetailModel(
                    R.drawable.ic_phone,
                    context.getString(R.string.operation_detail_notify_sms),
                    operationSuccessModel.phone
                )
            )
        }
        // The commission is shown exactly as the model holds it, without the CurrencyUtils
        // formatting used for the amount.
        operationDetailModelList.add(
            OperationDetailModel(
                R.drawable.ic_transfer_detail_comission,
                context.getString(R.string.comission),
                operationSuccessModel.commission
            )
        )
        // Comparing with true adds the proof row only when sendProof is exactly true; any other
        // value skips it.
        if (operationSuccessModel.sendProof == true) {
            val costeCorreo = CoreProviders.getConfigurationProvider().costeCorreo
            // Even with sendProof true, no proof row is added when no cost is configured.
            if (costeCorreo != null) {
                val locale = CoreProviders.getConfigurationProvider().localeFormat
                // The cost string is parsed into cents with the configured locale, formatted, and
                // inserted into the operation_detail_proof template as the row title; the two
                // branches differ only in passing the source currency or null.
                operationDetailModelList.add(
                    OperationDetailModel(
                        iconId = null,
                        title = operationSuccessModel.sourceInfo.currency?.let {
                            String.format(
                                context.getString(R.string.operation_detail_proof),
                                CurrencyUtils.formatCurrency(
                                    CurrencyUtils.parseCentsFromString(costeCorreo, locale),
                                    it
                                )
                            )
                        } ?: String.format(
                            context.getString(R.string.operation_detail_proof), CurrencyUtils.formatCurrency(
                                CurrencyUtils.parseCentsFromString(costeCorreo, locale), null
                            )
                        ),
                        value = ""
                    )
                )
            }
        }
        // Built after every row is added, so the adapter sees the final list.
        adapter = OperationDetailAdapter(operationDetailModelList)
        recyclerView.adapter = adapter
    }
}
