/*
 * Shows the open banking settings screen with three entries. onCreate sets the layout, installs
 * the toolbar as the action bar and gives it a title, then wires each entry. Aggregation runs
 * AgregacionActivyAction, beneficiaries opens BeneficiariesActivity, and frequent opens
 * ValneLinActivity. The toolbar's up button closes the screen.
 */
package es.allatro.bancamovil.info

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.rentazo.BeneficiariesActivity
import com.elroro.screen.activity.base.LangSupportAppCompatActivity
import com.garlavo.ValneLinActivity
import es.caixagalicia.activamovil.R
import app.agregacion.action.AgregacionActivyAction
import kotlinx.android.synthetic.main.settings_openbanking_expand.*

class OpenBankingSettingExpandActivity : LangSupportAppCompatActivity() {

    override fun onCreate( savedInstanceState:Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_openbanking_expand)

        // toolbar
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        // This must run before configureCustomActionBar, which does nothing while supportActionBar
        // is still null.
        setSupportActionBar(toolbar)
        val title = getString(R.string.messages_SettingsOpenBanking)
        configureCustomActionBar(title)

        // definicion de las opciones de la vista
        ajustesAgregacion.setOnClickListener {
            AgregacionActivyAction(this).execute()

        }
        ajustesBeneficiarios.setOnClickListener {

            val beneficiariesIntent = Intent(this@OpenBankingSettingExpandActivity, BeneficiariesActivity::class.java)
            // With FLAG_ACTIVITY_CLEAR_TOP, if the target activity is already in the task, the
            // activities above it are closed instead of a new copy being stacked on top.
            beneficiariesIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(beneficiariesIntent)
        }
        ajustesFrecuentes.setOnClickListener {
            val frequentIntent = Intent(this@OpenBankingSettingExpandActivity, ValneLinActivity::class.java)
            frequentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(frequentIntent)
        }


    }


    override fun onOptionsItemSelected(item: MenuItem):Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        // This returns true for every item, so any menu item counts as handled, not only home.
        return true
    }

    fun configureCustomActionBar(titulo: String) {
        // When there is no action bar, the whole block is skipped, and the title and up button
        // stay unset.
        if (supportActionBar != null) {
            supportActionBar!!.show()
            supportActionBar!!.title = titulo
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
            supportActionBar!!.setHomeButtonEnabled(true)
        }
    }
}
