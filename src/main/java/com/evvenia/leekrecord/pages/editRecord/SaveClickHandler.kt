/*
 * Save button click handler; each click calls vm.saveRecord() once.
 */
package com.evvenia.leekrecord.pages.editRecord

internal class SaveClickHandler(
    private val vm: EditRecordViewModel,
) : () -> Unit {

    override operator fun invoke() {
        vm.saveRecord()
    }
}
