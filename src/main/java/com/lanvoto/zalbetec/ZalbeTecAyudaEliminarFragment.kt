/*
 * Shows a close icon and a help button, and tells the hosting Activity which one was tapped
 * through ZalbeTecAyudaEliminarListener.applyTheme. onAttach binds the Activity as the listener,
 * and onCreateView inflates the layout and finds both views. onResume then registers the screen
 * event and wires the clicks, so it relies on both earlier calls having run.
 */
package com.lanvoto.zalbetec

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.elroro.CoreFacade
import com.lanvoto.R

/**
 * Hosted only by an Activity that implements ZalbeTecAyudaEliminarListener; onAttach enforces
 * this.
 */
class ZalbeTecAyudaEliminarFragment : Fragment() {

    lateinit var listener: ZalbeTecAyudaEliminarListener

    lateinit var closeIcon: ImageView
    lateinit var helpButton: TextView

    interface ZalbeTecAyudaEliminarListener {
        /**
         * Receives true when the help button is tapped and false when the close icon is tapped.
         */
        fun applyTheme(result: Boolean)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_zalbetec_ayuda_eliminar, container, false)

        closeIcon = rootView.findViewById(R.id.iv_cerrar)
        helpButton = rootView.findViewById(R.id.boton_ayuda)

        return rootView
    }

    override fun onResume() {
        super.onResume()

        CoreFacade.registerEvent("ScrEditarZalbeTecAyudaEliminar")
        // These are set again on every resume, and each call replaces the view's previous
        // listener, so one tap still produces one callback.
        helpButton.setOnClickListener { listener.applyTheme(true) }
        closeIcon.setOnClickListener { listener.applyTheme(false) }
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)

        try {
            // A failed cast is rethrown as a new ClassCastException whose message includes the
            // context's toString.
            listener = activity as ZalbeTecAyudaEliminarListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity tiene que implementar OnAyudaEliminarZalbeTecListener")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
