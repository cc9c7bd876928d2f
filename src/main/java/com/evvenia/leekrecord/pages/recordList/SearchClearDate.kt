/*
 * A no-argument callable that removes the date filter from the view model and then reloads the
 * paged records.
 */
package com.evvenia.leekrecord.pages.recordList

import androidx.paging.compose.LazyPagingItems
import com.evvenia.leekrecord.database.entity.Record

class SearchClearDate(
    private val vm: RecordListViewModel,
    private val list: LazyPagingItems<Record>,
) : Function0<Unit> {
    override fun invoke() {
        vm.checkDate.value = null
        // Runs after checkDate is reset.
        list.refresh()
    }
}
