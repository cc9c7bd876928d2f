// Stand-in for part of the bytebeats compose-charts library, which no registry here serves:
// the bars that a BarChart draws.
package me.bytebeats.views.charts.bar

import androidx.compose.ui.graphics.Color

data class BarChartData(val bars: List<Bar>) {
    data class Bar(val value: Float, val color: Color, val label: String)

    /** The value that fills the whole height; 1 when no bar is above 0. */
    val maxValue: Float
        get() = bars.maxOfOrNull { it.value }?.takeIf { it > 0f } ?: 1f
}
