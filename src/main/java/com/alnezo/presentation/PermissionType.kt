package com.alnezo.presentation

/** The permissions the reinforcement screen can ask the customer to turn on (sent as its "PERMISSION" extra). */
enum class PermissionType {
    FINGERPRINT,
    NOTIFICATIONS,
    CAMERA,
    LOCATION
}

/** The reinforcement screen and its view model name the same permissions Permission. */
typealias Permission = PermissionType
