package toolbar

import androidx.appcompat.app.AppCompatActivity

/** How a screen's action bar stands above its content: the elevation in dp. */
class ToolbarConfig(val elevation: Int)

fun AppCompatActivity.setToolbarConfig(config: ToolbarConfig) {
    supportActionBar?.elevation = config.elevation * resources.displayMetrics.density
}
