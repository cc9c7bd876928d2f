/*
 * Room entity holding a name, a sum that defaults to 0 and a Product kind that defaults to STOCK.
 */
package com.evvenia.leekrecord.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Suppress("unused")
@Entity
data class Production(var name: String, var sum: Long = 0L, var product: Product = Product.STOCK) {
    /**
     * Declared in the body, so equals and copy leave it out. A value of 0 lets Room assign the id
     * on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0L

    override fun toString(): String {
        return "$name-$sum"
    }
}
