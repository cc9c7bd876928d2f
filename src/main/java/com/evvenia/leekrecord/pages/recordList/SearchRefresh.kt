/*
 * A no-argument callable that only reloads the paged record list and leaves all view model filters
 * untouched.
 */
package com.evvenia.leekrecord.pages.recordList

import androidx.paging.compose.LazyPagingItems
import com.evvenia.leekrecord.database.entity.Record

class SearchRefresh(private val list: LazyPagingItems<Record>) : Function0<Unit> {

    override fun invoke() {
        list.refresh()
    }
}
