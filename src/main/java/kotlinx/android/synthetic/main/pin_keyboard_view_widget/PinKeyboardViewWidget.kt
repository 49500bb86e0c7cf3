package kotlinx.android.synthetic.main.pin_keyboard_view_widget.view

import android.view.View
import android.widget.Space
import com.teldelix.widgets.components.pinKeyboard.keyboard.PinKeyboardView
import es.caixagalicia.activamovil.R

// Views of layout pin_keyboard_view_widget, looked up under a View that holds it.
val View.pinKeyboard: PinKeyboardView get() = findViewById(R.id.pinKeyboard)
val View.pinTopSpace: Space get() = findViewById(R.id.pinTopSpace)
