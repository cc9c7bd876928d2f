package com.evvenia.leekrecord.pages.export

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

import com.evvenia.leekrecord.database.entity.Record

import kotlin.jvm.functions.Function3
import kotlin.jvm.functions.Function5

/**
 * Named without the '$' that the Compose compiler gives ExportActivity.kt's own singletons class.
 * Each lambda is built once and shared across recompositions; each integer key identifies its
 * lambda, so keep them distinct.
 */
object ComposableSingletonsExportActivityKt {
    @Suppress("UNCHECKED_CAST")
    internal val `lambda-1` = composableLambdaInstance(-985530943, false, exportPageContent) as Function3<PaddingValues, Composer, Int, Unit>
    @Suppress("UNCHECKED_CAST")
    internal val `lambda-2` = composableLambdaInstance(-985540357, false, recordListHeader) as Function3<LazyItemScope, Composer, Int, Unit>
    /**
     * Arity counts the receiver, both item parameters, then Composer and the changed-flags Int; a
     * mismatch fails only at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    internal val `lambda-3` = composableLambdaInstance(-985539833, false, recordItem) as Function5<LazyItemScope, Int, Record?, Composer, Int, Unit>
    @Suppress("UNCHECKED_CAST")
    internal val `lambda-4` = composableLambdaInstance(-985543418, false, exportButtonContent) as Function3<RowScope, Composer, Int, Unit>
}
