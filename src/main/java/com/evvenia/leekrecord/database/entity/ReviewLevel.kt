/*
 * Review grades, each with an index, a text label and an icon name string.
 */
package com.evvenia.leekrecord.database.entity

enum class ReviewLevel(var index: Int, var label: String, var icon: String) {
    GOOD(0, "优秀", "emoji_a"),
    NORMAL(1, "一般", "emoji_b"),
    BAD(2, "拉垮", "emoji_c")
}
