/*
 * Starts Koin for the application. It loads the permission, app and loans modules and binds the
 * given Application as the Android context that those modules can resolve.
 */
package app.di2

import android.app.Application
import app.loans.di.loansModule
import app.di.permissionModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class KoinHelper {
    companion object {
        @JvmStatic
        fun initKoin(application: Application) {
            startKoin {
                modules(listOf(permissionModule, appModule, loansModule))
                androidContext(application)
            }
        }
    }
}
