package com.elroro.core.models

import java.io.Serializable

/**
 * What an operation's success screen and its detail dialog show; travels in the fragment's
 * arguments. Empty beneficiary, email or phone leave their rows out.
 */
data class OperationSuccessModel(
    val amount: Long?,
    val sourceInfo: SourceInfo,
    val destination: String,
    val concept: String,
    val commission: String,
    val beneficiary: String = "",
    val email: String = "",
    val phone: String = "",
    val sendProof: Boolean? = null
) : Serializable {

    data class SourceInfo(val sourceName: String, val currency: String?) : Serializable
}
