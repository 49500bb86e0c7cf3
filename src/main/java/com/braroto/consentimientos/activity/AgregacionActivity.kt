/*
 * Screen that shows the list of third-party applications kept by ThirdPartyAppsHolder's provider.
 * On every resume it reads the provider's cached response. If there is none, it sends a query with
 * empty parameters, caches the reply back in the provider and then draws it. Drawing switches
 * among three containers: the list (cl_datos), the empty view (cl_sin_datos) and the error view
 * (cl_error). Leaving through the Up button or back releases the adapter, if one was created, and
 * finishes the activity.
 */
package com.braroto.consentimientos.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import activa.model.ModelAction
import app.callback.RequestListener
import app.terceros.model.AplicacionesDeTercerosConsultaModelAction
import com.braroto.consentimientos.adapter.AgregacionAdapter
import app.agregacion.view.RevokeAccessListener
import app.vo.ThirdPartyApplicationsResponseVO
import app.vo.ThirdPartyApplicationsRequestVO
import com.elroro.CoreFacade
import com.elroro.screen.activity.base.BaseActivity
import com.elroro.utils.UiUtils
import java.util.Hashtable
import thirdparty.apps.ThirdPartyAppsHolder
import thirdparty.apps.R

class AgregacionActivity : BaseActivity() {
	lateinit var adapter: AgregacionAdapter
	private var datosAplicaciones: ThirdPartyApplicationsResponseVO? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.activity_agregacion)

		val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
		setSupportActionBar(toolbar)
		val titulo =  getString(R.string.titulo_gestion_apps_terceros)
		configureCustomActionBar(titulo)

		UiUtils.setLightStatusBar(this, Color.WHITE)

	}

	override fun onResume() {
		super.onResume()
		CoreFacade.registerEvent("ScrConsultaAplicaciones")
		val manager = ThirdPartyAppsHolder.getProvider()
		// Reading the cache on every resume means that returning to this screen reuses the
		// provider's data and sends no new request.
		datosAplicaciones = manager.getAplicacionesDeTerceros()
		getData()

		val info = findViewById<TextView>(R.id.tv_info_sin_apps)
		// The click listener is set again on each resume and replaces the previous one.
		info.setOnClickListener { infoNavigate() }
	}

	/**
	 * Método que gestiona la navegación al enlace de información de aplicaciones
	 */
	fun infoNavigate(){
		startActivity(Intent(
			Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_info_aplicaciones_de_terceros))
		))
	}

	fun getData(){
		// Only a null response triggers a request. A cached response with an empty list still goes
		// to paintData, which shows the empty view.
		if(datosAplicaciones == null){
			loadData()
		} else {
			paintData()
		}
	}

	fun loadData(){
		onLoadingStarted()
		val requestVO = ThirdPartyApplicationsRequestVO(Hashtable<String, Any>())
		val aplicacionesDeTercerosConsultaModelAction = AplicacionesDeTercerosConsultaModelAction(requestVO, object : RequestListener {
			override fun send(urlServer: String?, operationId: String?, params: Hashtable<*, *>?, screenAction: ModelAction.ScreenAction?) {
				// Both callbacks touch views, so their work is posted to the UI thread.
				runOnUiThread{
					onReload()
					// The error screen is shown only when checkTimeout reports that the request
					// has ended.
					val hasEnded: Boolean = CoreFacade.checkTimeout(this@AgregacionActivity, screenAction)
					if (hasEnded) {
						showErrorConsulta()
					}
				}
			}

			override fun onResponse(obj: Any?) {
				runOnUiThread{
					onReload()
					// If obj is null or of another type, the cast throws.
					datosAplicaciones = obj as ThirdPartyApplicationsResponseVO
					val manager = ThirdPartyAppsHolder.getProvider()
					// Storing the response in the provider lets the next onResume skip the
					// request.
					manager.setAplicacionesDeTerceros(datosAplicaciones)
					paintData()
				}
			}
		})
		aplicacionesDeTercerosConsultaModelAction.onStart()
	}

	fun paintData(){
		// The !! assumes a non-null response and list, which getData ensures for the response. For
		// example, a size of 3 shows the list and a size of 0 shows the empty view.
		if(datosAplicaciones?.aplicaciones?.size!! > 0){
			val scrollView  = findViewById<ScrollView>(R.id.cl_sin_datos)
			scrollView.visibility = View.GONE

			val constraintLayout = findViewById<ConstraintLayout>(R.id.cl_datos)
			constraintLayout.visibility = View.VISIBLE

			val recyclerView = findViewById<RecyclerView>(R.id.rv_listado)
			recyclerView.layoutManager = LinearLayoutManager(this)
			// The listener overrides nothing.
			val listener =
				object : RevokeAccessListener {
				}

			// A new adapter is built each time paintData runs, which can happen on every resume.
			adapter = AgregacionAdapter(this, datosAplicaciones?.aplicaciones!!, listener)
			findViewById<RecyclerView>(R.id.rv_listado).adapter = adapter

			adapter.notifyDataSetChanged()
		} else {
			showEmptyList()
		}
	}

	/**
	 * Método que se encarga de pintar la _view_ para el caso de un listado vacío
	 */
	fun showEmptyList() {

		val scroll = findViewById<ScrollView>(R.id.cl_sin_datos)
		scroll.visibility = View.VISIBLE

		val datos = findViewById<ConstraintLayout>(R.id.cl_datos)
		datos.visibility = View.GONE

		val error = findViewById<ConstraintLayout>(R.id.cl_error)
		error.visibility = View.GONE
	}

	/**
	 * Método que se encarga de pintar la pantalla de error en consulta
	 */
	fun showErrorConsulta() {
		val lineaGastos: ConstraintLayout = findViewById(R.id.cl_datos)
		lineaGastos.visibility = View.GONE

		val scroll = findViewById<ScrollView>(R.id.cl_sin_datos)
		scroll.visibility = View.GONE


		val error = findViewById<ConstraintLayout>(R.id.cl_error)
		error.visibility = View.VISIBLE

		val botonVolver = findViewById<ConstraintLayout>(R.id.botoneraBottom)
		// The bottom container routes to onBackPressed, which releases the adapter and finishes
		// the activity.
		botonVolver.setOnClickListener{ onBackPressed() }
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		if (item.itemId == android.R.id.home) {
			resetAdapterWhenClose()
		}
		// Returns true for every item, so every item counts as handled, but only the home item
		// closes the screen.
		return true

	}

	override fun onBackPressed() {
		super.onBackPressed()
		resetAdapterWhenClose()
	}

	private fun resetAdapterWhenClose() {
		// The adapter exists only after a non-empty list has been painted, so it is released only
		// if it was initialized.
		if (this::adapter.isInitialized) { adapter.release() }
		finish()
	}

	/**
	 * Personalización del toolbar o ActionBar
	 * @param titulo String para representar el título
	 */
	fun configureCustomActionBar(titulo: String) {
		// supportActionBar is available only after the setSupportActionBar call in onCreate, and
		// every call here is null-safe.
		val actionBar = supportActionBar
		actionBar?.show()
		actionBar?.title = titulo
		actionBar?.setDisplayHomeAsUpEnabled(true)
		actionBar?.setDisplayShowHomeEnabled(true)
		actionBar?.setHomeButtonEnabled(true)
	}

}
