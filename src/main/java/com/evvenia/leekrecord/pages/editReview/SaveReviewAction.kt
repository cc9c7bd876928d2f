/*
 * Click handler that triggers the view model's saveReview.
 */
package com.evvenia.leekrecord.pages.editReview

class SaveReviewAction(
    val vm: EditReviewViewModel,
): () -> Unit {
    override fun invoke() {
        vm.saveReview()
    }
}
