package loans.model

/**
 * Kind of product a detail is asked for; value is the TIPO sent with the request. Products typed
 * "CRTO" (credit accounts) are credits, every other loan product is a loan.
 */
enum class LoanType(val value: String) {
    TypeLoan("PRESTAMO"),
    TypeCredit("CREDITO");

    companion object {
        @JvmStatic
        fun of(productType: String?): LoanType = if (productType == "CRTO") TypeCredit else TypeLoan
    }
}
