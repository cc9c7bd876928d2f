/*
 * Draws a bar chart with one bar per record, showing how far each record's price has moved from
 * the current price. Records and current prices are read from the view model as Compose state, so
 * the chart is rebuilt whenever either changes. Bars pair the two lists by index, so the
 * current-price list is expected to hold an entry for every record index.
 */
package com.evvenia.leekrecord.pages.editReview.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.evvenia.leekrecord.pages.editReview.EditReviewViewModel
import me.bytebeats.views.charts.bar.BarChart
import me.bytebeats.views.charts.bar.BarChartData
import me.bytebeats.views.charts.bar.render.bar.SimpleBarDrawer
import me.bytebeats.views.charts.bar.render.xaxis.SimpleXAxisDrawer
import me.bytebeats.views.charts.bar.render.yaxis.SimpleYAxisDrawer
import me.bytebeats.views.charts.simpleChartAnimation

@Composable
fun MBarChart(vm: EditReviewViewModel, size: Size) {
    val context = LocalContext.current

    val records = vm.records.observeAsState()
    val nowPrices = vm.nowPrices.observeAsState()


    // If there are no records yet, or the list is empty, nothing is drawn.
    if (records.value.isNullOrEmpty()) return
    val barChartData = BarChartData(
        bars = records.value!!.mapIndexed { index, record ->
            // Bar height: percentage difference between the recorded price and the current price
            val v = nowPrices.value!![index];
            // For a price of 20 and a current price of 25, the height is |20 − 25| / 20 × 100 =
            // 25; the absolute value hides whether the price rose or fell.
            BarChartData.Bar(
                Math.abs(record.price - v) / record.price * 100,
                Color(0xFFF73859),
                record.name
            )
        }
    )

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 10.dp)
            .height(100.dp),
        contentAlignment = Alignment.TopStart
    ) {
        BarChart(
            barChartData,
            Modifier.fillMaxSize(),
            simpleChartAnimation(),
            SimpleBarDrawer(),
            SimpleXAxisDrawer(0.dp),
            SimpleYAxisDrawer(),
        )
    }
}
