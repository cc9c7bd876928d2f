/*
 * Shows the screen for creating or editing a review of trading records. onCreate reads the
 * reviewId extra and obtains EditReviewViewModel. It loads that review only when the model does
 * not already hold it, then installs the themed AppScaffold. A reviewId of 0 makes the title read
 * as a new review. PageContent stacks a tappable header that opens RecordListActivity for a
 * result, RecordList, MBarChart, a RadioGroup of ReviewLevel options, a text field and a submit
 * button. Every composable reads and writes the same view model's LiveData. RecordList expects
 * records and nowPrices to be parallel lists indexed together.
 */
package com.evvenia.leekrecord.pages.editReview

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelProvider
import android.app.Activity
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.accompanist.insets.ProvideWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues
import com.google.accompanist.insets.LocalWindowInsets
import com.evvenia.leekrecord.R
import com.evvenia.leekrecord.common.Utils
import com.evvenia.leekrecord.components.NoLineTextField
import com.evvenia.leekrecord.database.entity.Operation
import com.evvenia.leekrecord.database.entity.ReviewLevel
import com.evvenia.leekrecord.pages.editReview.components.MBarChart
import java.math.RoundingMode
import java.text.DecimalFormat
import kotlin.math.abs

class EditReviewActivity : ComponentActivity() {
    @ExperimentalComposeUiApi
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The window content draws behind the system bars. For that reason TopBar pads itself by
        // the status bar height and AppScaffold pads by the navigation bar insets.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // A missing extra yields 0, which AppScaffold treats as a new review.
        val id = intent.getLongExtra("reviewId", 0)
        // The model is scoped to this activity's ViewModelStore. The viewModel() defaults in the
        // composables below resolve against the same activity, so they receive this same instance.
        val vm = ViewModelProvider(this, EditReviewViewModel.ViewModelFactory(this)).get(EditReviewViewModel::class.java)
        // This is reassigned on every onCreate, including after recreation, so the model points at
        // the current activity rather than an earlier one.
        vm.context = this
        // reviewId is set before setReview runs. A kept view model already holds the review and
        // the user's edits, so it is not loaded again.
        if (vm.reviewId.value != id) {
            vm.reviewId.value = id
            vm.setReview(id)
        }
        // Passes a shared lambda that already wraps AppScaffold in the theme.
        setContent(content = ComposableSingletonsEditReviewActivity.themedAppScaffold)
    }
}

/**
 * 页面骨架
 */
@ExperimentalComposeUiApi
@Composable
fun AppScaffold(
    model: EditReviewViewModel = viewModel(
        factory = EditReviewViewModel.ViewModelFactory(
            LocalContext.current,
        )
    )
) {
    val context = LocalContext.current
    // observeAsState gives null until the LiveData has a value. A null makes the comparison below
    // false, so the edit title shows.
    val reviewId by model.reviewId.observeAsState()

    // 回顾 id 为 0 时为新增
    val title = if (reviewId?.toInt() == 0) "新增回顾" else "编辑回顾"

    // ProvideWindowInsets fills LocalWindowInsets. Without it, the navigation bar padding below
    // would read no insets and content could sit under the navigation bar.
    ProvideWindowInsets {
        Scaffold(
            modifier = Modifier.padding(rememberInsetsPaddingValues(insets = LocalWindowInsets.current.navigationBars)),
            topBar = { TopBar(title) }
        ) {
            PageContent(model)
        }
    }
}

/**
 * 顶部导航栏
 */
@Composable
fun TopBar(
    title: String,
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    val statusBarHeight = with(density) {
        // Utils returns a pixel height, and the density converts it to dp. This padding keeps the
        // bar's row clear of the status bar that the window now draws under.
        Utils.getStatusBarHeight(LocalContext.current.resources).toDp()
    }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFFFFFFF))
            .padding(top = statusBarHeight)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    vertical = 5.dp,
                    horizontal = 10.dp,
                ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The cast requires the composition's context to be an Activity; tapping back finishes
            // it.
            Box(
                modifier = Modifier
                    .height(40.dp)
                    .clickable {
                        (context as Activity).finish()
                    }
                    .padding(horizontal = 5.dp),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(id = R.drawable.back),
                    contentDescription = "",
                    modifier = Modifier
                        .width(16.dp)
                        .height(16.dp)
                )
            }
            Text(
                text = title,
                modifier = Modifier.padding(
                    start = 14.dp,
                    bottom = 2.dp,
                ),
                style = MaterialTheme.typography.h1
            )
            // This empty 28dp box is a third child for SpaceBetween, so the title sits between the
            // back button and the box rather than at the far end.
            Box(modifier = Modifier.width(28.dp)) {
            }
        }
    }
}

/**
 * 页面内容
 */
@ExperimentalComposeUiApi
@Composable
fun PageContent(
    model: EditReviewViewModel = viewModel(
        factory = EditReviewViewModel.ViewModelFactory(
            LocalContext.current,
        )
    )
) {
    val context = LocalContext.current
    // 回顾内容
    val content by model.content.observeAsState()
    // 评价等级
    val level by model.level.observeAsState()
    // 评价等级列表
    val levelOptions = ReviewLevel.values().map { it.label }

    // Starts as Size.Zero and is replaced by the header row's measured size after layout.
    // MBarChart receives it as a size reference.
    var radioGroupSize by remember { mutableStateOf(Size.Zero) }

    // 选择记录页面
    val selectRecordLauncher =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_FIRST_USER && result.data != null) {
                val recordId = result.data!!.getLongExtra("recordId", 0)
                // A missing price extra becomes 0F and is still passed to addRecord.
                val nowPrice = result.data!!.getFloatExtra("nowPrice", 0F)
                // A recordId of 0 means no record was returned, so nothing is added.
                if (recordId != 0L) {
                    model.addRecord(recordId, nowPrice)
                }
            }
        }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFFFFFFF))
            .padding(
                start = 15.dp,
                top = 5.dp,
                end = 15.dp,
                bottom = 0.dp,
            )
            .verticalScroll(rememberScrollState())
    ) {
        // 标题栏，点击后选择要添加的记录
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .onGloballyPositioned {
                    // onGloballyPositioned comes before padding in the chain, so the reported size
                    // includes the 12dp bottom padding. Its width is the column width minus the
                    // 15dp side paddings.
                    radioGroupSize = it.size.toSize()
                }
                .padding(bottom = 12.dp)
                .pointerInput(Unit) {
                    // With key Unit, the gesture detector is not restarted on recomposition, so
                    // the handler built in the first composition stays in use.
                    detectTapGestures(onTap = OpenRecordListAction(context, selectRecordLauncher))
                },
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "想要回顾的操作",
                color = Color(0xFF384259),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            Image(
                painter = painterResource(id = R.drawable.menu_add),
                contentDescription = "",
                modifier = Modifier
                    .width(16.dp)
                    .height(16.dp)
            )
        }

        // 记录列表
        RecordList(model)

        // 涨跌幅柱状图
        MBarChart(model, radioGroupSize)

        Text(
            text = "评价这些操作",
            modifier = Modifier.padding(
                top = 20.dp,
                bottom = 12.dp,
            ),
            color = Color(0xFF384259),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )

        // 评分单选框
        RadioGroup(
            levelOptions,
            level!!.label,
        ) {
            // 更新选择
            model.level.value = ReviewLevel.values().toList()[it]
        }

        Spacer(modifier = Modifier.height(15.dp))

        // 内容输入框
        Surface(
            shape = RoundedCornerShape(4.dp),
            color = Color(0xFFF5F5F5)
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 100.dp)
                    .padding(
                        horizontal = 10.dp,
                        vertical = 8.dp,
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                NoLineTextField(
                    "回顾内容",
                    content.toString(),
                    onValueChange = UpdateContentAction(model)
                )
            }
        }

        Spacer(modifier = Modifier.height(30.dp))

        // 提交按钮
        Surface(
            modifier = Modifier,
            shape = RoundedCornerShape(8.dp)
        ) {
            Button(
                onClick = SaveReviewAction(model),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(55.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = MaterialTheme.colors.primary,
                    contentColor = Color(0xFFFFFFFF)
                ),
                elevation = ButtonDefaults.elevation(
                    defaultElevation = 0.dp
                ),
            ) {
                Text(
                    text = "提交",
                    color = Color(0xFFFFFFFF),
                    fontSize = 16.sp
                )
            }
        }

        Spacer(modifier = Modifier.height(20.dp))
    }
}

// 选择的记录列表
@Composable
fun RecordList(
    model: EditReviewViewModel = viewModel(
        factory = EditReviewViewModel.ViewModelFactory(
            LocalContext.current,
        )
    ),
) {
    // 选择的记录
    val records = model.records.observeAsState()
    // 获取记录的现价
    val nowPrices = model.nowPrices.observeAsState()
    val recordList = records.value
    if (recordList != null && recordList.isNotEmpty()) {
        // Whenever records is non-empty, nowPrices must already hold a value. It must also have at
        // least as many entries as records, because it is indexed by the record's position.
        val nowPriceList = nowPrices.value!!
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
        ) {
            recordList.forEachIndexed { index, item ->
                val nowPrice = nowPriceList[index]
                val opTypeColor =
                    if (item.opType == Operation.SELL) 0xFFF6416C else if (item.opType == Operation.BUY) 0xFF17B978 else 0xFF999999
                // 涨跌
                val upDown = item.price - nowPrice
                // 涨跌比例
                val upDownProportion = abs(upDown) / item.price * 100
                // 格式化数字
                val df = DecimalFormat("0.##");
                // "0.##" keeps at most two decimals, and FLOOR cuts the rest without rounding up.
                // For example, 12.3456 becomes "12.34" and 5.0 becomes "5".
                df.roundingMode = RoundingMode.FLOOR
                val upDownProportionStr = df.format(upDownProportion)

                Surface(
                    shape = RoundedCornerShape(4.dp)
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(Color(0xFFF5F5F5))
                            .padding(
                                horizontal = 8.dp,
                                vertical = 6.dp,
                            )
                    ) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = item.opType.label,
                                modifier = Modifier.padding(
                                    end = 10.dp
                                ),
                                color = Color(opTypeColor),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold
                            )
                            Text(
                                text = item.name,
                                modifier = Modifier.padding(
                                    end = 10.dp
                                ),
                                color = Color(0xFF384259),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold
                            )
                            Text(
                                text = item.price.toString(),
                                color = Color(0xFF384259),
                                fontSize = 11.sp
                            )
                            Text(
                                text = "×${item.quantity}",
                                color = Color(0xFF384259),
                                fontSize = 11.sp
                            )
                            Text(
                                text = item.opTime,
                                modifier = Modifier.weight(1F),
                                color = Color(0xFF999999),
                                fontSize = 11.sp,
                                textAlign = TextAlign.Right
                            )
                        }
                        Spacer(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 2.dp)
                                .height(0.dp)
                                .background(Color(0xFFE9E9E9))
                        )
                        Row(
                            modifier = Modifier
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Only BUY records show the current price and the change.
                            if (item.opType == Operation.BUY) {
                                Text(
                                    text = "现价：${nowPrice}",
                                    modifier = Modifier.padding(
                                        end = 15.dp
                                    ),
                                    color = Color(if (upDown < 0) 0xFFF73859 else 0xFF16B94D),
                                    fontSize = 12.sp
                                )
                                Text(
                                    text = "涨跌幅：${if (upDown < 0) "+" else "-"}${upDownProportionStr}%",
                                    color = Color(if (upDown < 0) 0xFFF73859 else 0xFF16B94D),
                                    fontSize = 12.sp
                                )
                            }
                            Box(
                                modifier = Modifier.weight(1F),
                                contentAlignment = Alignment.CenterEnd
                            ) {
                                // 删除按钮
                                Image(
                                    painter = painterResource(id = R.drawable.edit_delete),
                                    contentDescription = "",
                                    modifier = Modifier
                                        .width(15.dp)
                                        .height(15.dp)
                                        .clickable(onClick = DeleteRecordAction(model, item, index))
                                )
                            }
                        }
                    }
                }
                // Adds a gap only between cards, not after the last one.
                if (index != recordList.size - 1) {
                    Spacer(modifier = Modifier.height(10.dp))
                }
            }
        }
    } else {
        // Shown when records is null or empty, prompting the user to add an operation from the
        // header.
        Surface(
            shape = RoundedCornerShape(4.dp)
        ) {
            Text(
                text = "请点击上方+添加回顾的操作",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 30.dp),
                color = Color(0xFF999999),
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}

// 单选项
@Composable
fun RadioGroup(
    list: List<String>,
    selected: String,
    onSelectChange: (Int) -> Unit,
) {
    val context = LocalContext.current
    // The icon for option index comes from levelList[index]. The list must therefore be no longer
    // than ReviewLevel.values() and in the same order.
    val levelList = ReviewLevel.values().toList()
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        list.forEachIndexed { index, item ->
            val shape = when (index) {
                0 -> RoundedCornerShape(topStart = 40.dp, bottomStart = 40.dp)
                list.size - 1 -> RoundedCornerShape(topEnd = 40.dp, bottomEnd = 40.dp)
                else -> RoundedCornerShape(0.dp)
            }
            // Resolves the drawable by the name in the level's icon field at runtime.
            // getIdentifier returns 0 when no drawable has that name, and imageResource then fails
            // to load it.
            val iconId = context.resources.getIdentifier(
                levelList[index].icon,
                "drawable",
                context.packageName
            )

            Row(
                modifier = Modifier
                    .height(36.dp)
                    .weight(1f)
            ) {
                Surface(
                    modifier = Modifier
                        .weight(1f)
                        .pointerInput(Unit) {
                            // With key Unit, the handler from the first composition is kept.
                            // Selection still works because each index is fixed and the callback
                            // writes to the view model.
                            detectTapGestures(onTap = RadioSelectAction(onSelectChange, index))
                        },
                    shape = shape,
                    color = if (item == selected) MaterialTheme.colors.primary else Color(0xFFF5F5F5),
                ) {
                    Row(
                        modifier = Modifier.fillMaxHeight(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            bitmap = ImageBitmap.imageResource(id = iconId),
                            contentDescription = "",
                            modifier = Modifier
                                .width(20.dp)
                                .height(20.dp)
                        )
                        Text(
                            text = item,
                            modifier = Modifier
                                .padding(
                                    start = 5.dp
                                ),
                            color = Color(if (item == selected) 0xFFFFFFFF else 0xFF666666),
                            fontSize = 14.sp
                        )
                    }
                }
                // Draws a 1dp divider between segments but not after the last.
                if (index != list.size - 1) {
                    Spacer(
                        modifier = Modifier
                            .fillMaxHeight()
                            .width(1.dp)
                            .background(Color(0xFFE9E9E9))
                    )
                }
            }
        }
    }
}
