/*
 * Adds a header row and then one row per paged record; list[index] lets paging load pages near
 * that index and may be null for a placeholder not yet loaded.
 */
package com.evvenia.leekrecord.pages.export

import androidx.compose.foundation.lazy.LazyListScope
import androidx.paging.compose.LazyPagingItems
import com.evvenia.leekrecord.database.entity.Record

internal class ExportListItemsBuilder(private val list: LazyPagingItems<Record>) :
	(LazyListScope) -> Unit {
	override fun invoke(scope: LazyListScope) {
		scope.item(content = recordListHeader)
		scope.items(count = list.itemCount) { index -> recordItem(this, index, list[index]) }
	}

}
