/*
 * Operation kinds, each with an explicit index from 0 and a text label.
 */
package com.evvenia.leekrecord.database.entity

@Suppress("unused")
enum class Operation(var index: Int, var label: String) {
    BUY(0, "买入"),
    SELL(1, "卖出"),
    HOLD(2, "保持")
}
