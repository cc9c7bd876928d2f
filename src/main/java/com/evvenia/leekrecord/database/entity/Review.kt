package com.evvenia.leekrecord.database.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * With no onDelete given, deleting a referenced record fails while foreign keys are enforced.
 */
@Entity(foreignKeys = [ForeignKey(entity = Record::class, parentColumns = arrayOf("id"), childColumns = arrayOf("recordId"))])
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
