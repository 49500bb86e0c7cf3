/*
 * Inflates a provisioning screen and wires three views: autoprovisionNoTengo either launches
 * onboarding or opens a URL from string resources, tv_saber_mas opens another resource URL, and
 * autoprovisionSiTengo steps the host provisioning activity back.
 */
package es.allatro.bancamovil.provision

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.onboarding.OnboardingActivityAction
import app.onboarding.OnboardingEnvironment
import es.caixagalicia.activamovil.R

class ProvisionTienesBancaFragment : NewAbstractProvisionFragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val vista = inflater.inflate(
            R.layout.autoprovision_tienes_braroto, container,
            false
        )

        vista.findViewById<View>(R.id.autoprovisionNoTengo).setOnClickListener(View.OnClickListener {
            // where the bank's route is the onboarding, the applicant enrolls in the app
            if (OnboardingEnvironment.getInstance().isOnboarding()) {
                OnboardingActivityAction(requireContext(), true).execute()
                // Returning here keeps the onboarding branch from also opening the browser below.
                return@OnClickListener
            }
            val targetUrl: String = resources.getString(R.string.url_alta_banca_electronica)

            // ACTION_VIEW hands the parsed URL to whichever app handles such links, so the page
            // opens outside this activity.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl))
            startActivity(intent)
        })

        (vista.findViewById<View>(R.id.tv_saber_mas) as TextView).setOnClickListener(View.OnClickListener {
            val targetUrl: String = resources.getString(R.string.url_saber_mas_banca_electronica)

            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl))
            startActivity(intent)
        })

        // getProvisionActivity() can return null, in which case the ?. call makes the tap do
        // nothing.
        vista.findViewById<View>(R.id.autoprovisionSiTengo).setOnClickListener(View.OnClickListener { getProvisionActivity()?.showPreviousStep() })

        // The view is returned unattached because inflate got attachToRoot false, and the fragment
        // framework adds it to container itself.
        return vista
    }
}
