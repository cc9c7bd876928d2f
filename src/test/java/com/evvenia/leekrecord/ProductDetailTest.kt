/*
 * Robolectric Compose tests of ProductDetailActivity, which shows one holding with its records
 * grouped by day and lets the holding be edited or deleted. launch seeds records under two names
 * plus a holding for the first name. It starts the activity with that holding's id in the
 * productionId extra and waits for the later day to appear. The tests then drive the top bar's
 * actions and check both the toasts and the stored rows; tearDown closes the scenario before
 * resetting the database.
 */
package com.evvenia.leekrecord

import android.content.Intent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evvenia.leekrecord.database.entity.Operation
import com.evvenia.leekrecord.database.entity.Production
import com.evvenia.leekrecord.pages.productDetail.ProductDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProductDetailTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private lateinit var scenario: ActivityScenario<ProductDetailActivity>

    @After
    fun tearDown() {
        scenario.close()
        resetDatabase()
    }

    private fun launch() {
        // db returns the last value of its block, here the id returned by inserting the holding.
        val id = db {
            recordDao().insert(record("茅台", "2024-05-06 10:00:00", Operation.BUY, 100))
            recordDao().insert(record("茅台", "2024-05-06 14:00:00", Operation.SELL, 40))
            recordDao().insert(record("茅台", "2024-05-08 10:00:00", Operation.HOLD))
            // This record has another name and must not show on this holding's page.
            recordDao().insert(record("五粮液", "2024-05-06 10:00:00"))
            productionDao().insert(Production("茅台", 60))
        }
        scenario = ActivityScenario.launch(
            Intent(ApplicationProvider.getApplicationContext(), ProductDetailActivity::class.java).putExtra("productionId", id)
        )
        // Once the later day shows, the records have loaded.
        rule.waitForText("2024-05-08")
    }

    /** The top bar's actions, after its back arrow: 0 deletes, 1 edits. */
    private fun action(index: Int) = rule.onAllNodes(isButton and hasContentDescription("back").not() and hasText("保存").not())[index]

    @Test
    fun showsTheHoldingsRecordsByDay() {
        launch()
        // the title and its three records
        rule.onAllNodesWithText("茅台").assertCountEquals(4)
        // These are the two day headers, the full times of the two records on the first day, and
        // the line with the sell's quantity of 40.
        listOf("2024-05-06", "2024-05-08", "2024-05-06 10:00:00", "2024-05-06 14:00:00", "10.0 × 40").forEach {
            rule.onNodeWithText(it).assertExists()
        }
        rule.onAllNodesWithText("想法五粮液").assertCountEquals(0)
    }

    @Test
    fun editSheetStoresTheNewAmount() {
        launch()
        action(1).performClick()
        rule.onNodeWithText("修改持仓").assertExists()
        // An empty amount is refused with a toast and nothing is saved.
        rule.onNode(hasSetTextAction()).performTextReplacement("")
        rule.onNodeWithText("保存").performClick()
        rule.waitForToast("请输入数量")
        rule.onNode(hasSetTextAction()).performTextReplacement("88")
        rule.onNodeWithText("保存").performClick()
        rule.waitForToast("保存成功")
        // The holding's sum now holds 88, replacing the seeded 60.
        assertEquals(88L, db { productionDao().loadAll() }.single().sum)
        // a quantity that is no whole number is asked for again and changes nothing
        rule.onNode(hasSetTextAction()).performTextReplacement("1.5")
        rule.onNodeWithText("保存").performClick()
        rule.waitForToast("请输入数量")
        assertEquals(88L, db { productionDao().loadAll() }.single().sum)
    }

    @Test
    fun deleteAsksThenRemovesHoldingWithItsRecordsAndCloses() {
        launch()
        // after a rotation the screen on view asks and closes
        scenario.recreate()
        rule.waitForText("2024-05-08")
        action(0).performClick()
        // The delete goes through once the alert is confirmed.
        confirmAlert()
        rule.waitForToast("删除成功")
        assertTrue(db { productionDao().loadAll().isEmpty() })
        // Only the other name's record is left, so the holding's three records went with it.
        assertEquals(listOf("五粮液"), db { recordDao().loadAll() }.map { it.name })
        // The activity finishes itself after the delete.
        scenario.onActivity { assertTrue(it.isFinishing) }
    }
}
