/*
 * Callable object that renders PageContent with its stored view model whenever it is invoked with
 * scaffold padding.
 */
package com.evvenia.leekrecord.pages.editReview

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable

class AppScaffoldPageContent(val vm: EditReviewViewModel) {
    @Composable
    operator fun invoke(padding: PaddingValues) {
        PageContent(vm)
    }
}
