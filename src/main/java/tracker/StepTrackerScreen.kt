package tracker

/**
 * Which step of an upload flow is being tracked: the default step or the upload step.
 */
class StepTrackerScreen {
    private var selectedIndex = DEFAULT_STEP

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

    fun getSelectedIndex(): Int = selectedIndex

    companion object {
        const val DEFAULT_STEP = 0
        const val STEP_UPLOAD = 1
    }
}
