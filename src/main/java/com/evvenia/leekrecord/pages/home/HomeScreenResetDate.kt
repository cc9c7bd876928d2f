/*
 * Clears the view model's checkDate, then refreshes the paged list, so the reload runs after the
 * value is cleared.
 */
package com.evvenia.leekrecord.pages.home

import androidx.paging.compose.LazyPagingItems

class HomeScreenResetDate(
    private val vm: HomeViewModel,
    private val list: LazyPagingItems<DateRecord>
) : () -> Unit {
    override fun invoke() {
        vm.checkDate.value = null
        list.refresh()
    }
}
