/*
 * Callable text-change handler that stores the typed text unchanged in vm.quantity.
 */
package com.evvenia.leekrecord.pages.editRecord

private class QuantityChangeHandler(
    private val vm: EditRecordViewModel,
) : (String) -> Unit {

    override operator fun invoke(text: String) {
        vm.quantity.value = text
    }
}
