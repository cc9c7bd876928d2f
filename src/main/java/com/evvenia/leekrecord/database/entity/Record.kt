/*
 * Room entity for one operation: a name, opTime as text, price, quantity, an Operation kind, a
 * Reason kind and free reason text.
 */
package com.evvenia.leekrecord.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Suppress("unused")
@Entity
data class Record(
    var name: String,
    var opTime: String,
    var price: Float,
    var quantity: Int,
    var opType: Operation,
    var reasonType: Reason,
    var reason: String
) {

    /**
     * Declared in the body, so data-class equals and copy leave it out. A value of 0 lets Room
     * assign the id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0L

    override fun toString(): String {
        return "$id-$name"
    }
}
