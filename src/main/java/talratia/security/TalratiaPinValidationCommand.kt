/*
 * Runs a risk check for a named command and reports a session id to the listener. It reports null
 * instead when the wrapper is not initialized or the wait for the permit is interrupted. execute
 * takes the single semaphore permit and starts the check on a new thread, whose callback releases
 * the permit. It then waits on the calling thread for up to one second before reporting the id.
 */
package talratia.security

import app.tas.model.TalratiaWrapper
import app.talratia.event.TalratiaEvaluationEvent
import risk.TrusteerCallback
import app.pinpoint.PinpointListener
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

class TalratiaPinValidationCommand(val listener: PinpointListener) {

    /**
     * The one permit is held from before the check starts until the callback's onResult or
     * onNavigate gives it back.
     */
    val semaforo: Semaphore = Semaphore(1)

    fun execute(commandName:String) {
        val wrapper = TalratiaWrapper.getInstance()
        if(wrapper.isInitialized){
            val uuid = wrapper.generateSessionId()
            val thread = TalratiaCommandThread(semaforo, uuid)

            try {
                // If an earlier call's check still holds the permit, this blocks until that
                // check's callback frees it.
                semaforo.acquire()
            } catch (e: InterruptedException) {
                e.printStackTrace()
                Thread.currentThread().interrupt()
                listener.onEvent(null)
                return
            }

            val callback = object : TrusteerCallback {
                override fun onResult() {
                    semaforo.release()
                }

                override fun onNavigate() {
                    semaforo.release()
                }
            }

            val runnable = object : Runnable{
                override fun run() {
                    val taskKey = TalratiaWrapper.getInstance().checkLoginRisk(commandName)
                    TalratiaEvaluationEvent(taskKey, uuid, callback).onStart()
                }

            }
            Thread(runnable).start()
            // run is called directly rather than start, so the timed wait and the listener call
            // happen on the calling thread, and execute returns only after them.
            thread.run()
        } else {
            listener.onEvent(null)
        }
    }

    /**
     * Thread que se encarga de esperar el resultado de la evaluación de riesgo
     */
    inner class TalratiaCommandThread(private val semaforo: Semaphore, private val uuid:String) : Thread() {
        override fun run() {
            try {
                // A permit taken here is given back at once. The session id is reported after success,
                // after error, or after the one-second timeout alike.
                if (semaforo.tryAcquire(1000,   TimeUnit.MILLISECONDS)) {
                    semaforo.release()
                }
                listener.onEvent(uuid)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
    }
}
