/*
 * Holds the settings page's composable lambdas as values in one object, so each lambda is created
 * once and reused. themedAppScaffold runs appScaffold inside the app theme, and scaffold puts
 * topBar and pageContent into a Material Scaffold on a light grey background.
 */
package com.evvenia.leekrecord.pages.setting

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues
import com.evvenia.leekrecord.theme.LeekRecordTheme

@Suppress("ClassName")
internal object ComposableSingletonsSettingActivity {
    val appScaffold: @Composable () -> Unit = {
        AppScaffold()
    }

    /**
     * Applies the app theme around the whole scaffold from appScaffold.
     */
    val themedAppScaffold: @Composable () -> Unit = {
        LeekRecordTheme(content = appScaffold)
    }

    val topBar: @Composable () -> Unit = {
        TopBar(title = "设置")
    }

    val pageContent: @Composable (PaddingValues) -> Unit = {
        PageContent()
    }

    /**
     * The padding comes from the navigation-bar insets read through LocalWindowInsets. This keeps
     * the scaffold's content clear of the system navigation bar.
     */
    val scaffold: @Composable () -> Unit = {
        Scaffold(
            modifier = Modifier.padding(rememberInsetsPaddingValues(
                insets = LocalWindowInsets.current.navigationBars
            )),
            topBar = topBar,
            backgroundColor = Color(0xFFF8F8F8),
            content = pageContent
        )
    }
}
