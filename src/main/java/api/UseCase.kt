/*
 * Runs run(params) on the IO dispatcher, then hands its Result to a callback on the Main
 * dispatcher.
 */
package api

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

abstract class UseCase<out Type : Any, in Params> {

    suspend abstract fun run(params: Params): Result<Type>

    operator fun invoke(params: Params, onResult: (Result<Type>) -> Unit = {}) {
        val job = GlobalScope.async(Dispatchers.IO) { run(params) }
        // Await suspends rather than blocks Main, and the default onResult discards the Result.
        GlobalScope.launch(Dispatchers.Main) { onResult(job.await()) }
    }

    class None()
}
