/*
 * Callable object that draws TopBar with the title fixed when it is constructed.
 */
package com.evvenia.leekrecord.pages.editReview

import androidx.compose.runtime.Composable

class AppScaffoldTopBarContent(val title: String) {
    @Composable
    operator fun invoke() {
        TopBar(title)
    }
}
