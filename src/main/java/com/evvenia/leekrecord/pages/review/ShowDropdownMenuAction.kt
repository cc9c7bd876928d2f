/*
 * Marks this review's dropdown, by its id, as the one to show.
 */
package com.evvenia.leekrecord.pages.review

internal class ShowDropdownMenuAction(
	private val vm: ReviewViewModel,
	private val item: ReviewView,
) : () -> Unit {
	override fun invoke() {
		vm.showDropdownMenuId.value = item.id;
	}
}
