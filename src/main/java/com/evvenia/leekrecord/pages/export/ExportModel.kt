/*
 * Holds a RecordDao in a private property and declares no members.
 */
package com.evvenia.leekrecord.pages.export

import com.evvenia.leekrecord.database.dao.RecordDao

class ExportModel(private val recordDao: RecordDao) {
}
