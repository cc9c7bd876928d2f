// Stand-in for part of the bytebeats compose-charts library, which no registry here serves:
// a bar chart drawn on a Canvas, its bars growing with the given animation.
package me.bytebeats.views.charts.bar

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import me.bytebeats.views.charts.bar.render.bar.SimpleBarDrawer
import me.bytebeats.views.charts.bar.render.xaxis.SimpleXAxisDrawer
import me.bytebeats.views.charts.bar.render.yaxis.SimpleYAxisDrawer
import me.bytebeats.views.charts.simpleChartAnimation

@Composable
fun BarChart(
    barChartData: BarChartData,
    modifier: Modifier = Modifier,
    animation: AnimationSpec<Float> = simpleChartAnimation(),
    barDrawer: SimpleBarDrawer = SimpleBarDrawer(),
    xAxisDrawer: SimpleXAxisDrawer = SimpleXAxisDrawer(),
    yAxisDrawer: SimpleYAxisDrawer = SimpleYAxisDrawer(),
) {
    val progress = remember(barChartData) { Animatable(0f) }
    LaunchedEffect(barChartData) { progress.animateTo(1f, animation) }
    Canvas(modifier) {
        val maxValue = barChartData.maxValue
        val plot = Rect(yAxisDrawer.width.toPx(), 0f, size.width, size.height - xAxisDrawer.height.toPx())
        yAxisDrawer.draw(this, plot, maxValue)
        xAxisDrawer.drawAxis(this, plot)
        val slot = plot.width / barChartData.bars.size
        barChartData.bars.forEachIndexed { i, bar ->
            val height = plot.height * bar.value / maxValue * progress.value
            val left = plot.left + slot * i + slot * 0.2f
            val area = Rect(left, plot.bottom - height, left + slot * 0.6f, plot.bottom)
            barDrawer.drawBar(this, area, bar)
            xAxisDrawer.drawLabel(this, area.center.x, plot.bottom, bar.label)
        }
    }
}
