/*
 * Stores the typed text as the name filter; no refresh happens here.
 */
package com.evvenia.leekrecord.pages.export

internal class ExportNameChangedAction(private val vm: ExportViewModel) : (String) -> Unit {
	override fun invoke(name: String) {
		vm.name.value = name
	}
}
