/*
 * Opens the date-then-time picker at the current clock time, not the stored opTime, and passes the
 * pick to OpTimeChangeHandler.
 */
package com.evvenia.leekrecord.pages.editRecord

import android.content.Context
import java.time.LocalDateTime

internal class OpTimeClickHandler(
    private val context: Context,
    private val vm: EditRecordViewModel,
) : () -> Unit {

    override operator fun invoke() {
        openDateTimePicker(context, LocalDateTime.now(), OpTimeChangeHandler(vm))
    }
}
