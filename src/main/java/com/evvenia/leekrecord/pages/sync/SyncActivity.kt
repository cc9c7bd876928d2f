/*
 * Builds the sync screen: a page that shows whether WebDAV is configured and offers backup and
 * restore buttons, plus a modal bottom sheet for editing the WebDAV address, account and app
 * password. AppScaffold creates one sheet state and one coroutine scope and hands both to the page
 * and the sheet. Tapping the configuration row in PageContent opens the sheet that SettingSheet
 * fills. PageContent and SettingSheet each ask viewModel() for a SyncViewModel, and in the same
 * activity this returns one shared instance, so both parts read and write the same LiveData.
 * Backup and restore are passed on to the view model's handleBackup and handleRecovery.
 */
package com.evvenia.leekrecord.pages.sync

import android.app.Activity
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evvenia.leekrecord.R
import com.evvenia.leekrecord.common.Utils
import com.evvenia.leekrecord.components.NoLineTextField
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 数据同步：WebDAV 配置、备份与恢复
 */
class SyncActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Installs the composable held in themedAppScaffold as the activity's content; the
        // activity keeps no state of its own.
        setContent(content = ComposableSingletonsSyncActivity.themedAppScaffold)
    }
}

/**
 * The bottom sheet wraps the whole Scaffold, so when it is shown it covers both the top bar and
 * the page.
 */
@ExperimentalMaterialApi
@ExperimentalComposeUiApi
@Composable
fun AppScaffold() {
    // One sheet state is shared by the page, which opens it, and by the sheet's handlers;
    // confirmValueChange lets NotHalfExpanded accept or refuse each target state the sheet tries
    // to move to.
    val sheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        confirmValueChange = NotHalfExpanded
    )
    // A composition-bound scope is needed because show() and hide() are suspend functions and tap
    // callbacks are not; its jobs are cancelled when AppScaffold leaves the composition.
    val scope = rememberCoroutineScope()
    // Only the top corners are rounded because the sheet rises from the bottom edge.
    val shape: RoundedCornerShape = RoundedCornerShape(
        topStart = 15.dp, topEnd = 15.dp
    )
    ModalBottomSheetLayout(
        sheetContent = {
            Box() {
                SettingSheet(sheetState, scope)
            }
        },
        sheetState = sheetState,
        sheetShape = shape
    ) {
        Scaffold(
            topBar = { TopBar("同步") },
            backgroundColor = Color(0xFFFFFFFF),
            content = {
                PageContent(sheetState = sheetState, scope = scope)
            }
        )
    }
}

/**
 * Draws a back button, a title and a spacer below the status bar. The caller must be hosted
 * directly in an Activity, because the back tap casts LocalContext to Activity and that cast
 * throws otherwise.
 */
@Composable
fun TopBar(title: String) {
    val context = LocalContext.current
    val density = LocalDensity.current
    // The height is converted with toDp, so it is read as pixels; for example, 72 px at density
    // 3.0 gives 24.dp of top padding.
    val statusBarHeight = Utils.getStatusBarHeight(LocalContext.current.resources)
    val statusBarDp = PaddingValues(with(density) { statusBarHeight.toDp() })

    Box(
        Modifier
            .fillMaxWidth()
            .padding(top = statusBarDp.calculateTopPadding())
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 10.dp, end = 10.dp, top = 5.dp, bottom = 5.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The whole 40dp-high box is the tap target, larger than the 16dp icon. Because
            // clickable comes before padding, the padding lies inside the clickable area.
            Box(
                Modifier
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
                    modifier = Modifier
                        .width(16.dp)
                        .height(16.dp)
                )
            }
            Text(
                title,
                modifier = Modifier
                    .padding(start = 14.dp, bottom = 2.dp),
                style = MaterialTheme.typography.h1
            )
            // Empty slot balancing the back button so the title stays centered
            Box(Modifier.width(28.dp)) {}
        }
    }
}

/**
 * The default model argument resolves through the activity's ViewModelStore, so the factory is
 * used only when the instance is first created; later calls return the stored one.
 */
@ExperimentalMaterialApi
@Composable
fun PageContent(
    model: SyncViewModel = viewModel(
        factory = SyncViewModel.ViewModelFactory(LocalContext.current)
    ), sheetState: ModalBottomSheetState,
    scope: CoroutineScope
) {
    // Both values are null until their LiveData emits a value.
    val isSettingComplete by model.isSettingComplete.observeAsState()
    val isAutoSync by model.isAutoSync.observeAsState()
    Column(
        Modifier
            .fillMaxSize()
            .padding(start = 18.dp, end = 15.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The whole row opens the settings sheet, not just the arrow.
        Row(
            Modifier
                .fillMaxWidth()
                .padding(top = 12.dp, bottom = 12.dp)
                .pointerInput(Unit) {
                    detectTapGestures(
                        onTap = {
                            scope.launch { sheetState.show() }
                        }
                    )
                }
            ,
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "WebDAV配置",
                color = Color(0xFF333333),
                fontSize = 16.sp
            )
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Shows 已配置 only for an explicit true; both false and the initial null show 未配置.
                Text(
                    if (isSettingComplete == true) "已配置" else "未配置",
                    modifier = Modifier
                        .padding(end = 8.dp),
                    color = Color(0xFFCCCCCC),
                    fontSize = 13.sp
                )
                Image(
                    painterResource(R.drawable.right_arrow),
                    "",
                    modifier = Modifier
                        .width(15.dp)
                        .height(15.dp),
                    colorFilter = ColorFilter.tint(Color(0xFFDDDDDD), blendMode = BlendMode.SrcAtop)
                )
            }
        }

        Box(Modifier.padding(top = 20.dp)) {
            // Here the 8dp rounding comes from the Surface clipping its content, while the restore
            // button below sets the same radius through its own shape parameter.
            Surface(
                shape = RoundedCornerShape(8.dp)
            ) {
                // The button only forwards the tap to handleBackup; this composable shows no
                // progress or result.
                Button(
                    onClick = {
                        model.handleBackup()
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp),
                    elevation = ButtonDefaults.elevation(defaultElevation = 0.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = MaterialTheme.colors.primary,
                        contentColor = Color(0xFFFFFFFF)
                    ),
                    content = {
                        Text("备份")
                    }
                )
            }
        }

        Box(Modifier.padding(top = 15.dp)) {
            // Restore goes straight to handleRecovery with no confirmation step in this
            // composable.
            Button(
                onClick = {
                    model.handleRecovery()
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp),
                elevation = ButtonDefaults.elevation(defaultElevation = 0.dp),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = Color(0xFFF1F1F1),
                    contentColor = Color(0xFF333333)
                ),
                content = {
                    Text("恢复")
                }
            )
        }
    }
}

/**
 * Edits the three WebDAV fields. Each field displays the view model's LiveData and sends every
 * keystroke back through SetAddress, SetAccount or SetPassword, so typed text appears only once
 * the view model updates that LiveData. The 清除 and 完成 labels hand the model, sheet state and scope
 * to ClearSettingClick and SaveSettingClick.
 */
@ExperimentalComposeUiApi
@ExperimentalMaterialApi
@Composable
fun SettingSheet(
    sheetState: ModalBottomSheetState,
    scope: CoroutineScope,
    model: SyncViewModel = viewModel(
        factory = SyncViewModel.ViewModelFactory(LocalContext.current)
    )
) {
    // This reads the same view model instance as PageContent, because viewModel() returns the
    // activity-scoped one.
    val address by model.address.observeAsState()
    val account by model.account.observeAsState()
    val password by model.password.observeAsState()
    Column(
        Modifier
            .fillMaxWidth()
            .padding(start = 12.dp, end = 12.dp, top = 12.dp, bottom = 30.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Header row: the clear label on the left, the title in the middle and the done label on
        // the right, spread out by SpaceBetween.
        Row(
            Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                "清除",
                Modifier
                    .padding(start = 5.dp, end = 5.dp, top = 10.dp, bottom = 10.dp)
                    .pointerInput(Unit) {
                        // Uses detectTapGestures instead of clickable, so no ripple is drawn; the
                        // handler also receives the sheet state and the scope.
                        detectTapGestures(onTap = ClearSettingClick(model, sheetState, scope))
                    },
                color = Color(0xFF999999),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                "WebDAV配置",
                color = Color(0xFF333333),
                fontSize = 15.sp
            )
            Text(
                "完成",
                Modifier
                    .padding(start = 5.dp, end = 5.dp, top = 10.dp, bottom = 10.dp)
                    .pointerInput(Unit) {
                        // The sheet closes only once all three fields are saved; a blank field
                        // keeps it open with its toast.
                        detectTapGestures(onTap = SaveSettingClick(model, sheetState, scope))
                    },
                color = MaterialTheme.colors.primary,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
        }
        // Three identical 46dp grey rounded fields with 10dp inner start padding follow; the first
        // has 10dp top spacing and the other two have 15dp.
        Box(Modifier.padding(start = 5.dp, end = 5.dp, top = 10.dp)) {
            Surface(
                shape = RoundedCornerShape(4.dp),
                color = Color(0xFFF5F5F5)
            ) {
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(46.dp)
                        .padding(start = 10.dp),
                    Alignment.CenterStart
                ) {
                    NoLineTextField(
                        "WebDAV地址",
                        address.toString(),
                        onValueChange = SetAddress(model)
                    )
                }
            }
        }
        Box(Modifier.padding(start = 5.dp, end = 5.dp, top = 15.dp)) {
            Surface(
                shape = RoundedCornerShape(4.dp),
                color = Color(0xFFF5F5F5)
            ) {
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(46.dp)
                        .padding(start = 10.dp),
                    Alignment.CenterStart
                ) {
                    NoLineTextField(
                        "WebDAV账号",
                        account.toString(),
                        onValueChange = SetAccount(model)
                    )
                }
            }
        }
        Box(Modifier.padding(start = 5.dp, end = 5.dp, top = 15.dp)) {
            Surface(
                shape = RoundedCornerShape(4.dp),
                color = Color(0xFFF5F5F5)
            ) {
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(46.dp)
                        .padding(start = 10.dp),
                    Alignment.CenterStart
                ) {
                    // Follows the same controlled-field pattern as address and account: the shown
                    // text is whatever the password LiveData last held.
                    NoLineTextField(
                        "WebDAV应用密码",
                        password.toString(),
                        onValueChange = SetPassword(model)
                    )
                }
            }
        }
    }
}
