/*
 * Opens a date picker starting at today; a picked date becomes the review filter in the view
 * model, and then the paged list reloads.
 */
package com.evvenia.leekrecord.pages.review

import android.content.Context
import androidx.paging.compose.LazyPagingItems
import com.evvenia.leekrecord.pages.home.openDatePicker
import java.time.LocalDate

class ReviewDatePickAction(
    private val context: Context,
    private val vm: ReviewViewModel,
    private val list: LazyPagingItems<ReviewView>
) : () -> Unit {
    override fun invoke() {
        openDatePicker(context, LocalDate.now()) {
            vm.checkDate.value = it
            list.refresh()
        }
    }
}
