package com.teldelix.widgets.components.pinKeyboard.keyboard

/** Width of the keyboard's keys container. */
enum class KeyboardLayoutWidth { MATCH_PARENT, CONTAINED }

/** How the keyboard's delete key shows: an icon or a text. */
enum class PinDeleteButtonStyle { ICON, TEXT }
