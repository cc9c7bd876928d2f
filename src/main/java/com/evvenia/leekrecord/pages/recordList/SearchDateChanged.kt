/*
 * A callable for a picked LocalDate. It stores the date as the view model's checkDate, then
 * refreshes the paged record list.
 */
package com.evvenia.leekrecord.pages.recordList

import androidx.paging.compose.LazyPagingItems
import com.evvenia.leekrecord.database.entity.Record
import java.time.LocalDate

class SearchDateChanged(
    private val vm: RecordListViewModel,
    private val list: LazyPagingItems<Record>
) : Function1<LocalDate, Unit> {
    override fun invoke(date: LocalDate) {
        vm.checkDate.value = date
        // Called after the assignment, so the reload starts with the new date already set.
        list.refresh()
    }
}
