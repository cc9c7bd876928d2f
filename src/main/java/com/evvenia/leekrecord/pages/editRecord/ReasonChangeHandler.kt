/*
 * Callable text-change handler that stores the typed text unchanged in vm.reason.
 */
package com.evvenia.leekrecord.pages.editRecord

private class ReasonChangeHandler(
    private val vm: EditRecordViewModel,
) : (String) -> Unit {

    override operator fun invoke(text: String) {
        vm.reason.value = text
    }
}
