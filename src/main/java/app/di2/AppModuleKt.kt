/*
 * Registers the Android-context instance from PermisosProviderImpl.getInstance as the single
 * PermissionRepository that Koin supplies.
 */
package app.di2

import es.allatro.bancamovil.moduleintegration.PermisosProviderImpl
import app.permissions.repository.PermissionRepository
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val appModule = module {
    single<PermissionRepository> {
        PermisosProviderImpl.getInstance(androidContext())
    }
}
