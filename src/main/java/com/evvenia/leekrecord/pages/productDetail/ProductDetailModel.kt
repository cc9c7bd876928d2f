/*
 * Passes reads and writes through to the production and record DAOs. Lookups return lists.
 * Deleting a production removes both the production and its records.
 */
package com.evvenia.leekrecord.pages.productDetail

import com.evvenia.leekrecord.database.dao.ProductionDao
import com.evvenia.leekrecord.database.dao.RecordDao
import com.evvenia.leekrecord.database.entity.Production
import com.evvenia.leekrecord.database.entity.Record

/**
 * 生长记录页的逻辑模型层，负责和 Dao 对接，
 */
class ProductDetailModel(private var productionDao: ProductionDao, private var recordDao: RecordDao) {


    fun getById(id: Long): List<Production> {
        return productionDao.loadById(id)
    }

    fun getByName(name: String): List<Record> {
        return recordDao.loadByName(name)
    }

    /**
     * 根据 Id 删除栽培记录
     *
     * @param production: 被删除的栽培记录
     */
    fun deleteProduction(production: Production) {
        // Records are matched by the production's name rather than its id, so every record with
        // that name is deleted too.
        productionDao.deleteById(production.id)
        recordDao.deleteByName(production.name)
    }

    /**
     * 根据 Id 更新栽培记录
     *
     * @param production: 被更新的栽培记录
     */
    fun updateProduction(production: Production) {
        productionDao.update(production)
    }

}
