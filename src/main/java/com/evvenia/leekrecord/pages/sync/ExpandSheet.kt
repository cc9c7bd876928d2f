package com.evvenia.leekrecord.pages.sync

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope

/**
 * Suspends until the sheet has finished animating open; its scope is unused.
 */
class ExpandSheet(private val sheetState: ModalBottomSheetState) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        this.sheetState.show()
    }

}
