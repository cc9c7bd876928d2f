/*
 * Holds the edit-record screen's composable lambdas as shared fields of one object:
 * themedAppScaffold wraps appScaffold in the app theme, pageContent fills the scaffold body and
 * saveLabel is the save button's text.
 */
package com.evvenia.leekrecord.pages.editRecord

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.evvenia.leekrecord.theme.LeekRecordTheme

internal object ComposableSingletonsEditRecordActivity {
    /**
     * Each composable lambda is kept as one shared instance. themedAppScaffold reads appScaffold,
     * and object properties initialise in declaration order, so appScaffold must stay declared
     * first.
     */
    var appScaffold: @Composable () -> Unit =
        @Composable
        {
            AppScaffold()
        }

    /**
     * Top-level screen content: the scaffold from appScaffold, wrapped in the app theme.
     */
    var themedAppScaffold: @Composable () -> Unit =
        @Composable
        {
            LeekRecordTheme(content = appScaffold)
        }

    /**
     * The innerPadding from the scaffold is dropped, so PageContent is laid out without the bar
     * insets.
     */
    var pageContent: @Composable (PaddingValues) -> Unit =
        @Composable
        { innerPadding: PaddingValues ->
            PageContent()
        }

    /**
     * The RowScope receiver fits the content slot of a Material button.
     */
    var saveLabel: @Composable RowScope.() -> Unit =
        @Composable
        {
            Text("保存", fontSize = 16.sp)
        }
}
