/*
 * Supplies a LazyColumn body that emits one row per paging item currently counted, with every row
 * drawn by the single PageContentItem built here from the launcher, menu labels, view model and
 * dropdown state.
 */
package com.evvenia.leekrecord.pages.review

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import androidx.paging.compose.LazyPagingItems

class ReviewListContent(
    private val list: LazyPagingItems<ReviewView>,
    private val context: Context,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val menuList: List<String>,
    private val vm: ReviewViewModel,
    private val showDropdownMenuId: State<Long?>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        val itemContent = PageContentItem(
            context,
            launcher,
            menuList,
            vm,
            showDropdownMenuId,
            list
        )
        // Reading list[i] inside the item lambda lets paging load further pages as rows are
        // composed; it yields null for placeholders not yet loaded.
        lazyColumn.items(count = list.itemCount) { i -> itemContent(this, i, list[i]) }
    }
}
