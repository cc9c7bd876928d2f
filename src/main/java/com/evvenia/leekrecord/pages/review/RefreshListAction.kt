/*
 * Triggers a refresh of the paged review list, reloading its data.
 */
package com.evvenia.leekrecord.pages.review

import androidx.paging.compose.LazyPagingItems

internal class RefreshListAction(
	private val list: LazyPagingItems<ReviewView>,
) : () -> Unit {
	override fun invoke() {
		list.refresh();
	}
}
