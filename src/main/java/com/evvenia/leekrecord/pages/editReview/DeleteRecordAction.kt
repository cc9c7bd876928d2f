/*
 * Click handler object that asks the view model to delete one record at a given list position.
 */
package com.evvenia.leekrecord.pages.editReview

import com.evvenia.leekrecord.database.entity.Record

class DeleteRecordAction(
    val vm: EditReviewViewModel,
    val item: Record,
    val i: Int
): () -> Unit {
    override fun invoke() {
        vm.deleteRecord(item, i)
    }
}
