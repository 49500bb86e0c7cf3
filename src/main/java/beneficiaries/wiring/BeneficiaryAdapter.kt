/*
 * Gives a RecyclerView a new vertical LinearLayoutManager built from its own context, then
 * attaches the given adapter, which may be null.
 */
package beneficiaries.wiring

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import beneficiaries.BeneficiariesAdapter

internal fun RecyclerView.setBeneficiaryAdapter(adapter: BeneficiariesAdapter?) {
    val manager = LinearLayoutManager(this.context)
    this.layoutManager = manager
    this.adapter = adapter
}
