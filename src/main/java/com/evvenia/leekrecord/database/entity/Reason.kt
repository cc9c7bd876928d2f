/*
 * Two reason kinds, each with an explicit index and a text label.
 */
package com.evvenia.leekrecord.database.entity

@Suppress("unused")
enum class Reason(var index: Int, var label: String) {
    GOOD(0, "利好"),
    BAD(1, "利空")
}
