/*
 * Builds the export screen: a ComponentActivity draws edge to edge and hosts a Scaffold whose top
 * bar is TopBar and whose content is exportPageContent. PageContent stacks Search, List and
 * Buttons in one column. All of them read the same ExportViewModel, because viewModel() with the
 * default key returns one instance per activity. Search edits the view model's name and checkDate
 * filters and calls refresh on the shared LazyPagingItems, so the list reloads only after Done, a
 * date pick or a date clear. Buttons asks for storage permission and calls exportToExcel only when
 * every requested permission is granted.
 */
package com.evvenia.leekrecord.pages.export

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material.Scaffold
import androidx.compose.material.rememberScaffoldState
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.core.view.WindowCompat
import com.google.accompanist.insets.ProvideWindowInsets
import com.evvenia.leekrecord.theme.LeekRecordTheme
import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.evvenia.leekrecord.R
import com.evvenia.leekrecord.common.Utils
import com.evvenia.leekrecord.components.NoLineTextField
import com.evvenia.leekrecord.database.entity.Record
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Screen host; all of its UI is set through Compose in onCreate.
 */
class ExportActivity : ComponentActivity() {

	@ExperimentalComposeUiApi
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Turning off decor fitting lets content draw under the status bar; TopBar adds the status
		// bar height as its own top padding, so with fitting left on that gap would appear twice.
		WindowCompat.setDecorFitsSystemWindows(window, false)
		setContent {
			LeekRecordTheme {
				ProvideWindowInsets {
					val scaffoldState = rememberScaffoldState()
					Scaffold(scaffoldState = scaffoldState, topBar = {
						TopBar(title = "导出操作记录")
					}, content = exportPageContent)
				}
			}
		}
	}
}

/**
 * Header with a back control and a title, padded down by the status bar height.
 */
@Composable
fun TopBar(
    vm: ExportViewModel = androidx.lifecycle.viewmodel.compose.viewModel(factory = ExportViewModel.ViewModelFactory(LocalContext.current)),
    title: String
) {
    val context = LocalContext.current
    // status bar height converted to dp, used as top inset
    val values = PaddingValues(with(LocalDensity.current) {
        // getStatusBarHeight's Int is treated as pixels and divided by the screen density, e.g. 72
        // px at density 3.0 gives 24 dp.
        Utils.getStatusBarHeight(LocalContext.current.resources).toDp()
    })
    // PaddingValues(x) sets all four sides to x, but only the top value is applied here.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFF8F8F8))
            .padding(top = values.calculateTopPadding())
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 10.dp, end = 10.dp, top = 5.dp, bottom = 5.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Back control: finish() closes the screen; the cast relies on LocalContext being the
            // hosting Activity.
            Box(modifier = Modifier
                .height(40.dp)
                .clickable {
                    (context as Activity).finish()
                }
                .padding(start = 5.dp, end = 5.dp),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painterResource(R.drawable.back),
                    "",
                    Modifier
                        .width(16.dp)
                        .height(16.dp),
                )
            }

            Text(
                text = title,
                modifier = Modifier.padding(start = 14.dp, bottom = 2.dp),
                style = MaterialTheme.typography.h1
            )
            // Empty 28 dp box gives SpaceBetween a third child, so the title sits between the back
            // control and this box instead of being pushed to the right edge.
            Box(modifier = Modifier.width(28.dp))
        }
    }
}

/**
 * Column with the search bar, the records card and the export button over a light grey background.
 */
@ExperimentalComposeUiApi
@Composable
fun PageContent(
    vm: ExportViewModel = androidx.lifecycle.viewmodel.compose.viewModel(factory = ExportViewModel.ViewModelFactory(LocalContext.current)),
) {
    // Collecting once here hands Search and List the same LazyPagingItems, so a refresh started
    // from the search bar reloads the list that is on screen.
    val items = vm.list.collectAsLazyPagingItems()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF8F8F8))
            .padding(start = 12.dp, end = 12.dp)
    ) {
        Search(list = items)
        // Passing this ColumnScope lets List apply weight(1f), so the card takes whatever height
        // the search bar, spacers and button leave.
        List(list = items, scope = this)
        Spacer(modifier = Modifier.height(10.dp))
        Buttons()
        Spacer(modifier = Modifier.height(10.dp))
    }
}

/**
 * Rounded search bar with a name field and a date filter that switches between a calendar icon and
 * the chosen date with a clear icon.
 */
@ExperimentalComposeUiApi
@Composable
fun Search(
    vm: ExportViewModel = androidx.lifecycle.viewmodel.compose.viewModel(factory = ExportViewModel.ViewModelFactory(LocalContext.current)),
    list: LazyPagingItems<Record>
) {
    val context = LocalContext.current
    // observeAsState recomposes this bar whenever name or checkDate change, including changes made
    // by the callbacks below.
    val name by vm.name.observeAsState()
    val checkDate by vm.checkDate.observeAsState()
    Surface(shape = RoundedCornerShape(40.dp)) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .height(36.dp)
                .background(Color(0xFFE6E6E6))
                .padding(start = 10.dp, end = 10.dp)
        ) {
            Image(
                painterResource(R.drawable.search),
                "",
                Modifier
                    .width(16.dp)
                    .height(16.dp),
            )
            Spacer(modifier = Modifier.width(6.dp))
            Box(modifier = Modifier.weight(1f)) {
                // Typing only updates vm.name; the list is refreshed when the keyboard's Done
                // action fires, so the query does not rerun on each keystroke.
                NoLineTextField(
                    "搜索名称",
                    name.toString(),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    fontSize = 14.sp,
                    onValueChange = { vm.name.value = it },
                    onDone = { list.refresh() }
                )
            }
            // Thin 1 dp divider at 70% of the row height between the text field and the date
            // control.
            Spacer(
                modifier = Modifier
                    .padding(start = 8.dp, end = 8.dp)
                    .width(1.dp)
                    .fillMaxHeight(0.7f)
                    .background(Color(0xFFDCDCDC))
            )
            // A non-null checkDate shows the formatted date with a clear control; null shows only
            // the calendar icon that opens the picker.
            if (checkDate != null) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = DateTimeFormatter.ofPattern("yyyy-MM-dd").format(checkDate),
                        modifier = Modifier.padding(end = 2.dp),
                        fontSize = 15.sp
                    )
                    Box(
                        modifier = Modifier
                            .height(40.dp)
                            .clickable {
                                // The filter is set to null before refresh, so the reload comes
                                // after the change.
                                vm.checkDate.value = null
                                list.refresh()
                            }
                            .padding(start = 5.dp, end = 5.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Image(
                            painterResource(R.drawable.home_date_clear),
                            "",
                            Modifier
                                .width(18.dp)
                                .height(18.dp),
                        )
                    }
                }
            } else {
                Box(
                    modifier = Modifier
                        .height(40.dp)
                        .clickable {
                            val now = LocalDate.now()
                            // DatePickerDialog counts months from 0 while LocalDate counts from 1,
                            // so today's monthValue is reduced by 1 to preselect it and the picked
                            // month is raised by 1, e.g. March arrives as 2 and is stored as
                            // LocalDate.of(year, 3, day).
                            DatePickerDialog(
                                context,
                                { _, year, month, dayOfMonth ->
                                    vm.checkDate.value = LocalDate.of(year, month + 1, dayOfMonth)
                                    // Refresh runs after storing the date, in the same order as
                                    // the clear path.
                                    list.refresh()
                                },
                                now.year,
                                now.monthValue - 1,
                                now.dayOfMonth
                            ).show()
                        }
                        .padding(start = 5.dp, end = 5.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painterResource(R.drawable.home_date),
                        "",
                        Modifier
                            .width(18.dp)
                            .height(18.dp),
                    )
                }
            }
        }
    }
}

/**
 * Rounded white card holding the paged records, with pull-to-refresh that calls refresh on the
 * paging data.
 */
@ExperimentalComposeUiApi
@Composable
fun List(
    vm: ExportViewModel = androidx.lifecycle.viewmodel.compose.viewModel(factory = ExportViewModel.ViewModelFactory(LocalContext.current)),
    list: LazyPagingItems<Record>,
    scope: ColumnScope
) {
    val swipeRefreshState = rememberSwipeRefreshState(isRefreshing = false)
    val context = LocalContext.current
    // apply makes scope the receiver, which is needed because weight(1f) exists only inside
    // ColumnScope.
    scope.apply {
        Surface(
            shape = RoundedCornerShape(6.dp),
            modifier = Modifier.padding(top = 10.dp).weight(1f)
        ) {
            SwipeRefresh(
                state = swipeRefreshState,
                onRefresh = { list.refresh() },
                modifier = Modifier.background(Color.White)
            ) {
                // Here this is the ColumnScope from scope.apply, since the Surface and
                // SwipeRefresh content lambdas have no receiver; the trailing () invokes the
                // composable object at once.
                ExportListContent(list, this)()
            }
        }
    }
}

/**
 * Full-width export button; the export runs only from the permission result callback, not directly
 * from the click.
 */
@Composable
fun Buttons(
    vm: ExportViewModel = androidx.lifecycle.viewmodel.compose.viewModel(factory = ExportViewModel.ViewModelFactory(LocalContext.current)),
) {
    val context = LocalContext.current
    val launcher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            it?.apply {
                Log.e("permission", it.toString())
                // Any denied entry shows a toast and stops, e.g. {WRITE_EXTERNAL_STORAGE=false}
                // toasts while {WRITE_EXTERNAL_STORAGE=true} starts the export.
                if (it.containsValue(false)) {
                    Toast.makeText(context, "导出excel需要存储权限", Toast.LENGTH_SHORT).show()
                } else {
                    vm.exportToExcel()
                }
            }
        }
    Column(Modifier.fillMaxWidth()) {
        Surface(modifier = Modifier, shape = RoundedCornerShape(8.dp)) {
            Button(
                onClick = { launcher.launch(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)) },
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = Color(0xFF237147),
                    contentColor = Color.White
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp),
                elevation = ButtonDefaults.elevation(0.dp),
            ) {
                Text(text = "导出", style = MaterialTheme.typography.button)
            }
        }
    }
}
