/*
 * Turns a String callback into a no-argument action fed from editPrice.
 */
package com.evvenia.leekrecord.pages.recordList

import androidx.compose.runtime.MutableState

import kotlin.Unit

internal class ConfirmAction(
    private val onConfirm: (String) -> Unit,
    private val editPrice: MutableState<String>
) : Function0<Unit> {
    /**
     * Reads editPrice at call time, so the latest typed text is passed.
     */
    override fun invoke() {
        // Whatever editPrice holds, blank text included, is passed on unchecked.
        onConfirm(editPrice.value)
    }
}
