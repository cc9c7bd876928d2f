/*
 * Clears the review date filter, then refreshes the paged list so it reloads without it.
 */
package com.evvenia.leekrecord.pages.review

import androidx.paging.compose.LazyPagingItems

class ReviewClearDateAction(
    private val vm: ReviewViewModel,
    private val items: LazyPagingItems<ReviewView>
) : () -> Unit {
    override fun invoke() {
        vm.checkDate.value = null
        items.refresh()
    }
}
