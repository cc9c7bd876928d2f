/*
 * Builds a SQL query and its bound arguments that filter Record rows by a name substring and a
 * calendar day, newest day first, and runs it through the DAO's raw-query method. Both methods
 * build the same filters. The paged method also appends LIMIT/OFFSET for a 1-based page number.
 */
package com.evvenia.leekrecord.pages.recordList

import android.util.Log
import androidx.sqlite.db.SimpleSQLiteQuery
import com.evvenia.leekrecord.database.dao.RecordDao
import com.evvenia.leekrecord.database.entity.Record
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class RecordListModel(private val recordDao: RecordDao) {

    /**
     * 带分页模糊查询
     */
    fun loadAllPageQuery(
        currentPage: Int,
        pageSize: Int,
        name: String?,
        checkDate: LocalDate?
    ): List<Record> {
        // The "1 = 1" lets each optional filter be appended with AND, whichever filters apply.
        var queryString = "SELECT * FROM `Record` WHERE 1 = 1 "
        val args = mutableListOf<Any>()
        name?.let {
            if (name.isNotBlank()) {
                // The name is bound as a parameter and wrapped in % inside SQL, so it matches a
                // substring. A null or blank name adds no filter.
                queryString += " AND name LIKE '%' || ? || '%' "
                args.add(name)
            }
        }
        checkDate?.let {
            // Both sides pass through date(), so any time part in opTime is ignored.
            queryString += " AND date(opTime) = date(?) "
            args.add(
                DateTimeFormatter.ofPattern("yyyy-MM-dd")
                    .let { dateFormatter -> dateFormatter.format(checkDate) }
            )
        }
        queryString += " ORDER BY date(opTime) DESC LIMIT ? OFFSET ?; "
        args.add(pageSize)
        // Pages are 1-based: page 3 with size 20 gives offset 40.
        args.add((currentPage - 1) * pageSize)

        Log.e("--Source", "queryString: $queryString")
        Log.e("--Source", "args: $args")
        return recordDao.loadAllPageQuery(SimpleSQLiteQuery(queryString, args.toTypedArray()))
    }

    /**
     * 查询所有模糊查询
     */
    fun loadAllAllQuery(
        name: String?,
        checkDate: LocalDate?
    ): List<Record> {
        var queryString = "SELECT * FROM `Record` WHERE 1 = 1 "
        val args = mutableListOf<Any>()
        name?.let {
            if (name.isNotBlank()) {
                queryString += " AND name LIKE '%' || ? || '%' "
                args.add(name)
            }
        }
        checkDate?.let {
            queryString += " AND date(opTime) = date(?) "
            args.add(
                DateTimeFormatter.ofPattern("yyyy-MM-dd")
                    .let { dateFormatter -> dateFormatter.format(checkDate) }
            )
        }
        queryString += " ORDER BY date(opTime) DESC; "

        Log.e("--Source", "queryString: $queryString")
        Log.e("--Source", "args: $args")
        // The query has no LIMIT here, so this call returns every matching row.
        return recordDao.loadAllPageQuery(SimpleSQLiteQuery(queryString, args.toTypedArray()))
    }
}
