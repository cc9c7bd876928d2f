/*
 * Tap handler that reports its fixed option index to the selection callback, whatever the tap
 * position.
 */
package com.evvenia.leekrecord.pages.editReview

import androidx.compose.ui.geometry.Offset

class RadioSelectAction(
    val onSelectChange: (Int) -> Unit,
    val index: Int,
): (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        onSelectChange(index)
    }
}
