/*
 * Declares the Room database over the Record, Review and Production tables and hands out their
 * DAOs from one lazily built instance shared by the whole process.
 */
package com.evvenia.leekrecord.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.evvenia.leekrecord.database.dao.ProductionDao
import com.evvenia.leekrecord.database.dao.RecordDao
import com.evvenia.leekrecord.database.dao.ReviewDao
import com.evvenia.leekrecord.database.entity.Production
import com.evvenia.leekrecord.database.entity.Record
import com.evvenia.leekrecord.database.entity.Review

/**
 * 操作记录、回顾和持仓三张表；每个进程只打开一个实例
 */
@Database(entities = [Record::class, Review::class, Production::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun recordDao(): RecordDao

    abstract fun reviewDao(): ReviewDao

    abstract fun productionDao(): ProductionDao

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "leek_record.db")
                .build().also { instance = it }
        }
    }
}
