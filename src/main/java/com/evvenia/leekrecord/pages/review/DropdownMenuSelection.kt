package com.evvenia.leekrecord.pages.review

import androidx.paging.compose.LazyPagingItems

internal class DropdownMenuSelection(
	private val vm: ReviewViewModel,
	private val item: ReviewView,
	private val list: LazyPagingItems<ReviewView>,
) : ((String) -> Unit) {
	override fun invoke(menuItem: String) {
		// Closed first so any choice, even an unhandled one, dismisses the menu.
		vm.showDropdownMenuId.value = null;
		// Deleting the review reloads the list once it is done
		when (menuItem) {
			"删除" -> vm.deleteReview(item.id, RefreshListAction(list));
			else -> {}
		}
	}
}
