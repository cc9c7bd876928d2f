/*
 * Turns a tap into a new coroutine in the given scope that opens the bottom sheet; the tap
 * position is ignored.
 */
package com.evvenia.leekrecord.pages.sync

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ExpandOnTap(private val scope: CoroutineScope, private val sheetState: ModalBottomSheetState) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        // launch returns at once, so the tap handler never waits for the animation.
        this.scope.launch(block = ExpandSheet(sheetState))
    }

}
