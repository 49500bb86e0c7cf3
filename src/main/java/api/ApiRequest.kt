package api

/**
 * The request data an ApiService sends: its fields become the command's parameters.
 */
class ApiRequest<out T>(private val requestObj: T) {

    fun execute(): T? = requestObj
}
