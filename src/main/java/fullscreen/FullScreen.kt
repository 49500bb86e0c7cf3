package fullscreen

import android.app.Activity
import android.view.WindowManager

/** Shows the activity over the status bar (no system bars), as the permission screens are drawn. */
fun Activity.toggleFullScreen() {
    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
}

@JvmName("toggleFullScreenOf")
fun toggleFullScreen(activity: Activity) = activity.toggleFullScreen()
