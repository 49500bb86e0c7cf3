/*
 * Builds the beneficiary use cases on demand, each around a BeneficiariesRepository assembled from
 * a remote, a cache-backed and a preferences-backed data source. Callers use only the public
 * companion factories. The private factories compose the graph bottom-up, taking the cache and
 * preference providers from the core objects. Nothing is kept between calls, so every factory call
 * builds a new repository and new data sources around whatever those providers return.
 */
package beneficiaries.wiring

import app.beneficiaries.usecase.AddBeneficiary
import app.beneficiaries.usecase.DeleteBeneficiaries
import app.beneficiaries.usecase.GetBeneficiariesList
import app.beneficiaries.usecase.GetExplanationPreferences
import app.beneficiaries.usecase.SetExplanationPreferences
import beneficiary.remote.RemoteDataSource
import datasource.BeneficiariesRepository
import data.DataSource
import datasource.PreferencesDataSource
import cache.CacheDataSource
import com.elroro.core.providers.CacheProvider
import com.elroro.core.providers.PreferenceProvider
import com.elroro.CoreProviders
import coreutils.CoreUtils

class ServiceLocator {

    companion object {
        fun provideAddBeneficiary(): AddBeneficiary {
            return AddBeneficiary(provideRepository())
        }

        fun provideDeleteBeneficiaries(): DeleteBeneficiaries {
            return DeleteBeneficiaries(provideRepository())
        }

        fun provideGetBeneficiariesList(): GetBeneficiariesList {
            return GetBeneficiariesList(provideRepository())
        }

        fun provideGetExplanationPreferences(): GetExplanationPreferences {
            return GetExplanationPreferences(provideRepository())
        }

        fun provideSetExplanationPreferences(): SetExplanationPreferences {
            return SetExplanationPreferences(provideRepository())
        }

        private fun provideRemoteDataSource(): DataSource {
            return RemoteDataSource()
        }

        private fun provideCacheDataSource(): DataSource {
            return CacheDataSource(provideCache())
        }

        private fun providePreferencesDataSource(): DataSource {
            return PreferencesDataSource(providePreferences())
        }

        private fun providePreferences(): PreferenceProvider {
            return CoreUtils.preferences
        }

        private fun provideCache(): CacheProvider {
            return CoreProviders.getCacheProvider()
        }

        /**
         * Argument order is remote, cache, then preferences. All three are typed as DataSource, so
         * swapping them would still compile.
         */
        private fun provideRepository(): DataSource {
            return BeneficiariesRepository(provideRemoteDataSource(), provideCacheDataSource(), providePreferencesDataSource())
        }
    }
}
