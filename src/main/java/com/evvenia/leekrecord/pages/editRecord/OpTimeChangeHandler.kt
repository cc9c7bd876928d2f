/*
 * Formats a picked date-time as yyyy-MM-dd HH:mm:ss and stores that string in vm.opTime; a 9:07
 * pick ends in 09:07:00.
 */
package com.evvenia.leekrecord.pages.editRecord

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

internal class OpTimeChangeHandler(
    private val vm: EditRecordViewModel,
) : (LocalDateTime) -> Unit {

    override operator fun invoke(time: LocalDateTime) {
        vm.opTime.value = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(time)
    }
}
