package com.evvenia.leekrecord.pages.editRecord

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.unit.sp
import com.evvenia.leekrecord.theme.LeekRecordTheme

@Suppress("ktlint:standard:function-naming", "UNCHECKED_CAST")
internal object ComposableSingletonsEditRecordActivityKt {
    /**
     * Each composable lambda is kept as one shared instance. lambda_2 reads lambda_1, and object
     * properties initialise in declaration order, so lambda_1 must stay declared first.
     */
    var lambda_1 = composableLambdaInstance(
        -985531445,
        false,
        @Composable
        {
            AppScaffold()
        },
    ) as @Composable () -> Unit

    /**
     * Top-level screen content: the scaffold from lambda_1, wrapped in the app theme.
     */
    var lambda_2 = composableLambdaInstance(
        -985531607,
        false,
        @Composable
        {
            LeekRecordTheme(content = lambda_1)
        },
    ) as @Composable () -> Unit

    var lambda_3 = composableLambdaInstance(
        -985531379,
        false,
        @Composable
        { innerPadding: PaddingValues ->
            PageContent()
        },
    ) as @Composable (PaddingValues) -> Unit

    var lambda_4 = composableLambdaInstance(
        -985545843,
        false,
        @Composable
        { _: RowScope ->
            Text("保存", fontSize = 16.sp)
        },
    ) as @Composable RowScope.() -> Unit
}
