/*
 * Builds a success screen from the row list held by a shared view model, turning each row into a
 * view stacked in one vertical container. onCreateView inflates the data-bound layout and takes
 * the view model scoped to the host activity. onViewCreated then calls processRows, which must run
 * after the view exists because every builder finds the container through requireView. A title row
 * only rewrites the existing title text, while icon, text, money and detail rows inflate their own
 * layouts and are appended in list order with staggered entry animations.
 */
package com.elroro.coreui.operationsuccess

import android.os.Bundle
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import com.elroro.R
import app.detaildialog.GenericDetailDialog
import com.elroro.coreui.base.BaseViewModelFragment
import coreutils.CurrencyUtils
import com.elroro.coreutils.extensions.fromHtml
import bindings.OperationSuccessBinding

class GenericSuccessFragment() : BaseViewModelFragment<GenericSuccessViewModel>() {

    /**
     * Start delay in milliseconds for the next row's animation. It grows by 200 per animated row
     * and is reset by processRows.
     */
    private var animationOffset = 0L

    private lateinit var binding: OperationSuccessBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding =
                DataBindingUtil.inflate(
                    inflater,
                    R.layout.fragment_generic_success,
                    container,
                    false
                )

        // Scoped to the activity rather than the fragment, so the same instance and its rows are
        // shared with anything else in that activity that asks for this view model. The fragment
        // must be attached here.
        viewModel =
                ViewModelProviders.of(activity!!).get(GenericSuccessViewModel::class.java)
        binding.operationModel = viewModel
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        processRows()
    }

    private fun processRows() {
        animationOffset = 0L
        // Views are collected first and added to the container only after the whole list is
        // processed, keeping list order. If rows holds no value, nothing is added.
        val viewList = ArrayList<View?>()

        viewModel.rows.value?.forEach { success ->
            var newView: View? = null

            when (success) {
                is AnyTitleSuccessRow -> {
                    newView = createTitleSuccessRow(success)
                }
                is AnyIconSuccessRow -> {
                    newView = createIconSuccessRow(success)
                }
                is AnyTextSuccessRow -> {
                    newView = createTextSuccessRow(success)
                }
                is AnyMoneySuccessRow -> {
                    // Any AnyMoneySuccessRow reaching this branch must be a MoneySuccessRow, or
                    // the cast throws ClassCastException.
                    newView = createMoneySuccessRow(success as MoneySuccessRow)
                }
                is AnyDetailSuccessRow -> {
                    newView = createDetailSuccessRow(success)
                }
            }

            // Title rows return null, so they are neither animated nor added. Rows matching no
            // branch are skipped the same way.
            if(newView != null) {
                setAnimation(newView)
                viewList.add(newView)
            }

        }

        viewList.forEach {
            requireView().findViewById<LinearLayout>(R.id.llSuccessContainer).addView(it)
        }
    }

    private fun createTitleSuccessRow(success: AnyTitleSuccessRow): View? {
        // A null title falls back to the default finished title.
        requireView().findViewById<TextView>(R.id.tvSuccessTitle).text =
            success.title ?: getString(R.string.operation_finished_title)

        return null
    }

    /**
     * The container is passed only so the row gets matching layout params. Because attachToRoot is
     * false, processRows adds the view later.
     */
    private fun createIconSuccessRow(success: AnyIconSuccessRow): View? =
        layoutInflater.inflate(
            R.layout.success_row_item_icon,
            requireView().findViewById(R.id.llSuccessContainer),
            false
        ).apply {
            this.findViewById<ImageView>(R.id.ivSuccessIcon).setImageDrawable(
                ContextCompat.getDrawable(
                    activity!!,
                    success.iconResource
                )
            )

            // hasLines shows or removes both side lines together. GONE also frees their space in
            // the layout.
            if (success.hasLines) {
                this.findViewById<View>(R.id.vLineLeft).visibility = View.VISIBLE
                this.findViewById<View>(R.id.vLineRight).visibility = View.VISIBLE
            } else {
                this.findViewById<View>(R.id.vLineLeft).visibility = View.GONE
                this.findViewById<View>(R.id.vLineRight).visibility = View.GONE
            }
        }

    private fun createTextSuccessRow(success: AnyTextSuccessRow): View? =
        layoutInflater.inflate(
            R.layout.success_row_item_text,
            requireView().findViewById(R.id.llSuccessContainer),
            false
        ).apply {
            // A null text falls back to the default info string. If the fragment has no context at
            // that moment, the text ends up null and shows as empty.
            this.findViewById<AppCompatTextView>(R.id.tvText).text =
                success.text.getFromHtml()
                    ?: this@GenericSuccessFragment.context?.getString(R.string.operation_finished_info_default)
        }

    private fun createMoneySuccessRow(success: MoneySuccessRow): View? =
        layoutInflater.inflate(
            R.layout.success_row_item_money,
            requireView().findViewById(R.id.llSuccessContainer),
            false
        ).apply {
            findViewById<TextView>(R.id.tvHeader).text = success.header
            findViewById<TextView>(R.id.tvQuantity).text =
                CurrencyUtils.formatCurrency(success.importeCentimos, success.monedaHost)
            // A null footer converts to null, which leaves the footer text empty.
            findViewById<TextView>(R.id.tvFooter).text = success.footer.getFromHtml()
        }


    private fun createDetailSuccessRow(success: AnyDetailSuccessRow): View? =
        layoutInflater.inflate(
            R.layout.success_row_item_detail,
            requireView().findViewById(R.id.llSuccessContainer),
            false
        ).apply {
            findViewById<AppCompatTextView>(R.id.tvDetailHeader).text = success.header
            // A new dialog is built on each click from the row's details, and only while the
            // fragment still has a context.
            findViewById<Button>(R.id.btnDetails).setOnClickListener {
                this@GenericSuccessFragment.context?.let { c ->
                    GenericDetailDialog(c, success.details).show()
                }
            }
        }


    /**
     * Each animated row starts 200 ms after the previous one: 0, 200, 400 ms for three rows. The
     * offset restarts at 0 each time the rows are built.
     */
    private fun setAnimation(view: View) {
        val animation = AnimationUtils.loadAnimation(activity, R.anim.show_from_bottom_500)
        animation.startOffset = animationOffset
        // The animation is assigned rather than started, so it plays once the view is attached and
        // drawn, and startOffset counts from then.
        view.animation = animation
        animationOffset += 200
    }

    /**
     * Null-safe wrapper: a null string yields null instead of calling fromHtml.
     */
    private fun String?.getFromHtml(): Spanned? = this?.fromHtml()
}
