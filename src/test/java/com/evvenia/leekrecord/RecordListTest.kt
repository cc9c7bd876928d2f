/*
 * Robolectric Compose tests of RecordListActivity, a page for picking one record. launch seeds two
 * records on consecutive days and starts the activity for a result, so scenario.result can be read
 * once it finishes. The tests cover the name and day filters and the price dialog that returns the
 * chosen record. tearDown closes the scenario, then resets the database.
 */
package com.evvenia.leekrecord

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evvenia.leekrecord.pages.recordList.RecordListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RecordListTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private lateinit var scenario: ActivityScenario<RecordListActivity>

    @After
    fun tearDown() {
        scenario.close()
        resetDatabase()
    }

    private fun launch() {
        db {
            recordDao().insert(record("茅台", "2024-05-06 10:00:00"))
            recordDao().insert(record("五粮液", "2024-05-07 10:00:00"))
        }
        // Launching for a result lets the test read the code and data the activity sets when the
        // pick is confirmed.
        scenario = ActivityScenario.launchActivityForResult(
            Intent(ApplicationProvider.getApplicationContext(), RecordListActivity::class.java)
        )
        rule.waitForText("想法五粮液")
    }

    /**
     * The day icon is the clickable node with an empty description that sits beside the search
     * field.
     */
    private val dateIcon = hasClickAction() and hasContentDescription("") and hasAnySibling(hasSetTextAction())

    @Test
    fun searchesByNameOnDoneAndByDay() {
        launch()
        rule.onNode(hasSetTextAction()).performTextInput("茅")
        // Typing alone leaves both records listed; the name filter applies on the IME action.
        rule.onNodeWithText("想法五粮液").assertExists()
        rule.onNode(hasSetTextAction()).performImeAction()
        rule.waitForText("想法五粮液", present = false)
        rule.onNodeWithText("想法茅台").assertExists()

        rule.onNode(dateIcon).performClick()
        // The name filter stays on, so picking 2024-05-07 hides the remaining record as well.
        // Clearing the day brings that record back.
        pickDate(2024, 5, 7)
        rule.waitForText("想法茅台", present = false)
        rule.onNode(dateIcon).performClick()
        rule.waitForText("想法茅台")
    }

    @Test
    fun confirmReturnsTheRecordAndPriceCancelReturnsNothing() {
        launch()
        rule.onNodeWithText("想法五粮液").performClick()
        rule.onNodeWithText("持仓现价").assertExists()
        rule.onNodeWithText("取消").performClick()
        rule.waitForText("持仓现价", present = false)
        // Cancel closes the dialog but keeps the activity open.
        scenario.onActivity { assertFalse(it.isFinishing) }

        rule.onNodeWithText("想法茅台").performClick()
        // The price field is found by its 请输入持仓现价 text.
        rule.onNode(hasSetTextAction() and hasText("请输入持仓现价")).performTextInput("12.5")
        rule.onNodeWithText("确认").performClick()
        val result = scenario.result
        // The result carries code 1, the record's id in recordId and the typed price as a float in
        // nowPrice.
        assertEquals(1, result.resultCode)
        assertEquals(db { recordDao().loadByName("茅台") }.single().id, result.resultData.getLongExtra("recordId", 0))
        assertEquals(12.5f, result.resultData.getFloatExtra("nowPrice", 0f))
    }
}
