/*
 * Builds the ValneLin use cases by hand, each around its own repository. Every public provide call
 * builds a fresh ValneLinRepository. That repository in turn gets a new remote data source, a
 * cache data source over the cache provider, and a preferences data source over the app
 * preferences, so no repository instance is shared between use cases.
 */
package valnelin.ui

import com.elroro.CoreProviders
import com.elroro.core.providers.CacheProvider
import com.elroro.core.providers.PreferenceProvider
import coreutils.CoreUtils
import melsalin.usecase.AddMelsaLin
import melsalin.usecase.DeleteValneLin
import melsalin.usecase.GetExplanationPreferences
import melsalin.usecase.GetValneLinList
import melsalin.usecase.SetExplanationPreferences
import app.valnelin.remote.RemoteDataSource
import valnelin.cache.CacheDataSource
import com.garlavo.data.DataSource
import valnelin.data.ValneLinRepository
import valnelin.data.PreferencesDataSource

class Injection {

    companion object {

        fun provideGetValneLinList() = GetValneLinList(provideRepository())

        fun provideGetExplanationPreferences() = GetExplanationPreferences(provideRepository())

        fun provideSetExplanationPreferences() = SetExplanationPreferences(provideRepository())

        fun provideAddMelsaLin() = AddMelsaLin(provideRepository())

        fun provideDeleteValneLin() = DeleteValneLin(provideRepository())

        private fun provideRemoteDataSource(): DataSource {
            return RemoteDataSource()
        }

        private fun provideCacheDataSource(): DataSource {
            val cacheProvider: CacheProvider = provideCache()
            return CacheDataSource(cacheProvider)
        }

        private fun providePreferencesDataSource(): DataSource {
            val preferences: PreferenceProvider = providePreferences()
            return PreferencesDataSource(preferences)
        }

        private fun providePreferences(): PreferenceProvider {
            // Read at each call, so the data source gets whatever CoreUtils.preferences holds at
            // that moment.
            return CoreUtils.preferences
        }

        private fun provideCache(): CacheProvider {
            return CoreProviders.getCacheProvider()
        }

        /**
         * All three sources are typed DataSource, so the compiler does not check the argument
         * order remote, cache, preferences; it must match the repository constructor.
         */
        private fun provideRepository(): DataSource {
            return ValneLinRepository(
                    provideRemoteDataSource(),
                    provideCacheDataSource(),
                    providePreferencesDataSource()
            )
        }
    }
}
