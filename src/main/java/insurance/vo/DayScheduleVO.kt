/*
 * Holds a scheduled day number and its API identifier, built either from a response table or
 * directly.
 */
package insurance.vo

import java.io.Serializable
import java.util.Hashtable

/**
 * VO del dia programado
 */
class DayScheduleVO : Serializable {
    companion object {
        const val DIA = "DIA"
        const val API_ID = "API_ID"
    }

    var day: Int?
    var apiId: String

    constructor(data: Hashtable<String, Any>) {
        // A missing DIA leaves day null, while a non-numeric string throws NumberFormatException.
        day = (data[DIA] as String?)?.toInt()
        apiId = data[API_ID] as String? ?: ""
    }

    constructor(day: Int, apiID: String) {
        this.day = day
        this.apiId = apiID
    }
}
