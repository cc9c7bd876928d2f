/*
 * Composable function object that fills a column with AppDrawerContent. It passes on the scaffold
 * state, coroutine scope, view model and paged record list that it was constructed with.
 */
package com.evvenia.leekrecord.pages.home

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.paging.compose.LazyPagingItems
import kotlinx.coroutines.CoroutineScope

class ScaffoldBodyContent(
    private val scaffoldState: ScaffoldState,
    private val scope: CoroutineScope,
    private val vm: HomeViewModel,
    private val list: LazyPagingItems<DateRecord>
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // apply makes columnScope the receiver, so AppDrawerContent is called within ColumnScope.
        columnScope.apply {
            AppDrawerContent(
                scaffoldState = scaffoldState,
                scope = scope,
                vm = vm,
                list = list
            )
        }
    }
}
