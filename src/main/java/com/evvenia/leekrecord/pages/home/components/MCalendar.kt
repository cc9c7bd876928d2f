/*
 * Draws a month calendar with a header row (previous arrow, month label, next arrow), a row of
 * weekday labels, and a grid of day cells built from view model rows. The month label and grid
 * read `vm.checkMonth` and `vm.viewColumnArray` as observed state, and the arrows call
 * `vm.changeMonthView` with -1 or 1. The header row's measured width is kept in `containerSize`,
 * and every weekday and day cell is one seventh of it. Tapping a cell that holds a date writes it
 * to `vm.checkDate`, calls `onDateClick`, and then closes the scaffold drawer through `scope`.
 */
package com.evvenia.leekrecord.pages.home.components

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize

import com.evvenia.leekrecord.R
import com.evvenia.leekrecord.common.Utils
import com.evvenia.leekrecord.pages.home.HomeViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@SuppressLint("UnrememberedMutableState", "MutableCollectionMutableState")
@Composable
fun MCalendar(
    scaffoldState: ScaffoldState,
    scope: CoroutineScope,
    vm:HomeViewModel,
    onDateClick: () -> Unit
) {
    // The context is passed to `Utils.pxToDp` each time a cell width is converted from pixels.
    val c = LocalContext.current

    // Starts as `Size.Zero`, so on the first composition every cell width is computed from 0. The
    // real width is used only after `onGloballyPositioned` writes this state and the calendar
    // recomposes.
    var containerSize by remember {

        mutableStateOf(Size.Zero)
    }
    // The seven labels start on Sunday, and `weeks.size` (7) is also the divisor for every cell
    // width below.
    val weeks = arrayListOf<String>(
        "日",
        "一",
        "二",
        "三",
        "四",
        "五",
        "六",

    )
    // `observeAsState` gives null until the LiveData holds a value, and each new value recomposes
    // the header and grid.
    val month = vm.checkMonth.observeAsState();
    val monthRowsArray = vm.viewColumnArray.observeAsState();

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 0.dp), Arrangement.Top
        ,Alignment.Start
    ) {
        Row(

            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 10.dp, end = 10.dp)
                // measured width is split evenly into the seven day columns below
                .onGloballyPositioned {
                    // The value is in pixels and is written again on every layout pass. For
                    // example, a width of 700 px gives 100 px per column before `pxToDp` converts
                    // it.
                    containerSize = it.size.toSize();
                }
            , horizontalArrangement = Arrangement.SpaceBetween
            , verticalAlignment = Alignment.CenterVertically
        ) {

            Image(
                painter = painterResource(id = R.drawable.menu_left),
                contentDescription = "",
                modifier = Modifier
                    .width(13.dp)
                    .height(13.dp)
                    .clickable {
                        // Moves the view one month back.
                        vm.changeMonthView(-1)
                    }
            )

            Text(
                month.value.toString(), color = Color(0xFF464646), fontSize = 16.sp
            )


            Image(
                painter = painterResource(id = R.drawable.menu_right),
                contentDescription = "",
                modifier = Modifier
                    .width(13.dp)
                    .height(13.dp)
                    .clickable {
                        // Moves the view one month forward.
                        vm.changeMonthView(1)
                    }
            )

        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp), Arrangement.Top
            ,Alignment.Start
        ) {
            LazyRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White), horizontalArrangement = Arrangement.SpaceAround
            ) {

                // Weekday boxes use the same width formula as the day boxes, so each label sits
                // above its day column.
                items(weeks.size) { index ->
                    Box(
                        modifier = Modifier
                            .width(Utils.pxToDp(c,containerSize.width / weeks.size).dp)
                            .height(32.dp), Alignment.Center
                    ) {
                        Text(
                            weeks[index], color = Color(0xFF999999), fontSize = 12.sp
                        )
                    }
                }

            }
            LazyColumn(
                modifier = Modifier.fillMaxWidth()
            ) {
                // Returning from the builder adds no items, so the grid stays empty until the rows
                // arrive.
                if (monthRowsArray.value == null)
                    return@LazyColumn
                // Each row is a list of entries that may be null, and each entry is laid out as
                // one cell in a horizontal row.
                items(monthRowsArray.value!!.size) { index ->
                    val item = monthRowsArray.value!![index]

                    LazyRow(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceAround) {
                        items(item.size) { i ->
                            val date = item[i]
                            Box(
                                modifier = Modifier
                                    .width(Utils.pxToDp(c,containerSize.width / weeks.size).dp)
                                    .height(32.dp)
                                    .clickable {
                                        // Null entries are blank cells that keep their place in
                                        // the row but ignore taps.
                                        if (date!=null){
                                            // The date is stored before `onDateClick` runs, so by
                                            // the time the callback is called, `checkDate` already
                                            // holds the tapped date.
                                            vm.checkDate.value=date.date;
                                            onDateClick();
                                            // `drawerState.close` is a suspend call, so it is
                                            // launched in the caller's scope instead of running
                                            // inside the click handler.
                                            scope.launch { scaffoldState.drawerState.close() };
                                        }
                                    }, Alignment.Center
                            ) {
                                Box(
                                    modifier = Modifier.fillMaxSize(),  Alignment.Center
                                ) {
                                    // Null entries draw no text, only the empty box.
                                    if (date!=null){
                                        // A day whose `showPoint` is true is drawn in the theme's
                                        // primary color, and any other day is drawn in dark grey.
                                        Text(
                                            date.date.dayOfMonth.toString(), modifier = Modifier.padding(top = 6.dp), color = if (date.showPoint) MaterialTheme.colors.primary else Color(0xFF333333), fontSize = 12.sp
                                        )
                                    }
                                }
                            }
                        }
                    }
                }

            }

        }
    }
}
