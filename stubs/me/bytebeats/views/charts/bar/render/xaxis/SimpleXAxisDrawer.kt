// Stand-in for part of the bytebeats compose-charts library, which no registry here serves:
// the x axis line under the bars and each bar's label below it.
package me.bytebeats.views.charts.bar.render.xaxis

import android.graphics.Paint
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class SimpleXAxisDrawer(
    private val axisLineThickness: Dp = 1.dp,
    private val axisColor: Color = Color(0xFF999999),
    val height: Dp = 16.dp,
) {
    fun drawAxis(scope: DrawScope, plot: Rect) = with(scope) {
        drawLine(axisColor, Offset(plot.left, plot.bottom), Offset(plot.right, plot.bottom), axisLineThickness.toPx())
    }

    fun drawLabel(scope: DrawScope, centerX: Float, top: Float, label: String) = with(scope) {
        val paint = Paint().apply {
            color = axisColor.toArgb()
            textSize = (height * 0.7f).toPx()
            textAlign = Paint.Align.CENTER
            isAntiAlias = true
        }
        drawContext.canvas.nativeCanvas.drawText(label, centerX, top + height.toPx() * 0.8f, paint)
    }
}
