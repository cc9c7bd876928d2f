/*
 * Function object that reloads the paged record list each time it is called.
 */
package com.evvenia.leekrecord.pages.home

import androidx.paging.compose.LazyPagingItems

class AppDrawerRefreshAction(private val list: LazyPagingItems<DateRecord>) : () -> Unit {
    override fun invoke() {
        list.refresh()
    }
}
