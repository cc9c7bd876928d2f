/*
 * Text-change handler that writes each new string into the view model's content.
 */
package com.evvenia.leekrecord.pages.editReview

class UpdateContentAction(
    val vm: EditReviewViewModel
): (String) -> Unit {
    override fun invoke(content: String) {
        vm.content.value = content
    }
}
