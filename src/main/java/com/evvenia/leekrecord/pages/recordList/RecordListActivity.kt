/*
 * Lets the user pick one record from a paged, searchable list, enter a current price for it and
 * return both to the screen that opened it. PageContent collects the ViewModel's paging data once
 * and hands the same LazyPagingItems to Search and List, so name and date filters and
 * pull-to-refresh all reload one list. Every composable asks viewModel() for RecordListViewModel;
 * within one owner that yields a single shared instance, and the factory is only used when it is
 * first created. Its showDialog LiveData links a card click to the price dialog: the click first
 * stores the record in List's remembered state, then sets showDialog, and confirming reads that
 * record back.
 */
package com.evvenia.leekrecord.pages.recordList

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.SecureFlagPolicy
import androidx.core.view.WindowCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.evvenia.leekrecord.R
import com.evvenia.leekrecord.common.Utils
import com.evvenia.leekrecord.components.NoLineTextField
import com.evvenia.leekrecord.database.entity.Record
import com.evvenia.leekrecord.pages.export.editCard
import com.evvenia.leekrecord.pages.home.openDatePicker
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * 选择操作记录：点击一条记录并填写现价后，把 "recordId" 和 "nowPrice" 以结果码 1 返回给调用方
 */
class RecordListActivity : ComponentActivity() {
   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      // With decor fitting turned off the content is drawn under the status bar, which is why
      // TopBar pads itself by the status bar height.
      WindowCompat.setDecorFitsSystemWindows(window, false)
      setContent(content = ComposableSingletonsRecordListActivity.themedScaffold)
   }
}

@Composable
fun TopBar(
   vm: RecordListViewModel = viewModel(factory = RecordListViewModel.ViewModelFactory(LocalContext.current)),
   title: String
) {
   val context = LocalContext.current
   val localDensity = LocalDensity.current
   // Utils returns the status bar height in pixels; the current density converts it to dp so it
   // can be used as top padding.
   val statusBarHeight = with(localDensity) { Utils.getStatusBarHeight(context.resources).toDp() }
   Box(
      modifier = Modifier
         .fillMaxWidth()
         .background(Color(0xFFF8F8F8))
         .padding(top = statusBarHeight),
      contentAlignment = Alignment.TopStart
   ){
      Row(
         modifier = Modifier
            .fillMaxWidth()
            .padding(start = 10.dp, end = 10.dp, top = 5.dp, bottom = 5.dp),
         verticalAlignment = Alignment.CenterVertically,
         horizontalArrangement = Arrangement.SpaceBetween
      ){
         // 返回图标
         Box(
            modifier = Modifier
               .height(40.dp)
               .clickable { (context as Activity).finish() }
               .padding(start = 5.dp, end = 5.dp),
            contentAlignment = Alignment.Center
         ) {
            Image(
               painter = painterResource(id = R.drawable.back),
               contentDescription = "",
               modifier = Modifier.size(16.dp)
            )
         }
         // 标题
         Text(
            text = title,
            modifier = Modifier
               .padding(start = 14.dp, bottom = 2.dp),
            style = MaterialTheme.typography.h1
         )
         // 占位
         Box(modifier = Modifier
            .width(28.dp)
         )
      }
   }
}

@ExperimentalComposeUiApi
@Composable
fun PageContent(
   vm: RecordListViewModel = viewModel(factory = RecordListViewModel.ViewModelFactory(LocalContext.current))
) {

   // Collected once here and passed down, so the refresh calls in Search and List act on the same
   // paging items that the LazyColumn shows.
   val items: LazyPagingItems<Record> = vm.list.collectAsLazyPagingItems()

   Column(
      modifier = Modifier
         .fillMaxSize()
         .background(Color(0xFFF8F8F8))
         .padding(start = 12.dp, end = 12.dp)
      ,
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start
   ) {
      Search(list = items)
      List(list = items)
   }
}

/**
 * 搜索
 */
@ExperimentalComposeUiApi
@Composable
fun Search(
   vm: RecordListViewModel = viewModel(factory = RecordListViewModel.ViewModelFactory(LocalContext.current)),
   list: LazyPagingItems<Record>
){
   val context = LocalContext.current

   val name by vm.name.observeAsState()
   val checkDate by vm.checkDate.observeAsState()

   val dateFmt = DateTimeFormatter.ofPattern("yyyy-MM-dd")

   Surface(
      shape = RoundedCornerShape(40.dp),
   ){
      Row(
         modifier = Modifier
            .fillMaxWidth()
            .height(36.dp)
            .background(Color(0xFFE6E6E6))
            .padding(start = 10.dp, end = 10.dp),
         verticalAlignment = Alignment.CenterVertically,
         horizontalArrangement = Arrangement.Start
      ) {
         Image(
            painter = painterResource(id = R.drawable.search),
            contentDescription = "",
            modifier = Modifier.size(16.dp)
         )

         Spacer(modifier = Modifier.width(6.dp))

         Box(
            modifier = Modifier
               .weight(1f),
            contentAlignment = Alignment.TopStart
         ){
            // The change and done callbacks are built from the ViewModel and the shared list, so
            // editing the name and pressing Done can reach both.
            NoLineTextField(
               placeholder = "搜索名称",
               value = name.toString(),
               keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
               fontSize = 14.sp,
               onValueChange = SearchNameChanged(vm),
               onDone = SearchRefresh(list)
            )
         }

         // The divider is 70% of the 36 dp row, about 25.2 dp tall, with 8 dp of space on each
         // side.
         Spacer(
            modifier = Modifier
               .padding(start = 8.dp, end = 8.dp)
               .width(1.dp)
               .fillMaxHeight(0.7f)
               .background(Color(0xFFCBCBCB))
         )

         // When a date is chosen, the row shows the formatted date and a clear button. Otherwise
         // it shows only a calendar icon that opens the picker.
         if(checkDate != null){
            Row(
               modifier = Modifier,
               verticalAlignment = Alignment.CenterVertically,
               horizontalArrangement = Arrangement.Start
            ) {
               Text(
                  text = dateFmt.format(checkDate),
                  modifier = Modifier.padding(end = 2.dp),
                  fontSize = 15.sp
               )
               Box(
                  modifier = Modifier
                     .height(40.dp)
                     .clickable(onClick = SearchClearDate(vm, list))
                     .padding(start = 5.dp, end = 5.dp),
                  contentAlignment = Alignment.Center
               ) {
                  Image(
                     painter = painterResource(id = R.drawable.home_date_clear),
                     contentDescription = "",
                     modifier = Modifier.size(18.dp)
                  )
               }
            }
         }else{
            // 日期组件
            Box(
               modifier = Modifier
                  .height(40.dp)
                  .clickable {
                     // The picker always opens on today's date, because no date is chosen in this
                     // branch.
                     openDatePicker(context, LocalDate.now(), SearchDateChanged(vm, list))
                  }
                  .padding(start = 5.dp, end = 5.dp),
               contentAlignment = Alignment.Center
            ) {
               Image(
                  painter = painterResource(id = R.drawable.home_date),
                  contentDescription = "",
                  modifier = Modifier.size(18.dp)
               )
            }
         }
      }
   }
}

@ExperimentalComposeUiApi
@Composable
fun List(
   vm: RecordListViewModel = viewModel(factory = RecordListViewModel.ViewModelFactory(LocalContext.current)),
   list: LazyPagingItems<Record>
){
   val context = LocalContext.current
   val showDialog by vm.showDialog.observeAsState()

   // This holds the record whose card was tapped last. The card click writes it and the dialog's
   // confirm handler reads it, so it must outlive recomposition.
   val currentRecord = remember{
      mutableStateOf<Record?>(null)
   }

   // The refresh state is created with a fixed false, so the indicator does not follow the paging
   // load state. Pulling only calls refresh on the shared paging items.
   SwipeRefresh(
      state = rememberSwipeRefreshState(isRefreshing = false),
      onRefresh = {
         list.refresh()
      }){

      LazyColumn(
         modifier = Modifier
            .fillMaxWidth()
            .padding(top = 12.dp),
      ){
         // RecordListLazyColumnContent returns a builder for LazyListScope, which is applied right
         // away to this column's scope to add the record items.
         RecordListLazyColumnContent(list, currentRecord, vm, context)(this)
      }
   }

   // Confirming sends the chosen record back with RESULT_FIRST_USER under the keys "recordId"
   // and "nowPrice", then closes the screen. Input that does not parse as a float is sent as 0f.
   // currentRecord must already be set when the dialog is shown, or the !! throws.
   NowPriceDialog(
      show = showDialog != null && showDialog == true,
      onConfirm = {
         // 设置现价
         vm.showDialog.value = false
         val result = Intent()
         result.putExtra("recordId", currentRecord.value!!.id)
         result.putExtra("nowPrice", it.toFloatOrNull() ?: 0f)
         (context as Activity).setResult(Activity.RESULT_FIRST_USER, result)
         (context as Activity).finish()
      },
      onDismissRequest = {
         vm.showDialog.value = false
      }
   )
}

@ExperimentalComposeUiApi
@Composable
fun NowPriceDialog(
   show: Boolean,
   onConfirm:(String) -> Unit,
   onDismissRequest:() -> Unit
) {
   // This is remembered outside the show check, so typed text stays in place when the dialog is
   // closed and opened again within the same composition.
   val editPrice = remember {
      mutableStateOf("")
   }
   if (show) {
      Dialog(
         onDismissRequest = onDismissRequest,
         properties = DialogProperties(
            dismissOnClickOutside = true,
            dismissOnBackPress = true,
            securePolicy = SecureFlagPolicy.SecureOff,
            // As in AddProductDialog: a wrap-content window re-measures the single-line field
            // without end, so the dialog takes the window's width less a margin.
            usePlatformDefaultWidth = false,
         )
      ) {
         // Because platform default width is off, the 30 dp margin on each side makes the dialog
         // the window width less 60 dp.
         Surface(modifier = Modifier.padding(horizontal = 30.dp), shape = RoundedCornerShape(8.dp)) {
            NowPriceDialogContent(editPrice, onDismissRequest, onConfirm)
         }
      }
   }
}

/**
 * 一条记录的卡片：点击后记下这条记录并打开现价对话框
 */
@Composable
fun RecordListItemCardContent(
   currentRecord: MutableState<Record?>,
   record: Record,
   vm: RecordListViewModel,
   context: Context,
   color: Long
) {
   // The record is stored before showDialog is set to true. That way, when the dialog appears,
   // currentRecord already points at this card's record, which the confirm handler relies on.
   Box(modifier = Modifier.clickable {
      currentRecord.value = record
      vm.showDialog.value = true
   }) {
      // The card body is drawn by editCard with the given color, so the list looks the same as the
      // cards elsewhere. Only the click wrapper is specific to this screen.
      editCard(record, color)
   }
}
