/*
 * Wraps the export screen's page body, list header, record row and export button lambdas in
 * composableLambdaInstance holders, so every caller shares one instance of each.
 */
package com.evvenia.leekrecord.pages.export

import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Each lambda is built once and shared across recompositions; each integer key identifies its
 * lambda, so keep them distinct.
 */
object ComposableSingletonsExportActivity {
    internal val pageContent = composableLambdaInstance(-985530943, false, exportPageContent)
    internal val listHeader = composableLambdaInstance(-985540357, false, recordListHeader)
    internal val listItem = composableLambdaInstance(-985539833, false, recordItem)
    internal val exportButton = composableLambdaInstance(-985543418, false, exportButtonContent)
}
