package loans.transform

import com.obberen.data.remote.dto.CreditDetailDTO
import com.obberen.data.remote.dto.LoanDetailDTO
import com.obberen.data.remote.dto.LoanRequestDTO
import models.CreditDetail
import models.LoanConceptModel
import models.LoanCreditDetailRequest
import models.LoanDetail
import models.LoanDetail2

/**
 * A null b() gives a null second field rather than failing.
 */
fun LoanCreditDetailRequest.toRequestDto(): LoanRequestDTO =
    LoanRequestDTO(a(), b()?.value)

/**
 * Arguments are positional, so their order must match the LoanDetail2 constructor. Swapping two of
 * the same type still compiles but assigns the wrong values.
 */
fun LoanDetailDTO.toDomain(): LoanDetail = LoanDetail().apply {
    a(
        LoanDetail2(
            a().map {
                // Each element of a() becomes one LoanConceptModel, so an empty list gives an
                // empty list.
                LoanConceptModel(it.a(), it.b(), it.c(), it.d())
            },
            b(),
            c(),
            d(),
            e(),
            f(),
            g(),
            h(),
            i(),
            j(),
            k(),
            l(),
            m(),
            n(),
            o(),
            p(),
            q(),
            r(),
            s(),
            t(),
            u(),
            v(),
            w(),
            x(),
            y(),
            z(),
            A(),
            B(),
            C(),
            D(),
            E(),
            F(),
            G(),
            H(),
            I(),
            J(),
            K(),
            L()
        ).also {
            // These three calls run on the built object before it is passed to a(). Their return
            // values are discarded.
            it.a()
            it.b()
            it.c()
        }
    )
}

/**
 * Arguments are positional here too, so their order must follow the CreditDetail constructor.
 */
fun CreditDetailDTO.toDomain(): LoanDetail = LoanDetail().apply {
    a(
        CreditDetail(
            a(),
            b(),
            c(),
            d(),
            e(),
            f(),
            g(),
            h(),
            i(),
            j(),
            k(),
            l(),
            m(),
            n(),
            o(),
            p(),
            q(),
            r(),
            s(),
            t(),
            u(),
            v(),
            w(),
            x(),
            y(),
            z(),
            A(),
            B(),
            C(),
            D()
        )
    )
}
