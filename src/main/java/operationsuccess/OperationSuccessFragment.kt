/*
 * Shows the success screen after an operation, with the amount, the destination and a button that
 * opens the detail dialog. onViewCreated hides the action bar, relabels the flat button, links
 * both continue controls to onEndClicked and fills the texts from the model in the fragment
 * arguments. It then slides two panels in from the bottom. Ending hands task-clearing flags to the
 * navigation helper and finishes the activity.
 */
package operationsuccess


import es.caixagalicia.activamovil.R
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import com.elroro.core.models.OperationSuccessModel
import com.elroro.coreui.base.BaseActivity
import com.elroro.coreui.base.BaseFragment
import com.elroro.coreutils.extensions.fromHtml
import coreutils.CoreUtils
import coreutils.CurrencyUtils
import java.lang.reflect.Method
import om.CollectionUtils

class OperationSuccessFragment : BaseFragment() {

    override var TAG: String? = "GenericTransfersSuccess"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_operation_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Turns off the action bar's show/hide animation through reflection
        try {
            if (activity is BaseActivity) {
                val bar = (activity as BaseActivity).supportActionBar
                if (bar != null) {
                    val cls: Class<*> = bar.javaClass
                    // getDeclaredMethod looks only at the bar's runtime class and throws if the
                    // method is not declared there; the empty catch then skips the call.
                    val setShowHideAnimationEnabled: Method? = cls.getDeclaredMethod(
                        "setShowHideAnimationEnabled",
                        Boolean::class.javaPrimitiveType
                    )
                    if (setShowHideAnimationEnabled != null) {
                        setShowHideAnimationEnabled.invoke(
                            (activity as BaseActivity).supportActionBar,
                            false
                        )
                    }
                }
            }
        } catch (ignored: Exception) {
        }
        // Runs after the try, so the bar is hidden whether or not the reflective call succeeded.
        val actionBar: ActionBar? = (activity as BaseActivity).supportActionBar
        actionBar?.hide()

        view.findViewById<TextView>(R.id.btFlatButton).text = getString(R.string.action_end)

        // The top icon and the bottom button both lead to the same end action.
        requireView().findViewById<ImageView>(R.id.btnContinueTop).setOnClickListener {
            onEndClicked()
        }

        requireView().findViewById<View>(R.id.btnContinue).setOnClickListener {
            onEndClicked()
        }

        // With no arguments, the amount and destination texts stay unset and the details button
        // gets no listener.
        arguments?.let { bundle ->
            val operationSuccessModel =
                bundle.getSerializable(OPERATION_SUCCES_MODEL) as OperationSuccessModel
            requireView().findViewById<TextView>(R.id.tvQuantity).text =
                CurrencyUtils.formatCurrency(operationSuccessModel.amount, operationSuccessModel.sourceInfo.currency)
            requireView().findViewById<TextView>(R.id.tvDestination).text =
                getString(R.string.operation_finished_sent_to, operationSuccessModel.destination).fromHtml()

            requireView().findViewById<Button>(R.id.btnDetails).setOnClickListener {
                OperationDetailDialog(view.context, operationSuccessModel).show()
            }
        }

        startEntranceAnimation()
    }

    private fun startEntranceAnimation() {
        val rlInfoAnim = AnimationUtils.loadAnimation(activity, R.anim.show_from_bottom_500)
        val rlDetailAnim = AnimationUtils.loadAnimation(activity, R.anim.show_from_bottom_500)
        // Each view gets its own animation instance, so this 200 ms delay applies only to rlInfo,
        // which starts after rlResult.
        rlDetailAnim.startOffset = 200
        requireView().findViewById<RelativeLayout>(R.id.rlResult).startAnimation(rlInfoAnim)
        requireView().findViewById<RelativeLayout>(R.id.rlInfo).startAnimation(rlDetailAnim)
    }

    private fun onEndClicked() {
        // CLEAR_TASK together with NEW_TASK is passed on to the navigation helper before this
        // activity is finished.
        val actions = CollectionUtils.arrayListOf(arrayOf(Intent.FLAG_ACTIVITY_CLEAR_TASK, Intent.FLAG_ACTIVITY_NEW_TASK))
        CoreUtils.navigation.overview(activity!!, actions)
        activity?.finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Arguments key under which callers must store the serializable OperationSuccessModel.
         */
        const val OPERATION_SUCCES_MODEL: String = "operationSuccessModel"
    }
}
