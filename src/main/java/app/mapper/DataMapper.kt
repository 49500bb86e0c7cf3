/*
 * Builds the transfer object for a reinforcement selection by combining the domain model with a
 * device id.
 */
package app.mapper

import com.alnezo.data.remote.dto.ReinforcementSelectionDTO
import app.permissions.model.ReinforcementSelection

class DataMapper {
    companion object {
        /**
         * String templates turn both fields into text, so a null value would become the text
         * "null".
         */
        fun transform(input: ReinforcementSelection, deviceId: String): ReinforcementSelectionDTO {
            return ReinforcementSelectionDTO(
                result = "${input.zensaBexAction}",
                permission = "${input.permission}",
                deviceId = deviceId,
            )
        }
    }
}
