package com.braroto.app2app.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import activa.model.ModelAction
import app.callback.ResponseListener
import app.ui.App2appActivityBinding
import app.ui.App2appItemBinding
import app2app.modelaction.ConfirmarLoginApp2AppModelAction
import app2app.vo.App2AppInfoScope
import app2app.vo.App2AppInfoVO
import com.elroro.CoreFacade
import com.elroro.screen.activity.base.BaseActivity
import java.util.Hashtable

/**
 * Asks the user to let a third-party app sign in with the bank: shows the app and the scopes it
 * asks for; allowing or denying is sent to the bank, and an allowed login opens the URL the bank
 * answers with (back to the app).
 */
class App2AppActivity : BaseActivity() {

    private lateinit var binding: App2appActivityBinding
    private lateinit var info: App2AppInfoVO

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // an app-to-app login keeps no session of the app's own to time out
        setLastActivityCheck(false)
        binding = App2appActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        info = intent.getSerializableExtra(PARAM_APP2APP_INFO) as App2AppInfoVO

        binding.txtHeader.text = info.appName
        binding.txtInicial.text = info.appName.take(1)
        binding.scopesHeader.text = info.appDescription
        binding.scopesRecycler.layoutManager = LinearLayoutManager(this)
        binding.scopesRecycler.adapter = ScopesAdapter(info.appScopes)
        binding.btnAllow.setOnClickListener { confirm(true) }
        binding.btnDeny.setOnClickListener { confirm(false) }
    }

    private fun confirm(accept: Boolean) {
        ConfirmarLoginApp2AppModelAction(accept, info, object : ResponseListener {
            override fun onResponse(response: Any?) {
                runOnUiThread {
                    val url = response as? String
                    if (accept && !url.isNullOrEmpty()) {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    }
                    finish()
                }
            }

            override fun onResponse(response: Hashtable<*, *>?, action: ModelAction.ScreenAction?) {
                runOnUiThread {
                    CoreFacade.checkTimeout(this@App2AppActivity, action)
                    finish()
                }
            }
        }).onStart()
    }

    private class ScopesAdapter(private val scopes: List<App2AppInfoScope>) :
        RecyclerView.Adapter<ScopesAdapter.ScopeHolder>() {

        class ScopeHolder(val binding: App2appItemBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScopeHolder =
            ScopeHolder(App2appItemBinding.inflate(android.view.LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount(): Int = scopes.size

        override fun onBindViewHolder(holder: ScopeHolder, position: Int) {
            holder.binding.txtItem.text = scopes[position].description
            holder.binding.lineaTop.visibility = if (position == 0) View.INVISIBLE else View.VISIBLE
        }
    }

    companion object {
        /** The app2app action puts the app's info under this key. */
        const val PARAM_APP2APP_INFO = "TOKENPSD2VO"
    }
}
