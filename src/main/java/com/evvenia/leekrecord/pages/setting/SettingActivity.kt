/*
 * Builds the settings screen: an activity hosts a Compose tree with a top bar pushed below the
 * status bar and a card of tappable rows that open the export and sync screens. SettingActivity
 * only hands control to AppScaffold, which wraps the content in window insets and the app theme
 * and stacks TopBar above PageContent. TopBar's back button closes the activity it finds through
 * the composition context, so it expects that context to be an Activity. PageContent gets its
 * SettingViewModel from a factory built with the current context.
 */
package com.evvenia.leekrecord.pages.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat.startActivity
import androidx.lifecycle.viewmodel.compose.viewModel

import com.google.accompanist.insets.ProvideWindowInsets
import com.evvenia.leekrecord.R
import com.evvenia.leekrecord.common.Utils
import com.evvenia.leekrecord.pages.export.ExportActivity
import com.evvenia.leekrecord.pages.sync.SyncActivity
import com.evvenia.leekrecord.theme.LeekRecordTheme

class SettingActivity : ComponentActivity() {


    /**
     * The bundle is only passed to super; the whole screen comes from the Compose tree set here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppScaffold()
        }
    }
}


@Composable
fun AppScaffold() {
    // Outermost wrapper so window inset values are available to every composable below, with the
    // app theme applied inside it.
    ProvideWindowInsets {
        LeekRecordTheme {
            Scaffold(content = {
                Column() {
                    TopBar(title = "设置")
                    PageContent()
                }
            })
        }
    }
}

@Composable
fun TopBar(title: String) {
    val context = LocalContext.current
    val density = LocalDensity.current
    val resources = LocalContext.current.resources
    // The status bar height is taken as raw pixels and converted with the current density, so 72
    // px at density 3.0 gives 24.dp of top padding and keeps the bar out from under the status
    // bar.
    val statusHeight = Utils.getStatusBarHeight(resources)
    val statusHeightDp = with(density) { statusHeight.toDp() }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = statusHeightDp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp,vertical = 5.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Back button with a 40.dp tall touch area; the cast assumes the composition runs
            // inside an Activity, which holds when hosted by SettingActivity, and finishing it
            // returns to whatever screen started it.
            Box(modifier = Modifier
                .height(40.dp)
                .clickable {
                    (context as Activity).finish()
                }
                .padding(horizontal = 5.dp), contentAlignment = Alignment.Center) {
                Image(painter = painterResource(id = R.drawable.back),
                    contentDescription = "",
                    modifier = Modifier
                        .width(16.dp)
                        .height(16.dp)
                )
            }
            Text(title, style = MaterialTheme.typography.h1)
            // Empty spacer as wide as the back button (16.dp icon plus 5.dp padding on each side
            // gives 26.dp), so SpaceBetween leaves the title centred between two equal-width ends.
            Box(modifier = Modifier.width(26.dp)) {
            }
        }
    }
}

/**
 * The view model defaults to one created by viewModel() through the factory; it is scoped to the
 * owning activity, so recompositions get the same instance rather than a new one.
 */
@Composable
fun PageContent(
    vm: SettingViewModel = viewModel(
        factory = SettingViewModel.ViewModelFactory(LocalContext.current)
    )
) {
    val context = LocalContext.current
    Card(
        Modifier
            .padding(start = 16.dp, top = 5.dp, end = 16.dp)
            , shape = RoundedCornerShape(8.dp),
            backgroundColor = Color(0xFFFFFFFF),elevation = 0.dp
    ) {
        // Scrolling is applied inside the card so its rows stay reachable if they outgrow the
        // available height.
        Column(
            modifier = Modifier
                .padding(start = 12.dp, top = 5.dp, end = 10.dp, bottom = 5.dp)
                .verticalScroll(rememberScrollState())
        ) {
           // pointerInput is keyed on Unit, so the tap detector is set up once and not restarted
           // on recomposition; each tap starts ExportActivity from the composition context with no
           // options bundle.
           Row(modifier = Modifier
               .fillMaxWidth()
               .padding(top = 12.dp, bottom = 12.dp)
               .pointerInput(Unit) {
                   detectTapGestures(
                       onTap = {
                          startActivity(context, Intent(context, ExportActivity::class.java), null)
                       }
                   )
               },
               horizontalArrangement = Arrangement.SpaceBetween,
               verticalAlignment = Alignment.CenterVertically) {
               Text(text = "导出记录", color = Color(0xFF333333), fontSize = 16.sp)
               // The tint uses SrcAtop, so only the arrow's opaque pixels turn light grey and its
               // shape and transparency are kept.
               Image(
                   painter = painterResource(R.drawable.right_arrow),
                   contentDescription = "",
                   modifier = Modifier
                       .width(15.dp)
                       .height(15.dp),
                   colorFilter = ColorFilter.tint(Color(0xFFDDDDDD), BlendMode.SrcAtop)
               )
           }
            // Same layout and tap handling as the export row, but a tap starts SyncActivity
            // instead.
            Row(modifier = Modifier
                .fillMaxWidth()
                .padding(top = 12.dp, bottom = 12.dp)
                .pointerInput(Unit) {
                    detectTapGestures(
                        onTap = {
                            startActivity(
                                context,
                                Intent(context, SyncActivity::class.java),
                                null
                            )
                        }
                    )
                },
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically) {
                Text(text = "数据同步", color = Color(0xFF333333), fontSize = 16.sp)
                Image(
                    painter = painterResource(R.drawable.right_arrow),
                    contentDescription = "",
                    modifier = Modifier
                        .width(15.dp)
                        .height(15.dp),
                    colorFilter = ColorFilter.tint(Color(0xFFDDDDDD), BlendMode.SrcAtop)
                )
            }
        }
    }
}
