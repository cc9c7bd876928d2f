/*
 * Fetches the settings page's records by passing straight through to the record DAO's loadAll.
 */
package com.evvenia.leekrecord.pages.setting

import com.evvenia.leekrecord.database.dao.RecordDao
import com.evvenia.leekrecord.database.entity.Record

class SettingModel(private val recordDao: RecordDao) {

    fun getAllRecord(): List<Record> {
        return recordDao.loadAll()
    }
}
