package com.teldelix.widgets.components.pinKeyboard.pinContainer

/** How a PIN slot is drawn: plain text, or on the theme's keyboard background. */
enum class PinElementStyleView { TEXT, BACKGROUND }
