/*
 * Shows the provisioning screen with the avatar greeting. When the onboarding singleton reports
 * the pending-provision state, the title greets the user, using only the first word of the
 * onboarding name when there is one. The contact text is rendered from HTML. The single button
 * moves the step navigator from the base class back one step.
 */
package es.allatro.bancamovil.provision

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import es.caixagalicia.activamovil.R
import com.elroro.utils.UiUtils
import com.braroto.onboarding.IntegrationSingletonHolder

class ProvisionAvatarFragment : NewAbstractProvisionFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.autoprovision_avatar, container, false)

        // Outside this state, the layout's own title text is left unchanged.
        if (IntegrationSingletonHolder.getInstance().estamosOnBoardingOkPendienteProvision()) {
            val title = rootView.findViewById<View>(R.id.tv_titulo) as TextView
            val nameWithOnBoarding = IntegrationSingletonHolder.getInstance().getNombreUsuarioOnBoarding()
            if (nameWithOnBoarding != null) {
                // Se saluda solo con la primera palabra del nombre
                val nombres = nameWithOnBoarding.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // For example, "Ana María López" splits into three words, so the title becomes the
                // greeting plus " Ana". An empty name splits to [""], and dropLastWhile removes
                // that element, so this branch fails and the else branch appends the whole name.
                if (nombres.isNotEmpty()) {
                    title.text = resources.getString(R.string.text_saludo_avatar)+" ${nombres[0]}"
                } else {
                    title.text = resources.getString(R.string.text_saludo_avatar)+" $nameWithOnBoarding"
                }
            } else {
                // A null name leaves the greeting with no name after it.
                title.text = resources.getString(R.string.text_saludo_avatar)
            }
        }
        (rootView.findViewById<View>(R.id.textoContacto) as TextView).text = UiUtils.fromHtml(resources.getString(R.string.text_contacto_avatar))
        val volverButton = rootView.findViewById<Button>(R.id.provisionAvatarBtnNext)
        // getStepNavigator may return null, in which case the click does nothing.
        volverButton.setOnClickListener {
            val stepNavigator = getStepNavigator()
            stepNavigator?.showPreviousStep()
        }
        return rootView
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
