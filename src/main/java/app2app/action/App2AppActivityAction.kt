/*
 * Builds an App2AppInfoVO from the raw data table, logs its fields, and opens App2AppActivity with
 * that object attached as a serializable extra. Any reader of the extra must use the key
 * TOKENPSD2VO.
 */
package app2app.action

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.log.DebugLog
import com.braroto.app2app.activity.App2AppActivity
import app2app.vo.App2AppInfoScope
import app2app.vo.App2AppInfoVO
import com.elroro.actions.ActivityAction
import java.util.ArrayList
import java.util.Hashtable

internal class App2AppActivityAction(context: Context,
                                     val data: Hashtable<String, Any>) : ActivityAction(context) {

    override fun execute() {
        // Missing or wrongly typed fields do not stop the launch, because the value object fills
        // them with empty strings.
        val appInfo = App2AppInfoVO(data)
        // Log.
        DebugLog.debugWithTag("APP2APP", "Name -> ${appInfo.appName} | Description -> ${appInfo.appDescription} | " +
                "Developer -> ${appInfo.appDeveloper} | Scopes -> ${getScopes(appInfo.appScopes)}")
        logExecution("App2AppActivityAction")
        // Create Bundle.
        val bundle = Bundle()
        bundle.putSerializable("TOKENPSD2VO", appInfo)
        // Create Intent.
        val intent = Intent(context, App2AppActivity::class.java)
        intent.putExtras(bundle)
        context.startActivity(intent)
    }

    /**
     * Joins scopes as bracketed id-description pairs with no separator between them, so two scopes
     * give "[ a - x ][ b - y ]" and an empty list gives an empty string.
     */
    private fun getScopes(scopes: ArrayList<App2AppInfoScope>): String {
        var result = ""
        scopes.forEach {
            result += "[ ${it.id} - ${it.description} ]"
        }
        return result
    }
}
