/*
 * Function object whose only step is refreshing the paged list.
 */
package com.evvenia.leekrecord.pages.export

import androidx.paging.compose.LazyPagingItems
import com.evvenia.leekrecord.database.entity.Record

internal class ExportSearchRefreshAction(private val list: LazyPagingItems<Record>) :
	() -> Unit {
	override fun invoke() {
		list.refresh()
	}
}
