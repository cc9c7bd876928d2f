/*
 * Callable text-change handler that writes the given text into vm.name.
 */
package com.evvenia.leekrecord.pages.editRecord

private class NameChangeHandler(
    private val vm: EditRecordViewModel,
) : (String) -> Unit {
    override operator fun invoke(text: String) {
        vm.name.value = text
    }
}
