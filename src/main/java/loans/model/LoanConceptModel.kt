package loans.model

/**
 * One concept line of a loan detail (description, type and its amount).
 */
class LoanConceptModel(
    val description: String?,
    val type: String?,
    val typePalo: String?,
    val typeFloat: Float?
)
