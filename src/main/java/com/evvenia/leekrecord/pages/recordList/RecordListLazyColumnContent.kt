/*
 * Fills a LazyColumn with one item per position of the paged record list, drawing every item with
 * a single item lambda built on each invoke.
 */
package com.evvenia.leekrecord.pages.recordList

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.paging.compose.LazyPagingItems

import com.evvenia.leekrecord.database.entity.Record

/**
 * Fills a LazyColumn with the paged records. Implementing Function1 lets an instance serve
 * directly as the column's content block.
 */
internal class RecordListLazyColumnContent(
    private val list: LazyPagingItems<Record>,
    private val currentRecord: MutableState<Record?>,
    private val vm: RecordListViewModel,
    private val context: Context
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyColumn: LazyListScope) {
        // A null key means items are keyed by position, so item state follows the index rather
        // than the record.
        val itemContent = RecordListItemContent(
            currentRecord,
            vm,
            context
        )
        // Reading list[i] reports that index to paging, and this is what triggers loading of later
        // pages; a position whose data has not loaded yet yields null.
        lazyColumn.items(count = list.itemCount) { i -> itemContent(this, i, list[i]) }
    }
}
