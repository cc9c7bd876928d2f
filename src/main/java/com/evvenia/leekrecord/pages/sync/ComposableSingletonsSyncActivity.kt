/*
 * Keeps the backup page's composable lambdas as single shared values. These are the themed app
 * scaffold, the top bar, and the text labels for the backup and restore actions.
 */
package com.evvenia.leekrecord.pages.sync

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.evvenia.leekrecord.theme.LeekRecordTheme

@Suppress("ClassName")
internal object ComposableSingletonsSyncActivity {
    val appScaffold: @Composable () -> Unit = {
        AppScaffold()
    }

    val themedAppScaffold: @Composable () -> Unit = {
        LeekRecordTheme(content = appScaffold)
    }

    val topBar: @Composable () -> Unit = {
        TopBar(title = "数据备份")
    }

    /**
     * The RowScope receiver lets these labels fill row-scoped slots, such as a button's content.
     */
    val backupLabel: @Composable RowScope.() -> Unit = {
        Text(text = "立即备份", fontSize = 15.sp)
    }

    val recoveryLabel: @Composable RowScope.() -> Unit = {
        Text(text = "立即恢复", fontSize = 15.sp)
    }
}
