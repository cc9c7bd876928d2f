/*
 * Clears the view model's date filter and then refreshes the paged list, the same steps as the
 * clear control in Search.
 */
package com.evvenia.leekrecord.pages.export

import androidx.paging.compose.LazyPagingItems
import com.evvenia.leekrecord.database.entity.Record

internal class ExportClearDateAction(
	private val vm: ExportViewModel,
	private val list: LazyPagingItems<Record>
) : () -> Unit {
	override fun invoke() {
		vm.checkDate.value = null
		list.refresh()
	}
}
