/*
 * Room data-access interface for the review table. Its searches match a word anywhere in label or
 * content, optionally restricted by time text, and return rows sorted by time.
 */
package com.evvenia.leekrecord.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Update
import androidx.sqlite.db.SupportSQLiteQuery
import com.evvenia.leekrecord.database.entity.Review

@Dao
interface ReviewDao {

    @Insert
    fun insert(review: Review): Long

    @Update
    fun update(review: Review)

    @Query("delete from review where id = :id")
    fun deleteById(id: Long)

    @Query("delete from review")
    fun deleteAll()

    @Query("select * from review")
    fun loadAll(): List<Review>

    /**
     * Room maps each row of the caller's query to Review, so the query must return the review
     * columns.
     */
    @RawQuery
    fun loadAllPageQuery(query: SupportSQLiteQuery): List<Review>

    @Query("select * from review where id = :id")
    fun loadById(id: Long): List<Review>

    /**
     * An empty word builds the pattern %%, so every review matches.
     */
    @Query("select * from review where label LIKE '%' || :word || '%' OR content LIKE '%' || :word || '%' ORDER BY time ASC")
    fun loadByLike(word: String): List<Review>

    /**
     * The parentheses make the date filter apply to both the label and content matches, because
     * AND binds tighter than OR.
     */
    @Query("select * from review where (label LIKE '%' || :word || '%' OR content LIKE '%' || :word || '%') and time like :date ORDER BY time ASC")
    fun loadByLikeAndDate(word: String, date: String): List<Review>

    @Query("select * from review where time LIKE '%' || :date || '%' ORDER BY time ASC")
    fun loadByDate(date: String): List<Review>

}
