/*
 * Shows one production's detail page in Compose, with its name in the top bar, its operation
 * records grouped by day, a delete action and an edit action that opens a bottom sheet. onCreate
 * reads the id from the intent and configures the view model before calling setContent, so the
 * first composition already observes a view model that has its id set and setProduction called.
 * AppScaffold and PageContent read the view model's production and dateRecords LiveData through
 * observeAsState and recompose when either emits. DateRecordItem draws one day: the date title,
 * then one card per record, coloured by operation type.
 */
package com.evvenia.leekrecord.pages.productDetail

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material.ExperimentalMaterialApi
import androidx.lifecycle.ViewModelProvider
import com.evvenia.leekrecord.theme.LeekRecordTheme
import android.app.Activity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Surface
import com.evvenia.leekrecord.database.entity.Operation
import com.evvenia.leekrecord.pages.export.editCard
import androidx.lifecycle.viewmodel.compose.viewModel
import kotlinx.coroutines.launch
import com.evvenia.leekrecord.database.entity.Production
import com.evvenia.leekrecord.pages.home.DateRecord
import com.evvenia.leekrecord.pages.productDetail.components.AddBottomSheet

class ProductDetailActivity : ComponentActivity() {
    @ExperimentalMaterialApi
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra yields 0, which is then passed on as an ordinary id.
        val productionId = intent.getLongExtra("productionId", 0)
        // The factory is given this activity, and the instance is stored in the activity's
        // ViewModelStore, so it survives configuration changes.
        val viewModel = ViewModelProvider(this, ProductDetailViewModel.ViewModelFactory(this))
            .get(ProductDetailViewModel::class.java)
        // The context has to be assigned after the provider returns, because a retained instance
        // is handed back rather than built anew.
        viewModel.context = this
        viewModel.productionId.value = productionId
        viewModel.setProduction(productionId)
        // Everything composed below receives this configured instance, directly in AppScaffold or
        // through the activity's ViewModelStore.
        setContent {
            LeekRecordTheme {
                AppScaffold(viewModel)
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }
}

@ExperimentalMaterialApi
@Composable
fun AppScaffold(model : ProductDetailViewModel = viewModel(factory = ProductDetailViewModel.ViewModelFactory(
    LocalContext.current
))){
    val context = LocalContext.current
    // The value is null until the LiveData first emits, so the title falls back to an empty
    // string.
    val production: State<Production?> = model.production.observeAsState()
    rememberScaffoldState()
    // The sheet starts hidden and is opened only by the edit action, which launches show() in a
    // coroutine because show() suspends.
    val sheetState = rememberModalBottomSheetState(initialValue = ModalBottomSheetValue.Hidden)
    // This scope is shared by the edit action and AddBottomSheet, so both drive the same sheet
    // state.
    val scope = rememberCoroutineScope()
    ModalBottomSheetLayout(
        sheetContent = {
            Box(
                modifier = Modifier.defaultMinSize(minHeight = 100.dp),
                contentAlignment = Alignment.TopStart
            ){
                // The sheet gets the same scope, sheet state and model as the top bar.
                AddBottomSheet(scope, sheetState, model)
            }
        },
        modifier = Modifier.fillMaxSize(),
        sheetState = sheetState,
        sheetShape = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp)
    ){
        Scaffold(
            topBar = {
                TopAppBar(
                    title = {
                        Text(text = production.value?.name ?: "")
                    },
                    navigationIcon = {
                        IconButton(onClick = { (context as Activity).finish() }) {
                            Icon(Icons.Default.ArrowBack, "back")
                        }
                    },
                    actions = {
                        IconButton(onClick = { model.deleteProduct() }, content = ComposableSingletonsProductDetailActivity.deleteIcon)
                        IconButton(onClick = { scope.launch { sheetState.show() } }, content = ComposableSingletonsProductDetailActivity.editIcon)
                    }
                )
            },
            content = {
                PageContent()
            }
        )
    }
}



/**
 * PageContent is called with no argument, so its default resolves the view model from the current
 * ViewModelStoreOwner rather than taking the instance handed to AppScaffold.
 */
@Composable
fun PageContent(model : ProductDetailViewModel = viewModel(factory = ProductDetailViewModel.ViewModelFactory(
    LocalContext.current
))){
    val dateRecords: State<ArrayList<DateRecord>?> = model.dateRecords.observeAsState()
    LazyColumn(modifier = Modifier
        .fillMaxSize()
        .padding(start = 16.dp, top = 20.dp, end = 16.dp, bottom = 20.dp)){
        val list: ArrayList<DateRecord>? = dateRecords.value
        // A null list (no emission yet) and an empty list both leave the column with no items.
        list?.let {
            if (it.isNotEmpty()){
                items(list.size){ index ->
                    DateRecordItem(dateRecords, index)
                    // The spacer goes between days and not after the last one: with 3 days,
                    // indices 0 and 1 get one and index 2 does not.
                    if (index != dateRecords.value?.size?.minus(1)){
                        Spacer(modifier = Modifier.height(10.dp))
                    }
                }
            }
        }
    }

}

/**
 * 一天的操作记录：日期标题及当天的每条记录
 */
@Composable
fun DateRecordItem(dateRecords: State<ArrayList<DateRecord>?>, index: Int) {
    // The list must be non-null and contain index. PageContent meets this by calling only for
    // indices below the size of a non-empty list.
    val dateRecord = dateRecords.value!![index]
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = dateRecord.dateText,
            color = Color(0xFF384259).copy(0.4f),
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
        dateRecord.records.forEach { record ->
            val color = when (record.opType) {
                Operation.BUY -> 0xFF17B978
                Operation.SELL -> 0xFFF6416C
                else -> 0xFF999999
            }
            Surface(modifier = Modifier.padding(top = 6.dp), shape = RoundedCornerShape(4.dp)) {
                editCard(record, color)
            }
        }
    }
}
