package com.evvenia.leekrecord.pages.editRecord

import com.evvenia.leekrecord.database.dao.ProductionDao
import com.evvenia.leekrecord.database.dao.RecordDao
import com.evvenia.leekrecord.database.entity.Operation
import com.evvenia.leekrecord.database.entity.Production
import com.evvenia.leekrecord.database.entity.Record

class EditRecordModel(private val recordDao: RecordDao, private val productionDao: ProductionDao) {

    fun insert(record: Record) {
        recordDao.insert(record)
        // Runs after the insert so the recompute reads this record too.
        this.updateProduction(record)
    }

    fun loadById(id: Long): List<Record> {
        return recordDao.loadById(id)
    }

    fun update(record: Record) {
        val old = recordDao.loadById(record.id)
        recordDao.update(record)
        // Same order as insert: the changed record must be stored before totals are rebuilt.
        this.updateProduction(record)
        // A record moved to another name leaves its old holding, whose total is rebuilt too.
        old.filter { it.name != record.name }.forEach { this.rebuildProduction(it) }
    }

    fun deleteById(id: Long) {
        val deleted = recordDao.loadById(id)
        recordDao.deleteById(id)
        deleted.forEach { this.rebuildProduction(it) }
    }

    val products: List<Production>
        get() = productionDao.loadAll()

    private fun updateProduction(record: Record) {
        val production = productionDao.loadByName(record.name)
        if (production.isEmpty()) {
            // A product's first record seeds its total alone; a first SELL leaves it at 0.
            var temp = Production(record.name, 0)
            temp.sum = when (record.opType) {
                Operation.BUY -> temp.sum + record.quantity
                Operation.SELL -> if (temp.sum - record.quantity < 0) 0 else temp.sum - record.quantity
                else -> temp.sum
            }

            productionDao.insert(temp)
        } else {
            var temp = production[0]
            var records = recordDao.loadByName(record.name)
            // Recompute the stock total from all records of this product, never going below zero
            var sum = 0L

            for (r in records) {
                sum = when (r.opType) {
                    Operation.BUY -> sum + r.quantity
                    // Clamping happens per record in load order: SELL 5 then BUY 3 ends at 3, not
                    // -2.
                    Operation.SELL -> if (sum - r.quantity < 0) 0 else sum - r.quantity
                    else -> sum
                }
            }

            temp.sum = sum
            productionDao.update(temp)
        }
    }

    // Rebuilds the total of the record's holding from the records left; a name with no holding
    // gets none.
    private fun rebuildProduction(record: Record) {
        if (productionDao.loadByName(record.name).isNotEmpty()) this.updateProduction(record)
    }

}
