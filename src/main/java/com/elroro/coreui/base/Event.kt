package com.elroro.coreui.base

/**
 * A value sent once through a LiveData: content can be read any time, getContentIfNotHandled
 * gives it only the first time.
 */
open class Event<out T>(val content: T) {

    var hasBeenHandled = false
        private set

    fun getContentIfNotHandled(): T? =
        if (hasBeenHandled) null else {
            hasBeenHandled = true
            content
        }
}
