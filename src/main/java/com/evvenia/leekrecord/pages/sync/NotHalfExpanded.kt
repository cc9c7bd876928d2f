/*
 * Sheet-state predicate that returns false only for HalfExpanded and true for every other value.
 */
package com.evvenia.leekrecord.pages.sync

import androidx.compose.material.ModalBottomSheetValue

object NotHalfExpanded : (ModalBottomSheetValue) -> Boolean {
    override fun invoke(value: ModalBottomSheetValue): Boolean {
        return value != ModalBottomSheetValue.HalfExpanded
    }

}
