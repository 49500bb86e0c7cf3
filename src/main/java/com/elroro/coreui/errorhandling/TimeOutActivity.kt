/*
 * Time-out screen where both the continue button and the back key clear the cached session and
 * hand off to the navigation provider's provision flow.
 */
package com.elroro.coreui.errorhandling

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.elroro.CoreProviders
import com.elroro.R
import com.elroro.coreui.base.BaseActivity

class TimeOutActivity : BaseActivity() {
    override var hasActionBar: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_timeout)

        // Only the label of btFlatButton is set here, and the click listener goes on btnContinue.
        findViewById<Button>(R.id.btFlatButton).text = getString(R.string.timeout_button)
        findViewById<View>(R.id.btnContinue).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                processTimeOut()
            }
        })
    }

    private fun processTimeOut() {
        CoreProviders.getCacheProvider().clearCacheSession()
        CoreProviders.getNavigationProvider().provision(this)
    }
    /**
     * super is not called, so back never just closes this screen.
     */
    override fun onBackPressed() {
        processTimeOut()
    }
    /**
     * Empty override, so BaseActivity's session check does nothing on this screen.
     */
    override fun checkSession() {}
}
