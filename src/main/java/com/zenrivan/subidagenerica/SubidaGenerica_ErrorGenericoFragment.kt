/*
 * Shows a generic error screen for the upload flow inside a host activity that must implement the
 * nested listener interface. On each resume it asks the host to hide its dialog after 200 ms and
 * routes taps on the retry button to the listener.
 */
package com.zenrivan.subidagenerica

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.zenrivan.R
import com.google.android.material.button.MaterialButton

class SubidaGenerica_ErrorGenericoFragment : Fragment() {

    var listener: OnSubidaGenericaErrorGenericoListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_subida_generica_error_generico, container, false)
    }
    override fun onResume() {
        super.onResume()
        // The Handler is created on the thread running onResume, so the hide call runs there 200
        // ms after the screen resumes.
        Handler().postDelayed({
            listener?.hideDialog()
        }, 200L)
        requireView().findViewById<MaterialButton>(R.id.botonIntentar).setOnClickListener {
            listener?.OnReintentarClickListener()
        }
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        // Stores the attaching context as the listener, so a host that does not implement the
        // interface fails at attach time with a message naming it.
        listener = try {
            activity as OnSubidaGenericaErrorGenericoListener
        } catch (e : ClassCastException) {
            throw ClassCastException("$activity tiene que implementar OnSubidaGenericaErrorGenericoListener")
        }
    }

    interface OnSubidaGenericaErrorGenericoListener {
        fun OnReintentarClickListener()
        fun hideDialog()
    }

}
