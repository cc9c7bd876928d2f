/*
 * Holds one review as shown in the list, with productNames collected by ReviewSource from the
 * comma-separated recordId.
 */
package com.evvenia.leekrecord.pages.review

import com.evvenia.leekrecord.database.entity.ReviewLevel

data class ReviewView(
    var id: Long,
    var content: String,
    var level: ReviewLevel,
    var label: String = "",
    var time: String,
    var recordId: String = "",
    var productNames: ArrayList<String> = ArrayList()
) {
    override fun toString(): String {
        return "$content-$recordId-$level"
    }
}
