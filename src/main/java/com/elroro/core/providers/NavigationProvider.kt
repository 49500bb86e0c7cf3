package com.elroro.core.providers

import android.app.Activity

/** The app screens the core modules send the user to (intent flags as given). */
interface NavigationProvider {
    fun login(activity: Activity, flags: List<Int> = emptyList())
    fun overview(activity: Activity, flags: List<Int> = emptyList())
    fun timeOut(activity: Activity)
    fun provision(activity: Activity)
    fun addFavorite(activity: Activity, info: Any)
}
