/*
 * Shows the final success screen of provisioning. Its button steps back through the step
 * navigator. Each onStart writes the device manufacturer, brand and model into a text view found
 * through the host activity, and it calls salirOnBoardingOkPendienteProvision on the shared
 * onboarding singleton.
 */
package es.allatro.bancamovil.provision

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.di2.DeviceUtils
import es.caixagalicia.activamovil.R
import com.braroto.onboarding.IntegrationSingletonHolder

class ProvisionFinalFragment : NewAbstractProvisionFragment() {

    /**
     * Assigned in onCreateView.
     */
    private var continuar: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.autoprovision_success, container, false)
        continuar = rootView.findViewById(R.id.autoprovisionOkButton)
        continuar?.text = getString(R.string.title_AccederBE)
        continuar?.setOnClickListener {
            val stepNavigator = getStepNavigator()
            stepNavigator?.showPreviousStep()
        }
        return rootView
    }

    override fun onStart() {
        super.onStart()
        // The text view is looked up through the activity's view hierarchy, which contains this
        // fragment's view by the time onStart runs.
        val activity = this.activity!!
        (activity.findViewById<View>(R.id.autoProvisionSuccessTerminalModel) as TextView).text = DeviceUtils.getManufacturerAndBrand() + " " + DeviceUtils.getDeviceModel()

        // This is called on every start, not only the first, and it acts on the same singleton
        // that the avatar screen queries.
        IntegrationSingletonHolder.getInstance().salirOnBoardingOkPendienteProvision()
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }

    companion object
}
