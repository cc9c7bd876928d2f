/*
 * Builds the home screen with Jetpack Compose: a top bar, a pull-to-refresh list of paged date
 * records, and a side drawer with a calendar, a product list and buttons for adding a product or
 * opening settings. The composables share one HomeViewModel. They observe its LiveData fields
 * (checkDate, checkName, products, showDialog, editProduct) and write new values back into them.
 * Each change to a filter is followed by refresh() on the shared LazyPagingItems, so the list
 * reloads with the new filter. A date is picked in the platform DatePickerDialog, and its
 * zero-based month is turned into a LocalDate before it reaches the caller.
 */
package com.evvenia.leekrecord.pages.home

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.widget.DatePicker
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.LazyPagingItems
import com.google.accompanist.insets.ProvideWindowInsets
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.evvenia.leekrecord.R
import com.evvenia.leekrecord.common.Utils
import com.evvenia.leekrecord.components.MDropdownMenu
import com.evvenia.leekrecord.database.entity.Production
import com.evvenia.leekrecord.pages.home.components.AddProductDialog
import com.evvenia.leekrecord.pages.home.components.MCalendar
import com.evvenia.leekrecord.pages.setting.SettingActivity
import com.evvenia.leekrecord.theme.LeekRecordTheme
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Entry composable. When no model is passed, viewModel() builds one with
 * HomeViewModel.ViewModelFactory and the current Context. Later recompositions get the same
 * instance back from the ViewModelStoreOwner, not a new model.
 */
@Composable
@ExperimentalMaterialApi
@ExperimentalComposeUiApi
fun HomeScreen(
    model: HomeViewModel = viewModel(
        factory = HomeViewModel.ViewModelFactory(LocalContext.current)
    )
) {
    LeekRecordTheme {
        ProvideWindowInsets {
            // HomeScreenContent(model) returns a composable function value, and the trailing ()
            // calls it right away, so its content is emitted inside both the theme and the insets
            // provider.
            HomeScreenContent(model)()
        }
    }
}

@Composable
fun TopBar(vm: HomeViewModel, scaffoldState: ScaffoldState, scope: CoroutineScope, list: LazyPagingItems<DateRecord>) {
    val context = LocalContext.current
    // observeAsState yields null until the LiveData has a value. A null checkDate means no date
    // filter, and a null checkName makes the title fall back to "全部".
    val checkDate by vm.checkDate.observeAsState()
    val checkName by vm.checkName.observeAsState()

    // Utils.getStatusBarHeight is read from resources and converted to dp with the current
    // density, so the bar's content starts below the status bar.
    val statusBarHeight = LocalDensity.current.run {
        Utils.getStatusBarHeight(LocalContext.current.resources).toDp()
    }
    // PaddingValues(statusBarHeight) sets all four sides to that value, but only its top padding
    // is read below.
    val sbPaddingValues = PaddingValues(statusBarHeight)

    Surface(color = Color.White, elevation = 2.dp) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = sbPaddingValues.calculateTopPadding()),
            contentAlignment = Alignment.TopStart
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 15.dp, vertical = 5.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // drawerState.open() is a suspend function, so the click launches it in the
                    // scope passed in instead of calling it directly.
                    Box(
                        modifier = Modifier
                            .height(40.dp)
                            .clickable { scope.launch { scaffoldState.drawerState.open() } }
                            .padding(horizontal = 5.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.home_menu),
                            contentDescription = "",
                            modifier = Modifier.size(18.dp)
                        )
                    }
                    Text(
                        text = checkName ?: "全部",
                        modifier = Modifier.padding(start = 14.dp, bottom = 2.dp),
                        style = MaterialTheme.typography.h1
                    )
                }
                // The filter state picks the control: with no date set, only a picker icon shows;
                // once a date is set, the formatted date and a clear icon replace it.
                when (checkDate) {
                    null -> {
                        Box(
                            modifier = Modifier
                                .height(40.dp)
                                .clickable {
                                    // The picker always opens on today's date, because this branch
                                    // only runs when no date is selected yet. The new date is
                                    // stored before refresh() is called, so the reload is
                                    // requested only after the filter has changed.
                                    openDatePicker(context, LocalDate.now()) {
                                        vm.checkDate.value = it
                                        list.refresh()
                                    }
                                }
                                .padding(horizontal = 5.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Image(
                                painter = painterResource(id = R.drawable.home_date),
                                contentDescription = "",
                                modifier = Modifier.size(20.dp)
                            )
                        }
                    }
                    else -> {
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The pattern gives a four-digit year and two-digit month and day, so
                            // a single-digit day such as 7 is shown as "07".
                            Text(
                                text = DateTimeFormatter.ofPattern("yyyy-MM-dd").format(checkDate),
                                modifier = Modifier.padding(end = 6.dp),
                                fontSize = 15.sp
                            )
                            Box(
                                modifier = Modifier
                                    .height(40.dp)
                                    .clickable {
                                        // Clearing stores null, which sends the next recomposition
                                        // into the null branch, and refresh() then requests the
                                        // list again without the date filter.
                                        vm.checkDate.value = null
                                        list.refresh()
                                    }
                                    .padding(horizontal = 5.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                Image(
                                    painter = painterResource(id = R.drawable.home_date_clear),
                                    contentDescription = "",
                                    modifier = Modifier.size(20.dp)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Hosts the record list under a SwipeRefresh and starts child activities through a result launcher
 * that reloads the data when they return.
 */
@Composable
fun PageContent(vm: HomeViewModel, list: LazyPagingItems<DateRecord>) {
    val context = LocalContext.current
    // Kept as a State object rather than a delegated value, so it can be handed to
    // HomeScreenListContent as is.
    val dateRecordsState = vm.dateRecords.observeAsState()
    // Only RESULT_FIRST_USER causes a reload of the paged list, the product list and the month
    // view. Any other result code, including RESULT_CANCELED, leaves everything as it was.
    val resultLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_FIRST_USER) {
            list.refresh()
            vm.getProducts()
            vm.refreshMonthView()
        }
    }
    // The refresh state starts as false and is not changed here. A swipe only calls
    // list.refresh().
    val swipeRefreshState = rememberSwipeRefreshState(false)

    SwipeRefresh(
        state = swipeRefreshState,
        onRefresh = {
            list.refresh()
        }
    ) {
        // LazyPagingItems reports zero items until its first page has loaded, so the empty
        // placeholder also shows during that first load.
        if (list.itemCount > 0) {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colors.background)
                    .padding(horizontal = 14.dp)
            ) {
                // HomeScreenListContent returns a function that takes a LazyListScope, and it is
                // called with this LazyColumn's scope so its items are added to this list.
                HomeScreenListContent(list, dateRecordsState, vm, context, resultLauncher)(this)
            }
        } else {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 0.dp, vertical = 15.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The SrcAtop tint colours only the pixels the drawable already draws, so the icon
                // shape keeps its outline in the grey shade.
                Image(
                    painter = painterResource(id = R.drawable.empty),
                    contentDescription = "",
                    modifier = Modifier.size(42.dp),
                    colorFilter = ColorFilter.tint(Color(0xFFCCCCCC), BlendMode.SrcAtop)
                )
                Text(
                    text = "暂无记录",
                    color = Color(0xFFCCCCCC),
                    fontSize = 14.sp,
                    modifier = Modifier.padding(top = 5.dp)
                )
            }
        }
    }
}

/**
 * Drawer body: a calendar, a list of products whose first row is the all-products entry, a bottom
 * row with add and settings buttons, and the add/edit product dialog.
 */
@Composable
@ExperimentalMaterialApi
@ExperimentalComposeUiApi
fun AppDrawerContent(scaffoldState: ScaffoldState, scope: CoroutineScope, vm: HomeViewModel, list: LazyPagingItems<DateRecord>) {
    val context = LocalContext.current
    val statusBarHeight = LocalDensity.current.run {
        Utils.getStatusBarHeight(LocalContext.current.resources).toDp()
    }
    val sbPaddingValues = PaddingValues(statusBarHeight)
    // Observed as State so the LazyColumn builder can read products.value directly when deciding
    // how many rows to emit.
    val products = vm.products.observeAsState()
    val checkName = vm.checkName.observeAsState()
    val showDialog by vm.showDialog.observeAsState()
    val editProduct by vm.editProduct.observeAsState()

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = sbPaddingValues.calculateTopPadding()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The calendar receives a callback that refreshes the paged list, the same way the other
        // filter changes here do.
        MCalendar(scaffoldState, scope, vm) { list.refresh() }
        Text(
            text = "我的持仓",
            color = Color(0xFF989DA8),
            fontSize = 13.sp,
            modifier = Modifier.padding(start = 24.dp, top = 30.dp, end = 0.dp, bottom = 10.dp)
        )
        // weight(1f) lets this list take whatever height is left between the header text and the
        // bottom row, so the bottom row stays visible.
        LazyColumn(
            modifier = Modifier
                .padding(start = 16.dp, end = 20.dp)
                .weight(1f),
            state = rememberLazyListState()
        ) {
            // Setting checkName to null selects all products. Every change to checkName here is
            // followed by list.refresh() so the paged records are loaded again.
            item { AppDrawerItemContent(checkName, vm, list, scope, scaffoldState)(this) }
            // Returning from the builder early when there are no products leaves only the
            // all-products row.
            if (products.value.isNullOrEmpty()) return@LazyColumn
            // The !! is reached only when the check above did not return, which means value was
            // non-null and non-empty. One row is emitted per product index.
            items(count = products.value!!.size) {
                AppDrawerProductContent(vm, list, scope, scaffoldState, products, checkName)(this, it)
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, top = 10.dp, end = 20.dp, bottom = 20.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier.clickable {
                    // editProduct is cleared before the dialog is shown, so the dialog below gets
                    // an empty initial name and is used to add a product rather than edit one.
                    vm.editProduct.value = null
                    vm.showDialog.value = true
                },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.menu_add),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(end = 10.dp)
                        .size(14.dp)
                )
                Text(text = "添加持仓", color = Color(0xFF60687A), fontSize = 14.sp)
            }
            Image(
                painter = painterResource(id = R.drawable.menu_setting),
                contentDescription = "",
                modifier = Modifier
                    .padding(end = 4.dp)
                    .size(22.dp)
                    .clickable {
                        // Settings is started through ContextCompat with no options bundle and not
                        // through a result launcher, so nothing here reloads when it closes.
                        val intent = Intent(context, SettingActivity::class.java)
                        ContextCompat.startActivity(context, intent, null)
                    }
            )
        }

        // showDialog is nullable, and a null value counts as hidden just like false.
        val addProductShow = showDialog != null && showDialog == true
        // The arguments are: whether the dialog is visible, the starting name (the edited
        // product's name, or "" when adding), a confirm callback and a dismiss callback.
        AddProductDialog(
            addProductShow,
            if (editProduct != null) editProduct!!.name else "",
            {
                // handleProductChange gets the dialog's result plus a callback that refreshes the
                // list. The dialog is hidden right after this call returns, whether or not that
                // callback has run yet.
                vm.handleProductChange(it) { list.refresh() }
                vm.showDialog.value = false
            },
            { vm.showDialog.value = false }
        )
    }
}

/**
 * Renders one drawer row. A null production stands for the all-products entry, which shows "全部"
 * and no menu button. Edit and delete go back to the caller through onMenuEdit and onMenuDelete.
 */
@Composable
fun ProductItem(
    production: Production?,
    isSelect: Boolean = false,
    onClick: () -> Unit,
    onMenuEdit: (Production?) -> Unit = {},
    onMenuDelete: (Production?) -> Unit = {},
) {
    // The selected row swaps colours: primary background with white text, instead of a white
    // background with grey text.
    val colors = if (isSelect) MaterialTheme.colors.primary else Color(0xFFFFFFFF)
    val fontColor = if (isSelect) Color(0xFFFFFFFF) else Color(0xFF60687A)
    // Remembered per row, this flag controls whether this row's dropdown menu is open. It is set
    // by the more icon and cleared by the menu.
    val itemShowMore = remember { mutableStateOf(false) }
    Surface(shape = RoundedCornerShape(4.dp), elevation = 0.dp, color = colors) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .clickable(onClick = onClick)
                .padding(start = 8.dp, top = 8.dp, end = 4.dp, bottom = 8.dp)
        ) {
            Text(
                text = "$",
                fontSize = 14.sp,
                color = fontColor,
                modifier = Modifier.padding(end = 12.dp),
            )
            Text(
                text = production?.name ?: "全部",
                color = fontColor,
                fontSize = 14.sp,
                modifier = Modifier.padding(end = 8.dp)
            )
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // 只有当查看具体产品时，编辑功能才有用。查看全部时没有任何作用
                if (production != null) {
                    // When the row is selected, the more icon is tinted white so it still shows on
                    // the primary background.
                    Image(
                        painter = painterResource(id = R.drawable.home_more),
                        contentDescription = "",
                        colorFilter = if (isSelect) ColorFilter.tint(Color(0xFFFFFFFF), BlendMode.SrcAtop) else null,
                        modifier = Modifier
                            .size(22.dp)
                            .clickable { itemShowMore.value = true }
                    )
                }
            }
            // The menu is matched by its label text, so changing a label in the list also requires
            // changing the matching when branch. The menu is closed before the chosen action runs.
            MDropdownMenu(
                itemShowMore.value,
                listOf("编辑", "删除"),
                {
                    itemShowMore.value = false
                    when (it) {
                        "编辑" -> onMenuEdit(production)
                        "删除" -> onMenuDelete(production)
                    }
                },
                { itemShowMore.value = false }
            )
        }
    }
}

/**
 * Opens the platform date dialog on the given date. Theme id 0 lets the dialog pick its default
 * theme. The month is passed as monthValue - 1, so December (12) is shown as 11.
 */
fun openDatePicker(context: Context, date: LocalDate, onSelectChange: (date: LocalDate) -> Unit ) {
    DatePickerDialog(context, 0, { _: DatePicker, y: Int, m: Int, d: Int ->
        openDatePickerSelected(onSelectChange, y, m, d)
    }, date.year, date.monthValue - 1, date.dayOfMonth).show()
}

/**
 * Turns the dialog's zero-based month back into a LocalDate: a listener month of 11 becomes
 * LocalDate month 12. LocalDate.of throws if the parts do not form a real date.
 */
private fun openDatePickerSelected(onSelectChange: (date: LocalDate) -> Unit, y: Int, m: Int, d: Int) {
    // DatePicker months are zero-based
    val chooseDate = LocalDate.of(y, m + 1, d)
    // The date is handed to the caller's callback, for example TopBar's, which stores it as the
    // filter and refreshes the list.
    onSelectChange(chooseDate)
}
