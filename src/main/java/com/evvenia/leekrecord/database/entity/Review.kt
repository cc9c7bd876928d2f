package com.evvenia.leekrecord.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * recordId holds the reviewed records' ids joined with commas, so it is no foreign key.
 */
@Entity
data class Review(
        var content: String,
        var label: String = "",
        var time: String,
        var recordId: String = "",
        var level: ReviewLevel,
        var nowPrice: String = ""
) {

    @PrimaryKey(autoGenerate = true)
    var id: Long = 0L

    override fun toString(): String {
        return "$recordId-$content-$time"
    }

}
