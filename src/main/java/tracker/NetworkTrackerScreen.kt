package tracker

import java.util.concurrent.TimeUnit

/**
 * Time limits of an upload flow's requests, in milliseconds; 0 leaves the client's default.
 */
class NetworkTrackerScreen {
    var connectTimeoutMillis = 0L
        private set
    var readTimeoutMillis = 0L
        private set
    var writeTimeoutMillis = 0L
        private set

    fun connectTimeoutMillis(value: Long, unit: TimeUnit) {
        connectTimeoutMillis = unit.toMillis(value)
    }

    fun readTimeoutMillis(value: Long, unit: TimeUnit) {
        readTimeoutMillis = unit.toMillis(value)
    }

    fun writeTimeoutMillis(value: Long, unit: TimeUnit) {
        writeTimeoutMillis = unit.toMillis(value)
    }
}
