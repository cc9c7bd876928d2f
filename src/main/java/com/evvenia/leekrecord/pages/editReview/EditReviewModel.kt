/*
 * Data access for the review editor. Each method forwards straight to RecordDao or ReviewDao to
 * look up records and reviews by id, or to insert or update a review.
 */
package com.evvenia.leekrecord.pages.editReview

import com.evvenia.leekrecord.database.dao.RecordDao
import com.evvenia.leekrecord.database.dao.ReviewDao
import com.evvenia.leekrecord.database.entity.Record
import com.evvenia.leekrecord.database.entity.Review

class EditReviewModel(
    private val recordDao: RecordDao,
    private val reviewDao: ReviewDao
) {
    fun getById(id: Long): List<Record> {
        return recordDao.loadById(id)
    }

    fun getReviewById(id: Long): List<Review> {
        return reviewDao.loadById(id)
    }

    fun insertReview(review: Review) {
        reviewDao.insert(review)
    }

    fun updateReview(review: Review) {
        reviewDao.update(review)
    }
}
