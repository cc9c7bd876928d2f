/*
 * Takes an already built LocalDate, stores it as the view model's date filter and refreshes the
 * paged list, so callers must do any zero-based month conversion first.
 */
package com.evvenia.leekrecord.pages.export

import androidx.paging.compose.LazyPagingItems
import com.evvenia.leekrecord.database.entity.Record
import java.time.LocalDate

internal class ExportDatePickedAction(
	private val vm: ExportViewModel,
	private val list: LazyPagingItems<Record>
) : (LocalDate) -> Unit {
	override fun invoke(date: LocalDate) {
		vm.checkDate.value = date
		list.refresh()
	}
}
