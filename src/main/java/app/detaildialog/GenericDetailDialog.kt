/*
 * Shows a closable dialog that lists the given detail items in a vertical RecyclerView. The init
 * block sets the layout, records an analytics screen hit, makes the close icon dismiss the dialog,
 * and then attaches the list.
 */
package app.detaildialog

import android.content.Context
import android.widget.ImageView
import androidx.appcompat.app.AppCompatDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import es.caixagalicia.activamovil.R
import coreutils.CoreUtils

/**
 * General dialog for displaying a list of details
 */
class GenericDetailDialog
/**
 * Dialog constructor.
 */
(context: Context, private val details: List<DetailItem>) : AppCompatDialog(context, R.style.Braroto_NoActionBar) {

    // Controls
    private var adapter: GenericDetailAdapter? = null
    private val layoutManager: LinearLayoutManager = LinearLayoutManager(context)

    init {
        // This must run before the lookups below; each of them uses !! and would throw if the
        // layout held no such view.
        setContentView(R.layout.dialog_operation_detail)
        CoreUtils.analytics.registerScreenHit("PaymentSuccessDetail")

        findViewById<ImageView>(R.id.ivClose)!!.setOnClickListener { dismiss() }

        setRecyclerView()
    }

    /**
     * Sets the recycler view with the operation details
     */
    private fun setRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.rvOperationDetails)!!
        recyclerView.layoutManager = layoutManager

        // The adapter gets the list passed to the constructor; no further items are added in this
        // class.
        adapter = GenericDetailAdapter(details)
        findViewById<RecyclerView>(R.id.rvOperationDetails)!!.adapter = adapter
    }
}
