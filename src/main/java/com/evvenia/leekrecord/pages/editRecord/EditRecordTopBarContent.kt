/*
 * Wraps TopBar in a callable object that holds the title to show.
 */
package com.evvenia.leekrecord.pages.editRecord

import androidx.compose.runtime.Composable

class EditRecordTopBarContent(
    private val title: String,
) {
    @Composable
    operator fun invoke() = TopBar(
        title = title,
    )
}
