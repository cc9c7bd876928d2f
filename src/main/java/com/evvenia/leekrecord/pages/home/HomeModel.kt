/*
 * Serves the home page's record and product queries through the two DAOs, formatting LocalDate
 * filters as yyyy-MM-dd text first. Product deletes and renames carry over to records matched by
 * name, so those calls touch both tables. Paged loads build SQL from the optional name and date,
 * binding every value as an argument.
 */
package com.evvenia.leekrecord.pages.home

import android.util.Log
import androidx.sqlite.db.SimpleSQLiteQuery
import com.evvenia.leekrecord.database.dao.ProductionDao
import com.evvenia.leekrecord.database.dao.RecordDao
import com.evvenia.leekrecord.database.entity.Production
import com.evvenia.leekrecord.database.entity.Record
import com.evvenia.leekrecord.pages.editRecord.EditRecordModel
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class HomeModel(private val recordDao: RecordDao, private val productionDao: ProductionDao) {

    /**
     * 获取指定日期的记录
     */
    fun getRecordByDate(localDate: LocalDate): List<Record> {
        // The DAO compares dates as zero-padded year-month-day text, so the LocalDate is formatted
        // before the lookup.
        val p = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        val date = p.format(localDate)
        return recordDao.loadByDate(date)
    }

    /**
     * 获取指定姓名的记录
     */
    fun getRecordByName(name: String): List<Record> = recordDao.loadByName(name)

    /**
     * 获取所有的记录
     */
    fun getAllRecord(): List<Record> = recordDao.loadAll()

    /**
     * 根据姓名和日期获取数据
     */
    fun getRecordByNameAndDate(name: String, localDate: LocalDate): List<Record> {
        val p = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        val date = p.format(localDate)
        return recordDao.loadByNameAndDate(name, date)
    }

    /**
     * 根据id删除对应的数据
     */
    fun deleteById(id: Long) {
        // The record's holding total is rebuilt without it, as the record form does.
        EditRecordModel(recordDao, productionDao).deleteById(id)
    }

    /**
     * 根据起始时间和结束时间加载记录
     */
    fun getByPart(start: String, end: String): List<Record> = recordDao.loadByPart(start, end)

    fun getProducts(): List<Production> = productionDao.loadAll()

    /**
     * 删除的同时也要删除全部的记录
     */
    fun deleteProduct(production: Production) {
        productionDao.deleteById(production.id)
        // Records are linked to products only by name, so they are removed using the passed
        // product's name.
        recordDao.deleteByName(production.name)
    }

    fun insertProduct(production: Production) {
        productionDao.insert(production)
    }

    /**
     * 编辑数据的同时
     * 编辑全部的record
     */
    fun updateProduct(production: Production, oldName: String) {
        productionDao.update(production)
        // oldName must be the name from before the edit, since records still carry it until this
        // rewrite.
        recordDao.updateAllByName(production.name, oldName)
    }

    fun getProductByName(name: String): List<Production> = productionDao.loadByName(name)

    /**
     * 分页查询
     * @param currentPage 第几页 比如第一页 第二页
     * @param pageSize 每页的size
     */
    fun getRecordPageQuery(
        currentPage: Int,
        pageSize: Int,
        name: String?,
        localDate: LocalDate?
    ): List<Record> {
        // With WHERE 1 = 1, each optional filter can be appended as an AND clause.
        var queryString = "SELECT * FROM `Record` WHERE 1 = 1 "
        val p = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        val args: MutableList<Any> = mutableListOf()
        if (!name.isNullOrBlank()) {
            queryString += " AND name = ? "
            args.add(name)
        }
        if (localDate != null) {
            // Wrapping both sides in date() compares by calendar day, ignoring any time part of
            // opTime.
            queryString += " AND date(opTime) = date(?) "
            args.add(p.format(localDate))
        }

        queryString += " ORDER BY date(opTime) DESC LIMIT ? OFFSET ?; "
        args.add(pageSize)
        // Pages count from 1: page 3 with size 20 skips 40 rows, and page 1 skips none.
        args.add((currentPage - 1) * pageSize)

        Log.e("--Source", "queryString: $queryString")
        Log.e("--Source", "args: $args")

        // Args were added in placeholder order (name, date, limit, offset), matching each ? in the
        // string.
        val query = SimpleSQLiteQuery(queryString, args.toTypedArray())

        return recordDao.loadAllPageQuery(query)
    }
}
