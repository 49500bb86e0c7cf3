/*
 * Holds the repository contract that sends a reinforcement choice together with a device id and
 * answers with an untyped Result.
 */
package com.alnezo.domain.contract

import api.Result
import app.permissions.model.ReinforcementSelection

/** The permission module's repository contracts. */
class DomainContract {

    interface SendReinforcementSelectionRepository {
        fun sendSelection(selection: ReinforcementSelection, deviceId: String): Result<Any>
    }
}
