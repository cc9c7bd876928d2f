// Stand-in for part of the bytebeats compose-charts library, which no registry here serves:
// the y axis line left of the bars with the largest value at its top.
package me.bytebeats.views.charts.bar.render.yaxis

import android.graphics.Paint
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class SimpleYAxisDrawer(
    private val axisColor: Color = Color(0xFF999999),
    val width: Dp = 32.dp,
) {
    fun draw(scope: DrawScope, plot: Rect, maxValue: Float) = with(scope) {
        drawLine(axisColor, Offset(plot.left, plot.top), Offset(plot.left, plot.bottom), 1.dp.toPx())
        val paint = Paint().apply {
            color = axisColor.toArgb()
            textSize = 10.dp.toPx()
            textAlign = Paint.Align.RIGHT
            isAntiAlias = true
        }
        drawContext.canvas.nativeCanvas.drawText("%.1f".format(maxValue), plot.left - 4.dp.toPx(), plot.top + paint.textSize, paint)
    }
}
