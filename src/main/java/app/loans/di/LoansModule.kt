/*
 * Wires the loans feature for Koin: remote and cache data sources feed the repository, which feeds
 * the detail use case given to the view model; every lookup uses a string qualifier that must
 * match its declaration exactly.
 */
package app.loans.di

import com.elroro.core.providers.CacheProvider
import app.domain.contract.DomainContract
import coreutils.CoreUtils
import com.obberen.data.local.CacheDataSourceLoans
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import loans.remote.RemoteDataSourceLoans
import loans.remote.DataSourceLoans
import com.obberen.data.RepositoryLoansImpl
import loans.usecase.LoadLoanDetailUseCase
import loans.viewmodel.LoansCreditsViewModel

val loansModule: Module = module {
    single<DataSourceLoans>(named("LoansRemoteDataSource")) {
        RemoteDataSourceLoans()
    }

    single<CacheDataSourceLoans>(named("CacheDataSourceLoans")) {
        // Koin resolves at creation time, so the LoansCache declared further down is still found.
        CacheDataSourceLoans(get(named("LoansCache")))
    }

    single<DomainContract.RepositoryLoans>(named("LoansRepository")) {
        RepositoryLoansImpl(
            remoteDataSourceLoans = get(named("LoansRemoteDataSource")),
            cacheDataSourceLoans = get(named("CacheDataSourceLoans"))
        )
    }

    single(named("LoadLoanDetailUseCase")) {
        LoadLoanDetailUseCase(get(named("LoansRepository")))
    }

    // Unlike the singles, each view model owner gets its own instance.
    viewModel {
        LoansCreditsViewModel(
            get(named("LoadLoanDetailUseCase"))
        )
    }

    single<CacheProvider>(named("LoansCache")) {
        // The single keeps the first CoreUtils.cache result for all later lookups.
        CoreUtils.cache
    }
}
