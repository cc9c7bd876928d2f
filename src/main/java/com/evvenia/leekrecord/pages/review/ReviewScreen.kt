/*
 * Builds the Compose review screen: a top bar with search and a date filter, and a pull-to-refresh
 * paged list of ReviewView items with an empty placeholder. ReviewScreen wraps ReviewScreenContent
 * in the theme and window-insets provider. TopBar and PageContent both read ReviewViewModel
 * LiveData through observeAsState, so changes there trigger recomposition. The LazyPagingItems
 * list is passed into the search, date-pick and clear-date actions and the result launcher, so
 * each of them can reload the same pages.
 */
package com.evvenia.leekrecord.pages.review

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.compose.LazyPagingItems
import com.google.accompanist.insets.ProvideWindowInsets
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.evvenia.leekrecord.R
import com.evvenia.leekrecord.common.Utils
import com.evvenia.leekrecord.theme.LeekRecordTheme
import java.time.format.DateTimeFormatter

/**
 * The theme is applied outermost, and ProvideWindowInsets sits inside it, so every descendant
 * composable gets both the theme and accompanist window insets.
 */
@ExperimentalComposeUiApi
@Composable
fun ReviewScreen(vm: ReviewViewModel) {
    LeekRecordTheme {
        ProvideWindowInsets {
            ReviewScreenContent(vm)
        }
    }
}

/**
 * 顶部栏
 */
@ExperimentalComposeUiApi
@Composable
fun TopBar(vm: ReviewViewModel, scaffoldState: ScaffoldState, list: LazyPagingItems<ReviewView>) {
    // The context is read here during composition because ReviewDatePickAction is built from it
    // below, outside any composable scope.
    val context = LocalContext.current

    // A null checkDate means no date filter is set, which selects the calendar-icon branch instead
    // of the date text and clear button.
    val checkDate by vm.checkDate.observeAsState()
    // This is kept as State and not unwrapped, so ReviewSearchBar reads the current word itself.
    val searchWord = vm.searchWord.observeAsState()

    // Status bar height converted from pixels to dp
    val statusBarHeight = with(LocalDensity.current) {
        Utils.getStatusBarHeight(LocalContext.current.resources).toDp()
    }
    // PaddingValues with one argument puts that value on all four sides, but only its top value is
    // used below. With a 24dp status bar, the row therefore starts 24dp down, just under the
    // status bar.
    val paddingValues = PaddingValues(statusBarHeight)

    // The 2dp elevation draws a shadow under the white bar so it stands apart from the grey list
    // background.
    Surface(
        color = Color.White,
        elevation = 2.dp
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = paddingValues.calculateTopPadding())
        ) {
            // SpaceBetween pushes the search box to the start and the date controls to the end of
            // the bar.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 15.dp, vertical = 5.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 搜索框
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Surface(shape = RoundedCornerShape(20.dp)) {
                        ReviewSearchBar(searchWord, vm, list)
                    }
                }

                //日期
                if (null != checkDate) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The date is shown with the yyyy-MM-dd pattern, for example a four-digit
                        // year, two-digit month and two-digit day joined by dashes.
                        Text(
                            text = DateTimeFormatter.ofPattern("yyyy-MM-dd").format(checkDate),
                            fontSize = 15.sp,
                            modifier = Modifier.padding(end = 6.dp)
                        )
                        // clickable comes before padding, so the 5dp side padding is part of the
                        // touch area, and the 40dp height gives a larger target than the 20dp
                        // icon. ReviewClearDateAction is called during composition and returns the
                        // click handler.
                        Box(
                            modifier = Modifier
                                .height(40.dp)
                                .clickable(onClick = ReviewClearDateAction(vm, list))
                                .padding(start = 5.dp, end = 5.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Image(
                                painterResource(id = R.drawable.home_date_clear),
                                "",
                                modifier = Modifier
                                    .width(20.dp)
                                    .height(20.dp)
                            )
                        }
                    }
                } else {
                    // This mirrors the clear button, but its handler comes from
                    // ReviewDatePickAction and also needs the context.
                    Box(
                        modifier = Modifier
                            .height(40.dp)
                            .clickable(onClick = ReviewDatePickAction(context, vm, list))
                            .padding(start = 5.dp, end = 5.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Image(
                            painterResource(id = R.drawable.home_date),
                            "",
                            modifier = Modifier
                                .width(20.dp)
                                .height(20.dp)
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun PageContent(vm: ReviewViewModel, list: LazyPagingItems<ReviewView>) {
    val context = LocalContext.current
    // This is kept as State rather than unwrapped, and passed to ReviewListContent, which reads
    // the open-menu id itself.
    val appDropdownMenu = vm.showDropdownMenuId.observeAsState()
    // Each item's dropdown menu offers this single option.
    val menuList = listOf("删除")

    // Only RESULT_FIRST_USER from the launched activity reloads the list; RESULT_OK and
    // RESULT_CANCELED leave it untouched.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_FIRST_USER) {
            list.refresh()
        }
    }

    // The value is fixed at false, so the refresh indicator is released after the pull gesture
    // while list.refresh() reloads the pages.
    val refreshing = false

    val swipeRefreshState = rememberSwipeRefreshState(refreshing)
    SwipeRefresh(
        state = swipeRefreshState,
        onRefresh = { list.refresh() }
    ) {
        // 列表容器
        if (list.itemCount > 0) {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0xFFEEEEEE))
                    .padding(start = 14.dp, top = 12.dp, end = 14.dp),
            ) {
                // ReviewListContent returns a function over LazyListScope, which is invoked here
                // with the LazyColumn scope to add the item rows.
                ReviewListContent(list, context, launcher, menuList, vm, appDropdownMenu)(this)
            }
        } else {
            Column (
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = 15.dp, bottom = 15.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // SrcAtop tinting recolours only the drawable's opaque pixels to the same light
                // grey as the text below.
                Image(
                    painterResource(id = R.drawable.empty),
                    "",
                    modifier = Modifier
                        .width(42.dp)
                        .height(42.dp),
                    colorFilter = ColorFilter.tint(
                        color = Color(0xFFCCCCCC),
                        blendMode = BlendMode.SrcAtop
                    )
                )

                // This reads "no reviews yet" and appears whenever the list has zero items.
                Text(
                    text = "暂无回顾",
                    modifier = Modifier.padding(top = 5.dp),
                    color = Color(0xFFCCCCCC),
                    fontSize = 14.sp
                )
            }
        }
    }
}
