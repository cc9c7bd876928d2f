/*
 * Forwards each product read and insert unchanged to the ProductionDao given to the constructor,
 * with no caching, filtering or validation of its own.
 */
package com.evvenia.leekrecord.pages.product

import com.evvenia.leekrecord.database.dao.ProductionDao
import com.evvenia.leekrecord.database.entity.Production

class ProductModel(private val productionDao: ProductionDao) {
    fun getProducts(): List<Production> {
        return productionDao.loadAll()
    }
    
    fun insert(production: Production) {
        productionDao.insert(production)
    }

    /**
     * Any matching rules on name come from loadByName alone.
     */
    fun getByName(name: String): List<Production> {
        return productionDao.loadByName(name)
    }
}
