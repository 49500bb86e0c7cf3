/*
 * Lets the user pick one account from the global account cache and passes that account's IBAN to
 * the hosting activity. onAttach casts the host to the listener and onCreateView binds the views.
 * onResume then copies the cache, keeps only visible loan-destination accounts, picks the host's
 * preselected account or else the first valid one, and fills in the views. The change button opens
 * a full-screen dialog over the filtered list, and a tap there replaces the selection. The
 * continue button hands the selected account's IBAN to the listener.
 */
package com.lanvoto.segurosonoff.contratacion

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.elroro.CoreFacade
import app.di2.IbanUtils
import com.elroro.vo.CuentaVO
import com.lanvoto.R
import com.lanvoto.SegurosIntegrationHolder
import app.dialogs.SeleccionCuentaZalbeTecDialog
import seguros.listener.SeleccionCuentaListener
import java.util.Vector

/***
 * Fragment que contiene el elemento grafico que realiza la funcion de la seleccion de la cuenta de origen/destino
 */
class SegurosOnOff_SeleccionCuenta_Fragment : Fragment() {
    /**
     * Assigned in onAttach, which runs before onResume and the click handlers that read it.
     */
    lateinit var listener: SeleccionCuentaZalbeTecListener
    lateinit var inicialesOrigen: TextView
    lateinit var carpetaOrigen: ImageView
    lateinit var botonCambiar: TextView
    lateinit var nombreCuenta: TextView
    lateinit var traspasoOrigenTitle: TextView
    lateinit var traspasoOrigenSaldo: TextView
    lateinit var botonContinuar: TextView
    lateinit var dialogo: SeleccionCuentaZalbeTecDialog
    /**
     * Stays uninitialized while the global cache is null, which is why the change button checks
     * isInitialized before using it.
     */
    internal lateinit var cuentas: Vector<CuentaVO>
    /**
     * While this is null, the continue button sends nothing.
     */
    private var cuentaSeleccionada: CuentaVO? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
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

        CoreFacade.registerEvent("ScrOnOffContratarCuenta")

        // With a null cache, the account list and the selection are left as they were, so a first
        // resume shows no account.
        if (SegurosIntegrationHolder.getIntegration().getCuentasCacheGlobal() != null) {
            //Se reciben las cuentas de la cache global, se clonan para poder modificarlas
            cuentas =  SegurosIntegrationHolder.getIntegration().getCuentasCacheGlobal().clone() as Vector<CuentaVO>
            //Se dejan solo las cuentas visibles que pueden ser destino de prestamo
            loadCuentas()
            //Se coge la cuenta seleccionada desde el activity,
            //y si no hay ninguna seleccionada, se busca la primera cuenta valida
            cuentaSeleccionada = if (listener.getCuentaSeleccionada() == null) {
                primeraCuentaValida()
            } else {
                // If the host's number matches none of the filtered accounts, the selection
                // becomes null rather than falling back to the first valid account.
                getCuenta(listener.getCuentaSeleccionada()!!)
            }
        }

        cuentaSeleccionada?.let {
            loadDatosCuenta(it)
        }

        /***Se muestra un dialogo donde se verán todas las cuentas y se podrá seleccionar una
         ***/
        botonCambiar.setOnClickListener {
            if (!::cuentas.isInitialized) return@setOnClickListener
            // The dialog gets the same filtered vector, so the clicked index maps straight into
            // cuentas.
            dialogo = SeleccionCuentaZalbeTecDialog(context, cuentas, object : SeleccionCuentaListener {
                override fun onCuentaClick(item: Int) {
                    cuentaSeleccionada = cuentas[item]
                    loadDatosCuenta(cuentaSeleccionada!!)
                    dialogo.hideWithAnimation()
                }
            }, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
            dialogo.show()
        }

        botonContinuar.setOnClickListener {
            // Nothing is sent when there is no selection or when its IBAN is null.
            cuentaSeleccionada?.iban?.let { listener.OnSeleccionCuentaClickListener(it) }
        }

    }

    private fun loadDatosCuenta(cuenta: CuentaVO){
        if (!cuenta.alias.isNullOrBlank()){
            nombreCuenta.visibility = View.VISIBLE
            inicialesOrigen.visibility = View.VISIBLE
            // Aliases that are only digits and dashes, such as "1234-5678", are shown as the
            // account type instead.
            if(isNumeric(cuenta.alias)){
                inicialesOrigen.text = getAliasInitials(cuenta.tipo)
                nombreCuenta.text = cuenta.tipo
            }else{
                inicialesOrigen.text = getAliasInitials(cuenta.alias)
                nombreCuenta.text = cuenta.alias
            }
            carpetaOrigen.visibility = View.GONE
        }else{
            nombreCuenta.visibility = View.GONE
            // INVISIBLE keeps the initials' space in the layout, while the name is removed with
            // GONE and the folder icon takes its place.
            inicialesOrigen.visibility = View.INVISIBLE
            carpetaOrigen.visibility = View.VISIBLE
        }
        traspasoOrigenTitle.text = IbanUtils.formatIban(cuenta.iban)
        // Balance and currency are joined with no separator, so "100,00" and "€" become "100,00€".
        traspasoOrigenSaldo.text = cuenta.saldoDisponible+cuenta.moneda
    }

    private fun loadCuentas(){
        val cuentasForUse = Vector<CuentaVO>()
        for(cuentaOrigen in cuentas){
            if (cuentaOrigen.visible &&
                 cuentaOrigen.isDestinoPrestamo()) {
                    cuentasForUse.add(cuentaOrigen)
            }
        }
        // The vector is emptied and refilled rather than reassigned, so the cloned instance is
        // kept.
        cuentas.clear()
        cuentas.addAll(cuentasForUse)
    }

    private fun primeraCuentaValida(): CuentaVO? {
        // loadCuentas already kept only loan destinations, so this returns the first remaining
        // account, or null when the list is empty.
        return cuentas.firstOrNull { it.isDestinoPrestamo() }
    }

    //se busca la cuenta por el iban o por el numero de cuenta
    fun getCuenta(numeroCuenta: String): CuentaVO? {
        // Compares case-insensitively against both the account number and the IBAN, and the first
        // match wins.
        for (cuenta in cuentas) {
            if (
                cuenta.numeroCuenta.equals(numeroCuenta, true) ||
                cuenta.iban.equals(numeroCuenta, true)
            ) {
                return cuenta
            }

        }
        return null
    }

    interface SeleccionCuentaZalbeTecListener {
        fun OnSeleccionCuentaClickListener(iban: String)
        fun getCuentaSeleccionada(): String?
    }

    /**
     * Trims, splits on whitespace and takes the first letters of the first two words: "Cuenta
     * Nomina Extra" gives "CN", " ahorro " gives "a", and null or a blank string gives "".
     */
    fun getAliasInitials(alias: String?): String {
        return if (alias == null) "" else {
            val words = alias.trim { it <= ' ' }.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (words.isEmpty()) "" else if (words.size == 1) if (words[0].isNotEmpty()) words[0].substring(0, 1) else "" else words[0].substring(0, 1) + words[1].substring(0, 1)
        }
    }

    /**
     * Dashes are stripped before parsing as a double, so "12-34" is true and "abc" is false.
     */
    fun isNumeric(str: String): Boolean {
        val newStr = str.replace("-", "")
        return try {
            newStr.toDouble()
            true
        } catch (e: NumberFormatException) {
            false
        }
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            // A host that does not implement the listener fails at attach time with a message
            // naming it.
            listener = activity as SeleccionCuentaZalbeTecListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity tiene que implementar SeleccionCuentaZalbeTecListener")
        }
    }

}
