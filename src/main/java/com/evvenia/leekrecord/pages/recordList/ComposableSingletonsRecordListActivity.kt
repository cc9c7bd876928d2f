/*
 * Builds the record list screen from nested shared lambdas: themedScaffold applies the theme,
 * insetsScaffold provides window insets, and scaffold places topBar above pageContent. cancelLabel
 * and confirmLabel are the texts for a pair of RowScope button slots.
 */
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
object ComposableSingletonsRecordListActivity {
    /**
     * topBar passes a fixed title to TopBar; the text is written with Unicode escapes.
     */
    internal val topBar: @Composable () -> Unit = {
        TopBar(title = "\u9009\u62e9\u64cd\u4f5c\u8bb0\u5f55")
    }

    internal val pageContent: @Composable (PaddingValues) -> Unit = {
        PageContent()
    }

    /**
     * topBar is the top bar and pageContent the body; pageContent ignores the padding it receives.
     */
    internal val scaffold: @Composable () -> Unit = {
        Scaffold(
            scaffoldState = rememberScaffoldState(),
            topBar = topBar,
            content = pageContent
        )
    }

    /**
     * Composables inside scaffold can read LocalWindowInsets only because this provider wraps
     * them.
     */
    internal val insetsScaffold: @Composable () -> Unit = {
        ProvideWindowInsets(content = scaffold)
    }

    /**
     * Nesting order is theme outermost, then window insets, then the scaffold.
     */
    internal val themedScaffold: @Composable () -> Unit = {
        LeekRecordTheme(content = insetsScaffold)
    }

    /**
     * A Text with no style of its own takes the text style that the enclosing button slot
     * provides.
     */
    internal val cancelLabel: @Composable RowScope.() -> Unit = {
        Text("\u53d6\u6d88")
    }

    internal val confirmLabel: @Composable RowScope.() -> Unit = {
        Text("\u786e\u5b9a")
    }
}
