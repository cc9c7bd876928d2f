/*
 * Drives EditRecordModel against the real DAOs and reads the holding's sum after each saved
 * record; tearDown resets the database, so every test starts empty.
 */
package com.evvenia.leekrecord

import com.evvenia.leekrecord.database.entity.Operation
import com.evvenia.leekrecord.pages.editRecord.EditRecordModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A holding's sum follows its records: buys add, sells subtract, and it never drops below 0. */
@RunWith(RobolectricTestRunner::class)
class EditRecordModelTest {
    @After
    fun tearDown() = resetDatabase()

    /**
     * Each operation falls on the next day of one month, so time order matches argument order; the
     * single-digit day allows at most nine operations. The result has one sum per operation.
     */
    private fun sumAfter(vararg ops: Pair<Operation, Int>): List<Long> = db {
        val model = EditRecordModel(recordDao(), productionDao())
        ops.mapIndexed { i, (op, quantity) ->
            model.insert(record("茅台", "2024-01-0${i + 1} 10:00:00", op, quantity))
            // single() also fails the test if the name has no holding row or has more than one.
            productionDao().loadByName("茅台").single().sum
        }
    }

    @Test
    fun firstSellOfNewNameStartsAtZero() = assertEquals(listOf(0L, 10L), sumAfter(Operation.SELL to 5, Operation.BUY to 10))

    /**
     * Trace: 10, then 10 − 4 = 6, HOLD keeps 6, 6 − 20 clamps to 0, then 0 + 3 = 3.
     */
    @Test
    fun buysAddSellsSubtractHoldKeepsAndSellsClampAtZero() =
        assertEquals(listOf(10L, 6L, 6L, 0L, 3L), sumAfter(Operation.BUY to 10, Operation.SELL to 4, Operation.HOLD to 0, Operation.SELL to 20, Operation.BUY to 3))

    @Test
    fun recordMovedToAnotherNameLeavesItsOldHoldingsSum() {
        val sums = db {
            val model = EditRecordModel(recordDao(), productionDao())
            model.insert(record("茅台", "2024-01-01 10:00:00", Operation.BUY, 10))
            model.insert(record("五粮液", "2024-01-02 10:00:00", Operation.BUY, 5))
            // Renaming the stored record moves its 10 units away: the old name drops to 0 and the
            // new one becomes 5 + 10 = 15.
            model.update(recordDao().loadByName("茅台").single().apply { name = "五粮液" })
            listOf("茅台", "五粮液").map { productionDao().loadByName(it).single().sum }
        }
        assertEquals(listOf(0L, 15L), sums)
    }
}
