/*
 * Acts as a top-bar click handler. It opens a date picker set to today, stores the chosen date in
 * the view model's checkDate and refreshes the paged list so the new date filter reloads it.
 */
package com.evvenia.leekrecord.pages.home

import android.content.Context
import androidx.paging.compose.LazyPagingItems
import java.time.LocalDate

class TopBarDatePickerAction(
    private val context: Context,
    private val vm: HomeViewModel,
    private val list: LazyPagingItems<DateRecord>,
) : () -> Unit {
    override fun invoke() {

        val date = LocalDate.now()

        openDatePicker(context = context, date = date, onSelectChange = {
            vm.checkDate.value = it
            list.refresh()
        })

    }
}
