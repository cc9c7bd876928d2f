// Stand-in for part of the bytebeats compose-charts library, which no registry here serves:
// draws one bar as a filled rectangle in its colour.
package me.bytebeats.views.charts.bar.render.bar

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.drawscope.DrawScope
import me.bytebeats.views.charts.bar.BarChartData

class SimpleBarDrawer {
    fun drawBar(scope: DrawScope, area: Rect, bar: BarChartData.Bar) {
        scope.drawRect(bar.color, area.topLeft, area.size)
    }
}
