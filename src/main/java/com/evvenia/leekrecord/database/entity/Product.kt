/*
 * Product kinds, each with an index, a text label and a one-character shortcut.
 */
package com.evvenia.leekrecord.database.entity

@Suppress("unused")
enum class Product(var index: Int, var label: String, var shortcut: String) {
    STOCK(0, "股票", "股"),
    FUND(1, "基金", "基"),
    BOND(2, "债券", "债")
}
