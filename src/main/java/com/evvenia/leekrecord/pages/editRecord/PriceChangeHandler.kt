/*
 * Callable text-change handler that stores the typed text unchanged in vm.price.
 */
package com.evvenia.leekrecord.pages.editRecord

private class PriceChangeHandler(
    private val vm: EditRecordViewModel,
) : (String) -> Unit {

    override operator fun invoke(text: String) {
        vm.price.value = text
    }
}
