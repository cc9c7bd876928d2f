package com.evvenia.leekrecord.pages.export

import androidx.compose.foundation.lazy.LazyListScope
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.itemsIndexed
import com.evvenia.leekrecord.database.entity.Record

internal class ExportListItemsBuilder(private val list: LazyPagingItems<Record>) :
	(LazyListScope) -> Unit {
	override fun invoke(scope: LazyListScope) {
		// This single item sits above all paged records.
		scope.item {

		}
		// index counts from 0 within the records and excludes the leading item.
		scope.itemsIndexed(list) { index, item ->

		}
	}

}
