package coreutils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.elroro.CoreFacade

/**
 * Shows alerts from code that holds no screen (view models whose view is gone): the dialog opens
 * on the activity in front; before any activity has been seen it falls back to a toast.
 */
object AlertManager {

    private var resumed: Activity? = null

    init {
        (CoreFacade.getApplicationContext2().applicationContext as Application)
            .registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityResumed(activity: Activity) { resumed = activity }
                override fun onActivityPaused(activity: Activity) { if (resumed === activity) resumed = null }
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
                override fun onActivityStarted(activity: Activity) {}
                override fun onActivityStopped(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                override fun onActivityDestroyed(activity: Activity) {}
            })
    }

    fun showDialogAlert(@StringRes title: Int, @StringRes message: Int) {
        val activity = resumed
        if (activity != null && !activity.isFinishing) {
            AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        } else {
            val context = CoreFacade.getApplicationContext2()
            Toast.makeText(context, context.getString(message), Toast.LENGTH_LONG).show()
        }
    }
}
