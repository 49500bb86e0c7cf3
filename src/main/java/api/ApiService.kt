/*
 * Turns the callback-driven ModelAction command into a suspend call that returns a Result.
 * runEndpoint stores the command name and the pending continuation, then onStart builds the
 * request, flattens it into command params and starts the command. The onResult and navigate
 * overrides each log an analytics event and resume the stored continuation, with a parsed
 * Response2 or an Error. If the request yields no data, onStart resumes with an Error straight
 * away.
 */
package api

import activa.model.ModelAction
import app.analytics.AnalyticsParams
import com.braroto.abancanetwork.utils.NetworkHolder
import com.elroro.coreui.base.BaseError
import com.elroro.coreutils.extensions.extractPopup
import com.squareup.moshi.Moshi
import json.ApiAdapterFactory
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import maps.convert
import java.util.Hashtable

open class ApiService<T : Any>(private val request: ApiRequest<Any>?, private val responseType: Class<T>) :
    ModelAction() {

    /**
     * Set only by runEndpoint, so onStart and the result callbacks have nothing to resume unless
     * runEndpoint ran first.
     */
    private var continuation: Continuation<Result<T>>? = null

    /**
     * The endpoint name also names the analytics event, so endpoint "Login" is logged as
     * "CmdLogin".
     */
    suspend fun runEndpoint(endpointName: String): Result<T> {
        return suspendCoroutine {
            this.commandName = endpointName
            this.continuation = it
            onStart()
        }
    }

    override fun onStart() {
        val requestData = request?.execute()
        if (requestData == null) {
            // Nothing to send: end the pending call with an Error carrying EXIT_ACTION.
            continuation?.let {
                continuation = null
                it.resume(Result.Error(error = BaseError(action = ModelAction.ScreenAction.EXIT_ACTION)))
            }
            return
        }
        requestData.let {
            // Params are added between prepareCommand and startCommand, so they are in place
            // before the command starts.
            super.prepareCommand()
            toSerializable(it)
            super.startCommand()
        }
    }

    /**
     * Writes the request to JSON and reads it back as a map, so each top-level field becomes one
     * param; values that are not String, Int, Map or ArrayList are not added.
     */
    fun toSerializable(requestData: Any) {
        val moshi = Moshi.Builder()
            .add(ApiAdapterFactory())
            .build()

        val jsonAdapter = moshi.adapter<Any>(requestData::class.java)
        val json = jsonAdapter.toJson(requestData)

        (moshi.adapter<Map<String, Any>>(Map::class.java).fromJson(json))?.forEach {
            // A non-String key becomes null and is still passed to putParam.
            val key = (it.key as? String)
            val value = it.value

            when (value) {
                is String -> super.putParam(key, value)
                is Int -> super.putParam(key, value)
                is Map<*, *> -> super.putParam(key, convertToHashtable(value))
                is ArrayList<*> -> super.putParam(key, value)
            }
        }
    }

    /**
     * Every key is cast to String, so a map with any other key type throws during the copy.
     */
    private fun convertToHashtable(map: Map<*, *>): Hashtable<String, Any> {
        val hashtable = Hashtable<String, Any>()
        map.forEach {
            (hashtable as MutableMap<String, Any?>).put(it.key as String, it.value)
        }
        return hashtable
    }

    override fun onResult(result: Hashtable<String, Any>?) {
        val moshi = Moshi.Builder()
            .add(ApiAdapterFactory())
            .build()

        val jsonAdapter = moshi.adapter(Map::class.java)
        // The result table is converted, written to JSON and then parsed again as responseType.
        val json = jsonAdapter.toJson(result?.convert())

        // If parsing gives null, the caller gets an Error with EXIT_ACTION.
        val data = moshi.adapter<T>(responseType).fromJson(json)?.let { Result.Response2(it) }
            ?: Result.Error(error = BaseError(action = ModelAction.ScreenAction.EXIT_ACTION))

        NetworkHolder.getNetworkIntegration().registrarEventoFlurry(
            "Cmd" + commandName,
            AnalyticsParams.buildResultParams(true)
        )

        continuation?.resume(data)
    }

    override fun navigate(screenResult: Hashtable<String, Any>, action: ModelAction.ScreenAction) {
        // A popup is requested for every action except EXIT_ACTION.
        val showPopup = (action != ModelAction.ScreenAction.EXIT_ACTION)
        val error = BaseError(
            action = action,
            popup = extractPopup(screenResult, showPopup),
            data = screenResult
        )

        NetworkHolder.getNetworkIntegration().registrarEventoFlurry(
            "Cmd" + commandName,
            AnalyticsParams.buildResultParams(false)
        )

        continuation?.resume(Result.Error(error))
    }
}
