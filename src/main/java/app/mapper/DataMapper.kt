package app.mapper

import com.alnezo.data.remote.dto.ReinforcementSelectionDTO
import com.alnezo.domain.model.ReinforcementSelection

class DataMapper {
    companion object {
        /**
         * String templates turn both fields into their toString() text, so a null field would be
         * sent as "null".
         */
        fun transform(input: ReinforcementSelection, deviceId: String): ReinforcementSelectionDTO {
            return ReinforcementSelectionDTO(
                selectedOption = "${input.selectedOption}",
                permission = "${input.permission}",
                deviceId = deviceId,
            )
        }
    }
}
