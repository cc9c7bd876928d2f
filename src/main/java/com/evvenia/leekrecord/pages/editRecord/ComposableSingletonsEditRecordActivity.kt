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

    // A cast to a function type is checked by arity, and a ComposableLambda answers 2 (it is a
    // Function2 first), so the lambdas that take an argument are plain composable lambdas.
    var lambda_3: @Composable (PaddingValues) -> Unit =
        @Composable
        { innerPadding: PaddingValues ->
            PageContent()
        }

    var lambda_4: @Composable RowScope.() -> Unit =
        @Composable
        {
            Text("保存", fontSize = 16.sp)
        }
}
