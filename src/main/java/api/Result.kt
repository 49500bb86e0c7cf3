/*
 * Holds the outcome of an ApiService call: parsed data or an optional error.
 */
package api

import com.elroro.coreui.base.BaseError

sealed class Result<out T : Any> {
    class Response2<T : Any>(val data: T) : Result<T>()
    class Error(val error: BaseError? = null) : Result<Nothing>()
}
