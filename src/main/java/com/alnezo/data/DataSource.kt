package com.alnezo.data

import api.Result
import app.permissions.model.ReinforcementSelection

/** Where the permission module sends a reinforcement choice (the bank's server). */
interface DataSource {
    fun sendSelection(selection: ReinforcementSelection, deviceId: String): Result<String>
}
