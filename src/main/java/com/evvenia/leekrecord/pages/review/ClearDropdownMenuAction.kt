/*
 * Closes the open review dropdown by setting the shown-menu id to null.
 */
package com.evvenia.leekrecord.pages.review

internal class ClearDropdownMenuAction(
	private val vm: ReviewViewModel
) : () -> Unit {
	override fun invoke() {
		vm.showDropdownMenuId.value = null;
	}
}
