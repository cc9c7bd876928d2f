/*
 * Room data-access interface for the record table. Beyond the basic insert, update and delete
 * calls, it renames records, filters by exact or partial name and by date text, runs a
 * caller-built raw query and reads a time range.
 */
package com.evvenia.leekrecord.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Update
import androidx.sqlite.db.SupportSQLiteQuery
import com.evvenia.leekrecord.database.entity.Record

@Dao
interface RecordDao {

    @Insert
    fun insert(record: Record): Long

    @Update
    fun update(record: Record)

    /**
     * Renames every record whose name equals oldName. The new name is the first parameter.
     */
    @Query("update record set name=:name where name=:oldName")
    fun updateAllByName(name: String, oldName: String)

    @Query("delete from record where id = :id")
    fun deleteById(id: Long)

    @Query("delete from record")
    fun deleteAll()

    @Query("select * from record")
    fun loadAll(): List<Record>

    /**
     * Room maps each row of the caller's query to Record, so the query must return the record
     * columns.
     */
    @RawQuery
    fun loadAllPageQuery(query: SupportSQLiteQuery): List<Record>

    @Query("select * from record where id = :id")
    fun loadById(id: Long): List<Record>

    @Query("select * from record where name = :name")
    fun loadByName(name: String): List<Record>

    @Query("select * from record where name LIKE '%' || :name || '%' ")
    fun loadByNameLike(name: String): List<Record>

    /**
     * date gets no added wildcards, so the caller must supply any % pattern, or the text matches
     * only exactly.
     */
    @Query("select * from record where name = :name and opTime like :date ORDER BY opTime ASC")
    fun loadByNameAndDate(name: String, date: String): List<Record>

    @Query("select * from record where opTime LIKE '%' || :date || '%' ORDER BY opTime ASC")
    fun loadByDate(date: String): List<Record>

    @Query("delete from record where name = :name")
    fun deleteByName(name: String)

    /**
     * opTime is compared as text, with start excluded and end included. The rows come out in time
     * order only if the opTime strings sort the same way as their times.
     */
    @Query("select * from record where opTime > :start and opTime <= :end  ORDER BY opTime ASC")
    fun loadByPart(start: String, end: String): List<Record>

}
