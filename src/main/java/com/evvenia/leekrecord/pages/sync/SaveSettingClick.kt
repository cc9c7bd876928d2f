package com.evvenia.leekrecord.pages.sync

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope

/**
 * Ignores the tap position and passes the sheet state and scope unchanged to saveSetting.
 */
class SaveSettingClick(private val vm: SyncViewModel, private val sheetState: ModalBottomSheetState, private val scope: CoroutineScope) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        this.vm.saveSetting(sheetState, scope)
    }

}
