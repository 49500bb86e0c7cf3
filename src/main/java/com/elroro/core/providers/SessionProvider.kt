package com.elroro.core.providers

/** The user's session state. */
interface SessionProvider {
    fun isSessionExpired(): Boolean
    fun isLogged(): Boolean
    fun isProvisioned(): Boolean
}
