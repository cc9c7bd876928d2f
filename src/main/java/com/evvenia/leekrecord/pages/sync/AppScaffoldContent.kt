package com.evvenia.leekrecord.pages.sync

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import kotlinx.coroutines.CoroutineScope

/**
 * Ignores the padding it receives, so the page content is never inset by it.
 */
class AppScaffoldContent(private val sheetState: ModalBottomSheetState, private val scope: CoroutineScope) :
    @Composable
    (PaddingValues) -> Unit {
    @Composable
    override fun invoke(padding: PaddingValues) {
        PageContent(sheetState = sheetState, scope = scope)
    }

}
