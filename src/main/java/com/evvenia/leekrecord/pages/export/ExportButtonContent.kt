/*
 * Supplies the fixed text label for an export button as a row-scoped composable lambda.
 */
package com.evvenia.leekrecord.pages.export

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/**
 * Its RowScope receiver matches the content slot of Material's Button.
 */
internal val exportButtonContent: @Composable RowScope.() -> Unit = {
    Text("导出excel", fontSize = 16.sp)
}
