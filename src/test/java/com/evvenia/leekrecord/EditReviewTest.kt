/*
 * Launches EditReviewActivity over two seeded records, a buy and a sell both priced at 10. It
 * answers in place of RecordListActivity by replying to its start request with a record id and a
 * current price. The tests check the chart by counting pixels of one colour, and they also check
 * the change text, the removal of chosen records, the submit validation order and the saved
 * Review. A reviewId seeds an existing review and opens the edit screen.
 */
package com.evvenia.leekrecord

import android.content.Intent
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evvenia.leekrecord.database.entity.Operation
import com.evvenia.leekrecord.database.entity.Review
import com.evvenia.leekrecord.database.entity.ReviewLevel
import com.evvenia.leekrecord.pages.editReview.EditReviewActivity
import com.evvenia.leekrecord.pages.recordList.RecordListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditReviewTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private lateinit var scenario: ActivityScenario<EditReviewActivity>
    /**
     * Ids of the seeded records, set by launch and used to choose records and to check the saved
     * ids.
     */
    private var buy = 0L
    private var sell = 0L

    @After
    fun tearDown() {
        scenario.close()
        resetDatabase()
    }

    private fun launch(reviewId: Long? = null) {
        db {
            buy = recordDao().insert(record("茅台", "2024-05-06 10:00:00", Operation.BUY, price = 10f))
            sell = recordDao().insert(record("五粮液", "2024-05-07 10:00:00", Operation.SELL, price = 10f))
            // The review stores record ids and current prices as comma-joined lists matched by
            // position, here the buy at 12.0 and the sell at 8.0. The tests open it with reviewId
            // 1 and expect it to keep that id.
            reviewId?.let { reviewDao().insert(Review("旧回顾", "", "2024-05-08 10:00:00", "$buy,$sell", ReviewLevel.NORMAL, "12.0,8.0")) }
        }
        val intent = Intent(ApplicationProvider.getApplicationContext(), EditReviewActivity::class.java)
        reviewId?.let { intent.putExtra("reviewId", it) }
        scenario = ActivityScenario.launchActivityForResult(intent)
    }

    /** Taps the row that picks records and answers for RecordListActivity. */
    private fun choose(recordId: Long, nowPrice: Float) {
        rule.onNodeWithText("想要回顾的操作").performClick()
        scenario.onActivity {
            // The click must have started RecordListActivity for a result; this takes that request
            // off the shadow's queue.
            val started = shadowOf(it).nextStartedActivityForResult
            assertEquals(RecordListActivity::class.java.name, started.intent.component!!.className)
            // Delivers result code 1 with the chosen recordId and nowPrice, as the list screen's
            // reply to that request.
            shadowOf(it).receiveResult(started.intent, 1, Intent().putExtra("recordId", recordId).putExtra("nowPrice", nowPrice))
        }
    }

    /**
     * waitForIdle runs first so the counted frame reflects the latest state.
     */
    private fun chartPixels(): Int {
        rule.waitForIdle()
        var count = 0
        scenario.onActivity { count = it.countPixels(0xFFF73859) }
        return count
    }

    /**
     * The per-record remove control is a clickable node with the Image role; index 0 is the first
     * one in tree order.
     */
    private val deleteIcon = hasClickAction() and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Image)

    @Test
    fun chosenRecordsShowTheirChangeAndChartAndCanBeTakenOut() {
        launch()
        rule.onNodeWithText("新增回顾").assertExists()
        assertEquals(0, chartPixels())
        choose(sell, 8f)
        rule.waitForText("五粮液")
        // Choosing one record must paint more than 500 pixels of the counted colour, where none
        // were painted before.
        assertTrue(chartPixels() > 500)
        choose(buy, 12f)
        rule.waitForText("现价：12.0")
        // Bought at 10 and now at 12: (12 − 10) / 10 = 20%, shown with its sign as +20%.
        rule.onNodeWithText("涨跌幅：+20%").assertExists()
        // Records are listed in the order chosen, so the first removal takes 五粮液; the second takes
        // 茅台 and brings back the empty prompt.
        rule.onAllNodes(deleteIcon)[0].performClick()
        rule.waitForText("五粮液", present = false)
        rule.onAllNodes(deleteIcon)[0].performClick()
        rule.waitForText("请点击上方+添加回顾的操作")
    }

    @Test
    fun submitNeedsContentAndRecordsThenSavesLevelIdsAndPrices() {
        launch()
        // Content is checked before records, and neither failure writes a review.
        rule.onNodeWithText("提交").performClick()
        rule.waitForToast("请输入回顾内容")
        // The screen has a single text field, so hasSetTextAction finds the content box.
        rule.onNode(hasSetTextAction()).performTextInput("追高了")
        rule.onNodeWithText("提交").performClick()
        rule.waitForToast("请选择回顾的操作")
        assertTrue(db { reviewDao().loadAll() }.isEmpty())

        choose(buy, 12f)
        rule.waitForText("茅台")
        choose(sell, 8f)
        rule.waitForText("五粮液")
        rule.onNodeWithText("拉垮").performClick()
        rule.onNodeWithText("提交").performClick()
        rule.waitForToast("保存成功")
        val saved = db { reviewDao().loadAll() }.single()
        // Ids and prices are saved in the order chosen, buy first, and 拉垮 is stored as BAD.
        assertEquals(listOf("追高了", "$buy,$sell", "12.0,8.0", "BAD"), listOf(saved.content, saved.recordId, saved.nowPrice, saved.level.name))
        assertEquals(1, scenario.result.resultCode)
    }

    @Test
    fun editOpensTheReviewWithItsRecordsAndUpdatesIt() {
        launch(reviewId = 1)
        rule.onNodeWithText("编辑回顾").assertExists()
        rule.waitForText("旧回顾")
        rule.waitForText("五粮液")
        // The first stored price, 12.0, pairs with the first id, which is the buy record.
        rule.onNodeWithText("现价：12.0").assertExists()
        rule.onNode(hasSetTextAction()).performTextReplacement("新回顾")
        // a rotation keeps the edit, and the screen on view is the one that closes
        scenario.recreate()
        rule.waitForText("五粮液")
        rule.onNodeWithText("提交").performClick()
        rule.waitForToast("保存成功")
        val saved = db { reviewDao().loadAll() }.single()
        // The same id, unchanged records and level NORMAL show that submit updated the review in
        // place.
        assertEquals(listOf(1L, "新回顾", "$buy,$sell", "NORMAL"), listOf(saved.id, saved.content, saved.recordId, saved.level.name))
        scenario.onActivity { assertTrue(it.isFinishing) }
    }
}
