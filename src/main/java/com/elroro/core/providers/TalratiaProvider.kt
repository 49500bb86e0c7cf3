/*
 * Declares three risk checks, for a session, a login or a transaction operation named by process;
 * each may return null instead of a RiskAssessment.
 */
package com.elroro.core.providers

import risk.RiskAssessment

/** Risk scoring of the operations a command starts. */
interface TalratiaProvider {
    fun calculateSessionOperationRisk(process: String, talratiaEnabled: Boolean = true): RiskAssessment?
    fun calculateLoginOperationRisk(process: String, talratiaEnabled: Boolean): RiskAssessment?
    fun calculateTransactionOperationRisk(process: String, amount: String?, target: String?, currencyCode: String?): RiskAssessment?
}
