/*
 * Holds fixed composable labels for a dialog's buttons, one for cancel and one for confirm, each
 * showing a Chinese Text inside a RowScope.
 */
package com.evvenia.leekrecord.pages.home.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsAddProductDialog {
  val cancelLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(
        text = "取消")
  }

  val confirmLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(
        text = "确定")
  }

}
