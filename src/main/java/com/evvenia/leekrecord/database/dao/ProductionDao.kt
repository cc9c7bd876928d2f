/*
 * Room data-access interface for the production table. It inserts and updates whole entities,
 * deletes by id or all rows, and reads every row or only rows matching an id or an exact name.
 */
package com.evvenia.leekrecord.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.evvenia.leekrecord.database.entity.Production

@Dao
interface ProductionDao {

    @Insert
    fun insert(production: Production): Long

    @Update
    fun update(production: Production)

    @Query("delete from production where id = :id")
    fun deleteById(id: Long)

    @Query("delete from production")
    fun deleteAll()

    @Query("select * from production")
    fun loadAll(): List<Production>

    /**
     * Returns a list, which is empty when no row has the id.
     */
    @Query("select * from production where id = :id")
    fun loadById(id: Long): List<Production>

    @Query("select * from production where name = :name")
    fun loadByName(name: String): List<Production>

}
