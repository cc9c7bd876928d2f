/*
 * Groups a date label with the records listed under it; toString prints the label, then the list.
 */
package com.evvenia.leekrecord.pages.home

import com.evvenia.leekrecord.database.entity.Record

data class DateRecord(var dateText: String, var records: ArrayList<Record> = arrayListOf()) {

    override fun toString(): String {
        return "$dateText $records"
    }
}
