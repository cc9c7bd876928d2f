/*
 * Composable function object that draws TopBar. It passes along the view model, scaffold state,
 * coroutine scope and paged record list captured at construction, so that a scaffold can use it as
 * its top bar.
 */
package com.evvenia.leekrecord.pages.home

import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.paging.compose.LazyPagingItems
import kotlinx.coroutines.CoroutineScope

class TopBarContent(
    private val vm: HomeViewModel,
    private val scaffoldState: ScaffoldState,
    private val scope: CoroutineScope,
    private val list: LazyPagingItems<DateRecord>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TopBar(
            vm = vm,
            scaffoldState = scaffoldState,
            scope = scope,
            list = list
        )
    }
}
