/*
 * Binds a fixed index to a select callback, so each tap reports that index.
 */
package com.evvenia.leekrecord.pages.editRecord

internal class SelectIndexHandler(
    private val onSelectChange: (Int) -> Unit,
    private val index: Int,
) : () -> Unit {

    override operator fun invoke() {
        onSelectChange(index)
    }
}
