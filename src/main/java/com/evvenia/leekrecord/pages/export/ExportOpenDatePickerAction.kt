/*
 * Opens the date picker starting on today's date and passes the chosen date to
 * ExportDatePickedAction, which stores it as the filter and refreshes the list.
 */
package com.evvenia.leekrecord.pages.export

import android.content.Context
import androidx.paging.compose.LazyPagingItems
import com.evvenia.leekrecord.database.entity.Record
import com.evvenia.leekrecord.pages.home.openDatePicker
import java.time.LocalDate

internal class ExportOpenDatePickerAction(
	private val context: Context,
	private val vm: ExportViewModel,
	private val list: LazyPagingItems<Record>
) : () -> Unit {
	override fun invoke() {
		val initDate = LocalDate.now()
		openDatePicker(context, initDate, ExportDatePickedAction(vm, list))
	}
}
