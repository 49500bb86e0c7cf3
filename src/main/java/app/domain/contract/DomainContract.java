package app.domain.contract;

import api.Result;

import models.LoanCreditDetailRequest;
import models.LoanDetail;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;

@Metadata(
        bv = {1, 0, 3},
        k = 1,
        d1 = {"\u0000\f\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0003\u0018\u00002\u00020\u0001:\u0001\u0003B\u0005\u00a2\u0006\u0002\u0010\u0002\u0082\u0002\u0004\n\u0002\b\u0019\u00a8\u0006\u0004"},
        d2 = {"Lcom/obberen/domain/DomainContract;", "", "()V", "RepositoryLoans", "prestamos-creditos-android_release"},
        mv = {1, 1, 16}
)
public final class DomainContract {

    @Metadata(
            bv = {1, 0, 3},
            k = 1,
            d1 = {"\u0000\u001c\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0000\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\bf\u0018\u00002\u00020\u0001J\u001f\u0010\u0002\u001a\b\u0012\u0004\u0012\u00020\u00040\u00032\u0006\u0010\u0005\u001a\u00020\u0006H\u00a6@\u00f8\u0001\u0000\u00a2\u0006\u0002\u0010\u0007\u0082\u0002\u0004\n\u0002\b\u0019\u00a8\u0006\b"},
            d2 = {"Lcom/obberen/domain/DomainContract$RepositoryLoans;", "", "loadLoanDetail", "Lcom/elroro/core/Result;", "Lcom/obberen/domain/common/models/LoanDetail;", "loanCreditDetailRequest", "Lcom/obberen/domain/common/models/LoanCreditDetailRequest;", "(Lcom/obberen/domain/common/models/LoanCreditDetailRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", "prestamos-creditos-android_release"},
            mv = {1, 1, 16}
    )
    public interface RepositoryLoans {
        Object loadLoanDetail(LoanCreditDetailRequest loanCreditDetailRequest, 
                Continuation<? super Result<LoanDetail>> continuation);
    }
}
