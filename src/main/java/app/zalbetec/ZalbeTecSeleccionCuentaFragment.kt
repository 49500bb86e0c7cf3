/*
 * Shows one account taken from the shared account cache, lets the user swap it through a
 * full-screen selection dialog, and hands that account's IBAN to the host activity. onAttach binds
 * the host as the listener, and onCreateView looks up the views. onResume then copies and filters
 * the cache, preselects an account if none is chosen, draws it and wires both buttons. The current
 * choice lives in cuentaSeleccionada and is shared by the dialog callback and the Continue button.
 */
package app.zalbetec

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.dialogs.SeleccionCuentaZalbeTecDialog
import com.elroro.CoreFacade
import app.di2.IbanUtils
import com.elroro.vo.CuentaVO
import com.lanvoto.R
import com.lanvoto.SegurosIntegrationHolder
import seguros.listener.SeleccionCuentaListener
import java.util.Vector

class ZalbeTecSeleccionCuentaFragment: Fragment(){
	/**
	 * Kept across onResume calls: it is only preselected while null, so an account the user picked
	 * in the dialog is not replaced on the next resume.
	 */
	private var cuentaSeleccionada: CuentaVO? = null

	lateinit var listener : SeleccionCuentaZalbeTecListener
	lateinit var inicialesOrigen: TextView
	lateinit var carpetaOrigen: ImageView
	lateinit var botonCambiar: TextView
	lateinit var nombreCuenta: TextView
	lateinit var traspasoOrigenTitle: TextView
	lateinit var traspasoOrigenSaldo: TextView
	lateinit var botonContinuar: TextView
	lateinit var dialogo : SeleccionCuentaZalbeTecDialog
	internal lateinit var cuentas : Vector<CuentaVO>
	
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
							  savedInstanceState: Bundle?): View? {
		val view = inflater.inflate(R.layout.fragment_zalbetec_seleccion_cuenta, container, false)
		
		inicialesOrigen = view.findViewById(R.id.tv_iniciales_origen)
		carpetaOrigen = view.findViewById(R.id.iv_carpeta_origen)
		botonCambiar = view.findViewById(R.id.boton_cambiar)
		nombreCuenta = view.findViewById(R.id.tv_nombre_cuenta)
		traspasoOrigenTitle = view.findViewById(R.id.traspasoOrigenTitle)
		traspasoOrigenSaldo = view.findViewById(R.id.traspasoOrigenSaldo)
		botonContinuar = view.findViewById(R.id.boton_continuar)
		
		return view
	}
	
	override fun onResume() {
		super.onResume()

		CoreFacade.registerEvent("ScrContratarZalbeTecCuenta")

		// Obtener cuentas desde el cache
		if (SegurosIntegrationHolder.getIntegration().cuentasCacheGlobal != null) {
			// Vector.clone makes a shallow copy, so the clear and addAll in filterCuentas change
			// only this list and leave the global cache intact.
			cuentas = SegurosIntegrationHolder.getIntegration().cuentasCacheGlobal.clone() as Vector<CuentaVO>
			filterCuentas()

			// Intentamos preseleccionar cuenta
			if (cuentaSeleccionada == null) {
				// Filtering has already kept only accounts with isDestinoPrestamo, so this takes
				// the first remaining account, or null when none passed.
				cuentaSeleccionada = findPrimeraCuentaValida()
			}
		}

		// Pintar datos de la cuenta en la vista
		cuentaSeleccionada?.let {
			// Avatar y nombre
			bindCuenta(it)
		}

		@Suppress("DEPRECATION")
		botonCambiar.setOnClickListener{
			// cuentas is only assigned when the cache was non-null; reading it unassigned would
			// throw UninitializedPropertyAccessException.
			if (!::cuentas.isInitialized) return@setOnClickListener
			dialogo = SeleccionCuentaZalbeTecDialog(context, cuentas,  object : SeleccionCuentaListener {
				override fun onCuentaClick(position: Int) {
					// position indexes the same filtered Vector that was handed to the dialog.
					cuentaSeleccionada = cuentas[position]
					bindCuenta(cuentaSeleccionada!!)

					dialogo.hideWithAnimation()
				}
			}, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
			dialogo.show()
		}

		botonContinuar.setOnClickListener {
			// Without a selected account, Continue does nothing.
			val iban = cuentaSeleccionada?.iban ?: return@setOnClickListener
			listener.onSeleccionCuentaClick(iban)
		}
	}

	private fun bindCuenta(vo: CuentaVO){
		// Avatar y nombre
		if (!vo.alias.isNullOrBlank()) {
			nombreCuenta.visibility = View.VISIBLE
			inicialesOrigen.visibility = View.VISIBLE
			// Hyphens are removed before parsing, so an alias such as "1234-5678" counts as
			// numeric and the account type is shown instead.
			if (isNumeric(vo.alias)) {
				inicialesOrigen.text = getAliasInitials(vo.tipo)
				nombreCuenta.text = vo.tipo
			}
			else {
				inicialesOrigen.text = getAliasInitials(vo.alias)
				nombreCuenta.text = vo.alias
			}
			carpetaOrigen.visibility = View.GONE
		}
		else {
			nombreCuenta.visibility = View.GONE
			inicialesOrigen.visibility = View.INVISIBLE
			carpetaOrigen.visibility = View.VISIBLE
		}

		// IBAN y saldo
		traspasoOrigenTitle.text = IbanUtils.formatIban(vo.iban)
		// The two values are joined with no separator between them.
		traspasoOrigenSaldo.text = vo.saldoDisponible + vo.moneda
	}
		
	/**
	 * Rebuilds cuentas in place, keeping the original order and only accounts that are both
	 * visible and loan destinations.
	 */
	private fun filterCuentas(){
		val filterCuentas = Vector<CuentaVO>()
		for(i in 0 until cuentas.size){
			if (cuentas[i].visible && cuentas[i].isDestinoPrestamo) {
				filterCuentas.add(cuentas[i])
			}
		}
		cuentas.clear()
		cuentas.addAll(filterCuentas)
	}
	
	private fun findPrimeraCuentaValida(): CuentaVO? {
		return cuentas.firstOrNull { it.isDestinoPrestamo }
	}
	
	// Iniciales de las dos primeras palabras del alias
	fun getAliasInitials(alias: String?): String {
		if (alias == null) return ""
		
		// Example: "  Cuenta nomina casa " trims and splits to [Cuenta, nomina, casa], giving
		// "Cn". A blank alias trims to "", which splits to [""]; dropLastWhile then empties it, so
		// the result is "".
		val parts = alias.trim { it <= ' ' }.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
		
		return when {
			parts.isEmpty() -> ""
			parts.size == 1 -> {
				val firstPart = parts[0]
				if (firstPart.isNotEmpty()) firstPart.substring(0, 1) else ""
			}
			else -> {
				val firstPart = parts[0]
				val secondPart = parts[1]
				firstPart.substring(0, 1) + secondPart.substring(0, 1)
			}
		}
	}
	
	fun isNumeric(str: String): Boolean {
		val clean = str.replace("-","")
		return try {
			clean.toDouble()
			true
		} catch (e: NumberFormatException) {
			false
		}
	}
	
	interface SeleccionCuentaZalbeTecListener {
		fun onSeleccionCuentaClick(cuentaElegida: String)
	}
	
	override fun onAttach(activity: Context) {
		super.onAttach(activity)
		try {
			// The host activity must implement SeleccionCuentaZalbeTecListener; otherwise
			// attaching fails with a ClassCastException.
			listener = activity as SeleccionCuentaZalbeTecListener
		} catch (e: ClassCastException) {
			throw ClassCastException (
				activity.toString()
					+ " tiene que implementar OnAyudaEliminarZalbeTecListener"
			)
		}
	}
	
	override fun onDestroyView() {
		super.onDestroyView()
	}
}
