package com.evvenia.leekrecord.pages.recordList

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import com.google.accompanist.insets.ProvideWindowInsets
import com.evvenia.leekrecord.theme.LeekRecordTheme

/**
 * Each composable lambda is built once as a field of this object, so every caller gets the same
 * instance.
 */
object `ComposableSingletons$RecordListActivityKt` {
    internal val `lambda-1`: @Composable () -> Unit = {
        TopBar(title = "\u9009\u62e9\u64cd\u4f5c\u8bb0\u5f55")
    }

    internal val `lambda-2`: @Composable (PaddingValues) -> Unit = {
        PageContent()
    }

    /**
     * lambda-1 is the top bar and lambda-2 the body; lambda-2 ignores the padding it receives.
     */
    internal val `lambda-3`: @Composable () -> Unit = {
        Scaffold(
            scaffoldState = rememberScaffoldState(),
            topBar = `lambda-1`,
            content = `lambda-2`
        )
    }

    internal val `lambda-4`: @Composable () -> Unit = {
        ProvideWindowInsets(content = `lambda-3`)
    }

    /**
     * Nesting order is theme outermost, then window insets, then the scaffold.
     */
    internal val `lambda-5`: @Composable () -> Unit = {
        LeekRecordTheme(content = `lambda-4`)
    }

    internal val `lambda-6`: @Composable RowScope.() -> Unit = {
        Text("\u53d6\u6d88")
    }

    internal val `lambda-7`: @Composable RowScope.() -> Unit = {
        Text("\u786e\u5b9a")
    }
}
