/*
 * Pairs a LocalDate with a showPoint flag, printed together by toString.
 */
package com.evvenia.leekrecord.pages.editRecord

import java.time.LocalDate

data class ViewDate(
    var date: LocalDate,
    var showPoint: Boolean =false
) {
    override fun toString(): String {
        return "$date $showPoint"
    }
}
