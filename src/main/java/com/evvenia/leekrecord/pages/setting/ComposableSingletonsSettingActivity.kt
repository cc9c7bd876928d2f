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

/**
 * Each lambda is kept as a property of this object, so every use shares the same instance.
 */
@Suppress("ClassName")
internal object ComposableSingletonsSettingActivity {
    val `lambda-1`: @Composable () -> Unit = {
        AppScaffold()
    }

    /**
     * Applies the app theme around the whole scaffold from lambda-1.
     */
    val `lambda-2`: @Composable () -> Unit = {
        LeekRecordTheme(content = `lambda-1`)
    }

    val `lambda-3`: @Composable () -> Unit = {
        TopBar(title = "设置")
    }

    val `lambda-4`: @Composable (PaddingValues) -> Unit = {
        PageContent()
    }

    /**
     * Pads by the navigation bar insets so content stays above the system navigation bar.
     */
    val `lambda-5`: @Composable () -> Unit = {
        Scaffold(
            modifier = Modifier.padding(rememberInsetsPaddingValues(
                insets = LocalWindowInsets.current.navigationBars
            )),
            topBar = `lambda-3`,
            backgroundColor = Color(0xFFF8F8F8),
            content = `lambda-4`
        )
    }
}
