/*
 * Wraps the Review and Record DAOs for the review pages, formatting LocalDate filters as
 * yyyy-MM-dd strings before passing them on. loadAllPageQuery builds raw SQL with bound arguments,
 * so one DAO method serves any mix of the optional word and date filters, paged with LIMIT and
 * OFFSET.
 */
package com.evvenia.leekrecord.pages.review

import android.util.Log
import androidx.sqlite.db.SimpleSQLiteQuery
import com.evvenia.leekrecord.database.dao.RecordDao
import com.evvenia.leekrecord.database.dao.ReviewDao
import com.evvenia.leekrecord.database.entity.Record
import com.evvenia.leekrecord.database.entity.Review
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class ReviewModel(private val recordDao: RecordDao, private val reviewDao: ReviewDao) {

    fun getAll(): List<Review> {
        return reviewDao.loadAll()
    }

    fun getAllByDate(localDate: LocalDate): List<Review> {
        val queryDate =
            DateTimeFormatter.ofPattern("yyyy-MM-dd").format(localDate)

        return reviewDao.loadByDate(queryDate)
    }

    fun getAllBySearchWord(word: String): List<Review> {

        return reviewDao.loadByLike(word)
    }

    fun getAllBySearchWordAndDate(word: String, localDate: LocalDate): List<Review> {
        val queryDate =
            DateTimeFormatter.ofPattern("yyyy-MM-dd").format(localDate)

        return reviewDao.loadByLikeAndDate(word, queryDate)
    }

    fun getRecordById(id: Long): List<Record> {
        return recordDao.loadById(id)
    }

    fun deleteById(id: Long) {
        reviewDao.deleteById(id)
    }

    /**
     * currentPage starts at 1. With pageSize 20, page 1 gives OFFSET 0 and page 3 gives OFFSET 40.
     */
    fun loadAllPageQuery(
        currentPage: Int,
        pageSize: Int,
        searchWord: String?,
        checkDate: LocalDate?,
    ): List<Review> {
        val whereArgs = mutableListOf<Any?>()
        val sqlQuery = run {
            // WHERE 1 = 1 lets each optional filter be appended with AND without checking whether
            // it is the first condition.
            var sql = "SELECT * FROM `Review` WHERE 1 = 1 "

            // A null or blank word skips the filter. Otherwise the word is bound as a parameter
            // and wrapped in % by SQL concatenation, so it matches as a substring of content.
            if (!searchWord.isNullOrBlank()) {
                sql += " AND content LIKE '%' || ? || '%' "
                whereArgs.add(searchWord)
            }

            if (checkDate != null) {
                // Applying date() to both sides compares only the day, ignoring any time of day
                // stored in time.
                sql += " AND date(time) = date(?) "
                whereArgs.add(
                    DateTimeFormatter.ofPattern("yyyy-MM-dd").format(checkDate)
                )
            }

            // id DESC orders rows that share the same time, keeping the page boundaries consistent
            // between calls.
            sql += " ORDER BY time DESC, id DESC LIMIT ? OFFSET ?; "

            // Arguments must follow placeholder order: word, date, limit, then offset.
            whereArgs.add(pageSize)
            whereArgs.add((currentPage - 1) * pageSize)

            sql
        }

        Log.e("--Source", "queryString: " + sqlQuery)
        Log.e("--Source", "args: " + whereArgs)

        val query = SimpleSQLiteQuery(sqlQuery, whereArgs.toTypedArray())

        return reviewDao.loadAllPageQuery(query)
    }
}
