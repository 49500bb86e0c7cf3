/*
 * Shows an insurance's history as one list in which each year is followed by its months. onCreate
 * reads the insurance id and an optional preloaded detail from the intent extras. onResume either
 * renders that detail or, when it is missing, shows loading and starts a detail request whose
 * listener stores the result and renders it on the UI thread. cargarDatos flattens the
 * year-to-months calendar into a single list and binds it to the RecyclerView with a new adapter.
 */
package com.lanvoto.segurosonoff.historico

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import activa.model.ModelAction
import app.callback.RequestListener
import com.elroro.CoreFacade
import com.elroro.screen.activity.base.BaseActivity
import com.lanvoto.R
import insurance.vo.InsuranceOnOffDetail
import insurance.vo.YearCalendarVO
import java.util.Hashtable
import seguros.onoff.detalle.SegurosOnOffDetalleAction
import seguros.onoff.historico.HistoricoSeguroOnOffAdapter

class SegurosOnOffHistoricoActivity : BaseActivity() {
    /**
     * Used only to request the detail again when none was passed in.
     */
    var nucSeguro: String? = null

    lateinit var adapterH: HistoricoSeguroOnOffAdapter

    /**
     * Once set, either from the intent or by the response, later resumes render from memory
     * without a new request.
     */
    var detalleSeguro: InsuranceOnOffDetail? = null

    /**
     * {@inheritDoc}
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        setContentView(R.layout.activity_historicosegurosonoff)

        nucSeguro = this.intent.extras?.getString(PARAM_NUC_SEGURO)
        // The cast is to a nullable type, so a missing extra leaves null instead of throwing.
        detalleSeguro = intent.extras?.getSerializable(PARAM_DETALLE_SEGURO) as InsuranceOnOffDetail?

        val toolbar = this.findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)

        var tituloActionBar = getString(R.string.titulo_historico_seguro_onoff)
        configureCustomActionBar(tituloActionBar)
    }

    override fun onResume(){
        super.onResume()

        CoreFacade.registerEvent("ScrOnOffConsumos")

        if(detalleSeguro == null){
            //Cargamos los datos del seguro de nuevo
            onLoadingStarted()
            SegurosOnOffDetalleAction(nucSeguro, listener).onStart()
        } else {
            cargarDatos()
        }
    }

    fun configureCustomActionBar(titulo: String) {
        if (supportActionBar != null){
            supportActionBar!!.show()
            supportActionBar!!.setDisplayShowTitleEnabled(true)
            supportActionBar!!.setTitle(titulo)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setHomeButtonEnabled(true)
        }
    }

    /**
     * A getter, so every access builds a new listener object. send closes the screen when
     * CoreFacade reports a timeout; onResponse stores the detail and renders it.
     */
    val listener: RequestListener
        get() = object : RequestListener {

            override fun send(targetUrl: String?, nodeName: String?, params: Hashtable<*, *>?, cmd: ModelAction.ScreenAction?) {
                runOnUiThread {
                    if (CoreFacade.checkTimeout(this@SegurosOnOffHistoricoActivity, cmd)) {
                        onReload()
                        finish()
                    }
                }
            }

            override fun onResponse(data: Any) {
                // Assigned before posting to the UI thread, so cargarDatos reads the new detail; a
                // response of another type throws here.
                detalleSeguro = data as InsuranceOnOffDetail
                runOnUiThread {
                    onReload()
                    cargarDatos()
                }
            }
        }

    fun cargarDatos(){

        var lista = arrayListOf<YearCalendarVO>()

        // Requires a non-null calendar map. Each entry yields a year header and then its months;
        // for example 2023 with two months gives [header 2023, month, month], each month's year
        // set to 2023.
        detalleSeguro?.calendarios!!.forEach { (anho, meses) ->

            lista.add(YearCalendarVO(anho, YearCalendarVO.ANHO))

            meses.forEach { it.year = anho
                lista.add(it) }
            }

        // A new adapter on every call, so each resume rebuilds the whole list.
        adapterH = HistoricoSeguroOnOffAdapter(this, lista)

        val view = findViewById<RecyclerView>(R.id.listado)
        view.setHasFixedSize(true)
        view.layoutManager = LinearLayoutManager(this)

        view.adapter = adapterH
    }

    companion object {
        /**
         * Extra keys that callers must use when starting this activity.
         */
        const val PARAM_NUC_SEGURO = "NUC_SEGURO"
        const val PARAM_DETALLE_SEGURO = "DETALLE_SEGURO"
    }


}
