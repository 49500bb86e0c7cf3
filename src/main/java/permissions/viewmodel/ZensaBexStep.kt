package permissions.viewmodel

/**
 * The steps of the fingerprint login setup. Steps flagged keepInBackStack leave the previous
 * screen on the back stack.
 */
sealed class ZensaBexStep(val keepInBackStack: Boolean = false) {
    /** The introduction; mode tells whether the device is ready to read a fingerprint now. */
    class Setup(val mode: Boolean) : ZensaBexStep()
    object Config : ZensaBexStep(true)
    object Fingerprint : ZensaBexStep(true)
    object Confirm : ZensaBexStep(true)
    object Final : ZensaBexStep()
    object NotConfigured : ZensaBexStep()
    object Address : ZensaBexStep(true)
    object Cancel : ZensaBexStep(true)
    object Finish : ZensaBexStep()
}
