package com.evvenia.leekrecord.pages.home

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * 主页中复用的 Composable lambda
 */
object ComposableSingletonsHomeScreen {
    // 白色的添加图标
    internal var addIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Add,
            "",
            tint = Color.White
        )
    }

    // 列表中 10dp 高的间隔
    internal var listTopSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            Modifier
                .height(10.dp)
        )
    }

    // 列表中 60dp 高的间隔
    internal var listBottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            Modifier
                .height(60.dp)
        )
    }
}
