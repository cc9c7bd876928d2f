/*
 * Edit screen for one record: the activity reads a record id from its intent, prepares an
 * activity-scoped EditRecordViewModel with it, and then hands rendering to Compose. AppScaffold,
 * PageContent and TopBar all work against that one view model. Each text field, option row and the
 * time row writes straight into the view model's LiveData fields, and the screen recomposes from
 * them through observeAsState. Option choices go through RadioGroup, which maps a tapped index
 * back to an enum value or a product name. The time row goes through openDateTimePicker, which
 * chains a date dialog into a time dialog. The window draws edge to edge, so TopBar pads for the
 * status bar and the scaffold pads for the navigation bars.
 */
package com.evvenia.leekrecord.pages.editRecord

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelProvider
import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.ProvideWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues
import com.evvenia.leekrecord.R
import com.evvenia.leekrecord.common.Utils
import com.evvenia.leekrecord.components.NoLineTextField
import com.evvenia.leekrecord.database.entity.Operation
import com.evvenia.leekrecord.database.entity.Reason
import java.time.LocalDateTime

/**
 * Hosts the editing screen. Its only job is to prepare the view model before any content is
 * composed, because the composables read recordId and the field LiveData as soon as they first
 * run.
 */
class EditRecordActivity : ComponentActivity() {
    @ExperimentalComposeUiApi
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the status and navigation bars. The space is given back by
        // TopBar's status bar padding and by AppScaffold's navigation bar insets. Removing this
        // call while keeping that padding would add each bar's height twice.
        WindowCompat.setDecorFitsSystemWindows(this.window, false)
        // A missing extra yields 0, which the screen treats as a new record: AppScaffold shows the
        // add title when the id is 0.
        val recordId = intent.getLongExtra("recordId", 0L)
        // Scoped to this activity, so it survives configuration changes. The composables'
        // viewModel() defaults resolve through the same activity store and receive this instance;
        // their factory argument only matters if no instance exists yet.
        val viewModel =
            ViewModelProvider(this, EditRecordViewModel.ViewModelFactory(this))[EditRecordViewModel::class.java]
        viewModel.run {
            // Assigned on every onCreate, outside the id check, so a view model kept across
            // recreation is pointed at the current activity rather than the one that was
            // destroyed.
            context = this@EditRecordActivity
            // The id is put on the view model before setRecord runs, so both always refer to the
            // same record. A kept view model already holds the record and the user's edits.
            if (this.recordId.value != recordId) {
                this.recordId.value = recordId
                setRecord(recordId)
            }
        }

        // Content is set only after the view model is prepared above, so the composables' first
        // read of recordId and the fields already sees this intent's id.
        setContent(content = ComposableSingletonsEditRecordActivity.themedAppScaffold)
    }
}

/**
 * Frames the page as a white Scaffold with TopBar above PageContent, inset by the navigation bar
 * height. The title follows recordId: 0 gives 新增记录, while any other id gives 编辑记录. A still-null
 * value also gives 编辑记录, because null?.toInt() == 0 is false.
 */
@ExperimentalComposeUiApi
@Composable
fun AppScaffold(
    model: EditRecordViewModel = viewModel(
            factory = EditRecordViewModel.ViewModelFactory(
                    LocalContext.current
            )
    )
) {
    val recordId by model.recordId.observeAsState()
    val title = (if (recordId?.toInt() == 0) "新增记录" else "编辑记录")

    // rememberInsetsPaddingValues below reads LocalWindowInsets, and this wrapper is what provides
    // that value to the tree inside it.
    ProvideWindowInsets {
        Scaffold(
                topBar = { TopBar(title) },
                modifier = Modifier.padding(
                        rememberInsetsPaddingValues(
                                insets = LocalWindowInsets.current.navigationBars
                        )
                ),
                backgroundColor = Color.White,
        ) {
            // PageContent takes no arguments and resolves the same activity-scoped view model
            // through its default parameter.
            PageContent()
        }
    }
}

/**
 * Renders the form in one vertically scrolling column and binds each control both ways. Each value
 * is read from a view model LiveData with observeAsState, and each edit writes the new value
 * straight back, which triggers recomposition. The sections are: the name with optional product
 * shortcuts, the operation type, price and quantity unless the type is HOLD, the reason type and
 * free text, the operation time, and the save button.
 */
@ExperimentalComposeUiApi
@Composable
fun PageContent(
    model: EditRecordViewModel = viewModel(
            factory = EditRecordViewModel.ViewModelFactory(
                    LocalContext.current
            )
    )
) {
    val context = LocalContext.current
    val name by model.name.observeAsState()
    val opTime by model.opTime.observeAsState()
    val price by model.price.observeAsState()
    val quantity by model.quantity.observeAsState()
    val opType by model.opType.observeAsState()
    // Labels follow Operation.values() order, and the select callback below indexes the same
    // array. So the chip at index 2 always stands for Operation.values()[2].
    val opsLabels = Operation.values().toList().map { it.label }
    val reasonType by model.reasonType.observeAsState()
    // Built the same way from Reason.values(), so reason chips map back to enum values by index
    // too.
    val reasonLabels = Reason.values().toList().map { it.label }
    val reason by model.reason.observeAsState()
    val products by model.products.observeAsState()
    Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 15.dp, end = 0.dp, top = 10.dp, bottom = 10.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
    ) {
        // 操作持仓 部分
        Text(
                text = "操作持仓",
                modifier = Modifier.padding(bottom = 10.dp),
                color = Color(0xFF384259),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
        )

        Box(contentAlignment = Alignment.TopStart, modifier = Modifier.padding(end = 15.dp)) {
            Surface(
                    shape = RoundedCornerShape(4.dp),
                    color = Color(0xFFf5f5f5)
            ) {
                Box(
                        contentAlignment = Alignment.CenterStart,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(46.dp)
                            .padding(start = 10.dp)
                ) {
                    // Writes every keystroke into model.name. The product row below compares
                    // against that same value, so typing a product's exact name also highlights
                    // that product.
                    NoLineTextField(
                            placeholder = "持仓名称",
                            value = name.toString(),
                            onValueChange = { model.name.value = it },
                    )
                }
            }
        }

        // The product shortcut row appears only when the list has at least one entry; a null list
        // and an empty list both hide it.
        if (!products.isNullOrEmpty()) {
            // Picking a product copies its name into model.name, the same state the text field
            // edits. If two products share a name, both chips show as selected.
            RadioGroup(
                    list = products!!.map { prod -> prod.name },
                    selected = name.toString(),
                    onSelectChange = { idx -> model.name.value = products!![idx].name }
            )
        }

        // 操作类型 部分
        Text(
                text = "操作类型",
                modifier = Modifier.padding(top = 30.dp),
                color = Color(0xFF384259),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
        )

        // The tap handler stores the enum at the tapped index. RadioGroup skips the call when the
        // tapped label is already the selected one.
        RadioGroup(
                list = opsLabels,
                selected = opType!!.label,
                onSelectChange = { idx -> model.opType.value = Operation.values()[idx] }
        )

        // 非持有操作时，展示 价格 数量 输入框
        if (opType != Operation.HOLD) {
            // Hidden when the type is HOLD, but nothing here clears the price and quantity values
            // already in the view model. Both boxes use weight 1 with fill, so after the 10dp
            // spacer they split the remaining row width evenly.
            Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(end = 15.dp)
            ) {
                // 价格 输入框部分
                Box(
                        contentAlignment = Alignment.TopStart,
                        modifier = Modifier
                            .weight(1f, true)
                ) {
                    Surface(
                            shape = RoundedCornerShape(4.dp),
                            color = Color(0xFFf5f5f5)
                    ) {
                        Box(
                                contentAlignment = Alignment.CenterStart,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(46.dp)
                                    .padding(start = 10.dp)
                        ) {
                            // The price is kept as the raw typed string. The number keyboard
                            // shapes input, but nothing in this screen parses or checks the value.
                            NoLineTextField(
                                    placeholder = "价格",
                                    value = price.toString(),
                                    keyboardOptions = KeyboardOptions(
                                            keyboardType = KeyboardType.Number,
                                            imeAction = ImeAction.Done
                                    ),
                                    onValueChange = { model.price.value = it },
                            )
                        }
                    }
                }

                Spacer(modifier = Modifier.width(10.dp))
                // 数量 输入框部分
                Box(
                        contentAlignment = Alignment.TopStart,
                        modifier = Modifier
                            .weight(1f, true)
                ) {
                    Surface(
                            shape = RoundedCornerShape(4.dp),
                            color = Color(0xFFf5f5f5)
                    ) {
                        Box(
                                contentAlignment = Alignment.CenterStart,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(46.dp)
                                    .padding(start = 10.dp)
                        ) {
                            // Same binding as price, written to model.quantity as raw text.
                            NoLineTextField(
                                    placeholder = "数量",
                                    value = quantity.toString(),
                                    keyboardOptions = KeyboardOptions(
                                            keyboardType = KeyboardType.Number,
                                            imeAction = ImeAction.Done
                                    ),
                                    onValueChange = { model.quantity.value = it },
                            )
                        }
                    }
                }
            }
        }

        // 操作判断 部分
        Text(
                text = "操作判断",
                modifier = Modifier.padding(top = 30.dp),
                color = Color(0xFF384259),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
        )

        // Reason chips map back the same way as the operation row, by index into Reason.values().
        RadioGroup(
                list = reasonLabels,
                selected = reasonType!!.label,
                onSelectChange = { idx -> model.reasonType.value = Reason.values()[idx] }
        )

        // 判断想法 输入部分
        Box(contentAlignment = Alignment.TopStart, modifier = Modifier.padding(end = 15.dp)) {
            Surface(
                    shape = RoundedCornerShape(4.dp),
                    color = Color(0xFFf5f5f5)
            ) {
                Box(
                        contentAlignment = Alignment.TopStart,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(100.dp)
                            .padding(start = 10.dp, top = 8.dp, bottom = 8.dp)
                ) {
                    // singleLine = false lets the reason wrap inside the fixed 100dp box, and the
                    // box's top-start alignment keeps the first line at the top.
                    NoLineTextField(
                            placeholder = "判断想法",
                            value = reason.toString(),
                            singleLine = false,
                            onValueChange = { model.reason.value = it },
                    )
                }
            }
        }

        // 操作时间 输入部分
        Box(contentAlignment = Alignment.TopStart, modifier = Modifier.padding(top = 10.dp, end = 15.dp)) {
            Surface(
                    shape = RoundedCornerShape(4.dp),
                    color = Color(0xFFf5f5f5)
            ) {
                // The whole 46dp row is the tap target. OpTimeClickHandler opens the date and time
                // dialogs, and the picked value is written back into model.opTime, which the text
                // below shows.
                Row(
                        Modifier
                            .fillMaxWidth()
                            .height(46.dp)
                            .clickable(onClick = OpTimeClickHandler(context, model)),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                            painter = painterResource(id = R.drawable.home_date),
                            "",
                            modifier = Modifier
                                .padding(start = 10.dp)
                                .width(18.dp)
                                .height(18.dp)
                    )
                    // Shows opTime as stored; once a time has been picked, it is a yyyy-MM-dd
                    // HH:mm:ss string.
                    Text(
                            text = opTime.toString(),
                            modifier = Modifier.padding(start = 10.dp),
                            color = Color(0xFF384259),
                            fontSize = 16.sp
                    )
                }
            }
        }

        // 按钮 部分
        Box(contentAlignment = Alignment.TopStart, modifier = Modifier.padding(end = 15.dp, top = 30.dp)) {
            Surface(modifier = Modifier, shape = RoundedCornerShape(8.dp)) {
                // Saving is delegated entirely to model.saveRecord() through SaveClickHandler; the
                // button does no checks of its own.
                Button(
                        onClick = SaveClickHandler(model),
                        elevation = ButtonDefaults.elevation(0.dp),
                        colors = ButtonDefaults.buttonColors(MaterialTheme.colors.primary, Color.White),
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(55.dp),
                        content = ComposableSingletonsEditRecordActivity.saveLabel
                )
            }
        }
    }
}

/**
 * Draws the top bar: a back button, the title and an empty box on the right. The status bar height
 * from Utils.getStatusBarHeight is treated as pixels, converted to dp with the current density,
 * and used as top padding. That padding is needed because the activity lets the window draw under
 * the status bar.
 */
@Composable
fun TopBar(title: String) {
    val context = LocalContext.current
    val density = LocalDensity.current
    val paddingStatus = PaddingValues(
            top = with(density) { Utils.getStatusBarHeight(context.resources).toDp() }
    )

    Box(Modifier.fillMaxWidth().padding(top = paddingStatus.calculateTopPadding())) {
        // SpaceBetween spreads out the back button, the title and the 28dp placeholder. The
        // placeholder is close to the back button's 26dp width (a 16dp icon plus 5dp padding on
        // each side), which keeps the title near the centre.
        Row(
                modifier = Modifier.fillMaxWidth().padding(start = 10.dp, top = 5.dp, end = 10.dp, bottom = 5.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                    contentAlignment = Alignment.Center,
                    modifier = Modifier.height(40.dp).clickable { (context as Activity).finish() }
                            .padding(start = 5.dp, end = 5.dp)
            ) {
                Image(
                        painterResource(R.drawable.back),
                        contentDescription = "",
                        modifier = Modifier.width(16.dp).height(16.dp)
                )
            }

            // 标题
            Text(
                    text = title,
                    modifier = Modifier.padding(start = 14.dp, bottom = 2.dp),
                    style = MaterialTheme.typography.h1
            )

            // 预留位置
            Box(Modifier.width(28.dp)) {

            }
        }
    }
}

/**
 * A horizontally scrolling row of options identified by their text: an option counts as selected
 * when its label equals selected. Taps report the option's index, but a tap on the
 * already-selected label is dropped by the check below, so onSelectChange fires only on a real
 * change.
 */
@Composable
fun RadioGroup(list: List<String>, selected: String, onSelectChange: (Int) -> Unit) {
    val radioModifier = Modifier
            .border(1.dp, Color(0xFFD8D8D8), RoundedCornerShape(4.dp))
    LazyRow(modifier = Modifier.padding(top = 10.dp, bottom = 10.dp)) {
        // Plain Modifier is passed as the selected style and radioModifier as the unselected one.
        // So only unselected options carry the 1dp grey rounded border, while the selected one
        // relies on its primary-coloured fill.
        val itemContent = RadioGroupItemContent(list, selected, Modifier, radioModifier) { index ->
            if (list[index] != selected) onSelectChange(index)
        }
        // with(itemContent) is needed because invoke is an extension on LazyItemScope declared
        // inside RadioGroupItemContent. Calling it needs both that object and the item scope as
        // receivers.
        items(list.size) { index -> with(itemContent) { invoke(index) } }
    }
}

/**
 * Chains two dialogs: first a date picker starting at dateTime, then, once a date is set, a
 * 24-hour time picker starting at dateTime's hour and minute. onSelectChange gets a LocalDateTime
 * only after both are confirmed, with seconds and nanoseconds set to zero; cancelling either
 * dialog reports nothing. Android's date dialog counts months from 0, hence monthValue - 1 going
 * in and month + 1 coming out. For example, month 3 is passed to the dialog as 2, and the
 * callback's 2 becomes 3 again.
 */
fun openDateTimePicker(context: Context, dateTime: LocalDateTime, onSelectChange: (LocalDateTime) -> Unit) {
    DatePickerDialog(
            context,
            0,
            { _, year, month, day ->
                TimePickerDialog(
                        context,
                        { _, hours, minutes ->
                            val selectedDateTime = LocalDateTime.of(year, month + 1, day, hours, minutes)
                            onSelectChange(selectedDateTime)
                        },
                        dateTime.hour,
                        dateTime.minute,
                        true
                ).show()
            },
            dateTime.year,
            dateTime.monthValue - 1,
            dateTime.dayOfMonth
    ).show()
}
