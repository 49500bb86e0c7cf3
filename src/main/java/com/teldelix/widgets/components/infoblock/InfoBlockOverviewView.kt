/*
 * Builds a compound view that inflates its own layout and shows two text values beside a
 * progress-circle chart, with starting values read from XML attributes. Each property setter
 * pushes its new value straight into the matching child view, so changes made after construction
 * show at once. The child views are looked up lazily, so no setter may run before the layout is
 * inflated in init.
 */
package com.teldelix.widgets.components.infoblock


import es.caixagalicia.activamovil.R
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.teldelix.widgets.components.charts.ProgressCircleChartView
import com.teldelix.widgets.utils.withStyledAttributes

class InfoBlockOverviewView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Resolved on first access, which must follow inflation, or findViewById finds no child.
     */
    private val spentText by lazy { findViewById<TextView>(R.id.infoBlockOverviewSpentText) }
    private val availableText by lazy { findViewById<TextView>(R.id.infoBlockOverviewAvailableText) }
    private val chart by lazy { findViewById<ProgressCircleChartView>(R.id.infoBlockOverviewChart) }

    var spent = ""
        set(value) {
            field = value
            spentText.text = value
        }

    var available = ""
        set(value) {
            field = value
            availableText.text = value
        }

    var graphPercentage: Float = 0f
        set(value) {
            field = value
            chart.setProgress(value)
        }

    /**
     * Null means no colour was given, so the setter skips the chart call and the chart keeps its
     * current colour.
     */
    var fgChartColor: Int? = null
        set(value) {
            field = value
            value?.let { chart.setFgColor(it) }
        }

    var bgChartColor: Int? = null
        set(value) {
            field = value
            value?.let { chart.setBgColor(it) }
        }

    init {
        inflate(context, R.layout.info_block_overview_view, this as ViewGroup)
        // Without attributes the properties keep their defaults (empty texts, 0f progress, null
        // colours), so configureChart only sets progress 0.
        if (attrs != null) {
            context.withStyledAttributes(attrs, R.styleable.InfoBlockOverviewView) {
                spent = getString(R.styleable.InfoBlockOverviewView_InfoBlockOverviewView_spent) ?: ""
                available = getString(R.styleable.InfoBlockOverviewView_InfoBlockOverviewView_available) ?: ""
                graphPercentage = getFloat(
                    R.styleable.InfoBlockOverviewView_InfoBlockOverviewView_graphPercentage, 0f
                )
                // A missing attribute falls back to a resource colour, so colours read from XML
                // are never null.
                fgChartColor = getColor(
                    R.styleable.InfoBlockOverviewView_InfoBlockOverviewView_chart_fgColor,
                    ContextCompat.getColor(context, R.color.braroto_green)
                )
                bgChartColor = getColor(
                    R.styleable.InfoBlockOverviewView_InfoBlockOverviewView_chart_bgColor,
                    ContextCompat.getColor(context, R.color.bg_chart)
                )
            }
        }
        // When attributes were given, the setters have already pushed these values, so this
        // applies them a second time.
        configureChart()
    }

    private fun configureChart() {
        chart.setProgress(graphPercentage)
        bgChartColor?.let {
            chart.setBgColor(it)
        }
        fgChartColor?.let {
            chart.setFgColor(it)
        }
    }
}
