/*
 * Launches EditRecordActivity through ActivityScenario under Robolectric and drives its Compose
 * screen by text and by text-field position. The tests then check the stored Record, the holding's
 * recomputed sum, the toasts and the activity result. Without a recordId the screen opens as 新增记录;
 * with one it opens as 编辑记录 for that record.
 */
package com.evvenia.leekrecord

import android.content.Intent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evvenia.leekrecord.database.entity.Operation
import com.evvenia.leekrecord.database.entity.Production
import com.evvenia.leekrecord.pages.editRecord.EditRecordActivity
import java.time.LocalDate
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
class EditRecordTest {
    /**
     * The empty rule launches nothing itself; it finds whatever Compose content the scenario's
     * activity shows.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Nullable so tearDown only closes a scenario that a test actually launched.
     */
    private var scenario: ActivityScenario<EditRecordActivity>? = null

    @After
    fun tearDown() {
        scenario?.close()
        resetDatabase()
    }

    /**
     * Launched for a result so scenario.result exposes the result code; the recordId extra is
     * added only when an id is given.
     */
    private fun launch(recordId: Long? = null): ActivityScenario<EditRecordActivity> {
        val intent = Intent(ApplicationProvider.getApplicationContext(), EditRecordActivity::class.java)
        recordId?.let { intent.putExtra("recordId", it) }
        return ActivityScenario.launchActivityForResult<EditRecordActivity>(intent).also { scenario = it }
    }

    /**
     * Text fields in tree order: normally 0 is the name, 1 the price, 2 the quantity and 3 the
     * reason; with 保持 selected, price and quantity are gone, so 1 is the reason.
     */
    private fun field(index: Int) = rule.onAllNodes(hasSetTextAction())[index]

    @Test
    fun addsRecordFromHoldingButtonAndRecomputesHolding() {
        // A holding with sum 0 gives the screen a name to offer; clicking it fills the name field.
        db { productionDao().insert(Production("茅台", 0)) }
        val scenario = launch()
        rule.onNodeWithText("新增记录").assertIsDisplayed()
        rule.onNode(hasText(LocalDate.now().toString(), substring = true)).assertIsDisplayed()
        rule.waitForText("茅台")
        rule.onNodeWithText("茅台").performClick()
        field(1).performTextInput("12.5")
        field(2).performTextInput("100")
        field(3).performTextInput("看好")
        rule.onNodeWithText("保存").performClick()
        rule.waitForToast("保存成功")
        val saved = db { recordDao().loadAll() }.single()
        assertEquals(listOf("茅台", "12.5", "100", "看好"), listOf(saved.name, saved.price.toString(), saved.quantity.toString(), saved.reason))
        // The sum goes from 0 to 100, so the screen's default operation is one that adds.
        assertEquals(100L, db { productionDao().loadByName("茅台") }.single().sum)
        // The activity reports result code 1 after a successful save.
        assertEquals(1, scenario.result.resultCode)
    }

    @Test
    fun blankFieldsToastInOrderAndSaveNothing() {
        launch()
        // Each click checks one more field: the toast names the first blank field, which is then
        // filled, so the order is name, price, quantity, reason. The last step has no input, and
        // nothing is saved.
        listOf("请输入持仓名称" to "茅台", "请输入价格" to "10", "请输入数量" to "5", "请输入判断想法" to null)
            .forEachIndexed { i, (toast, input) ->
                rule.onNodeWithText("保存").performClick()
                rule.waitForToast(toast)
                input?.let { field(i).performTextInput(it) }
            }
        assertTrue(db { recordDao().loadAll() }.isEmpty())
    }

    @Test
    fun holdHidesPriceAndTimeRowPicksDateThenTime() {
        launch()
        // Choosing 保持 removes the price row, which the zero count of 价格 nodes confirms.
        rule.onNodeWithText("保持").performClick()
        rule.onAllNodesWithText("价格").assertCountEquals(0)
        field(0).performTextInput("基金A")
        field(1).performTextInput("观望")
        // The time row is the clickable node whose text contains today's date.
        rule.onNode(hasText(LocalDate.now().toString(), substring = true) and hasClickAction()).performClick()
        pickDate(2024, 3, 5)
        pickTime(9, 7)
        // The picked date and time combine in yyyy-MM-dd HH:mm:ss form, zero-padded and with
        // seconds at 00.
        rule.onNodeWithText("2024-03-05 09:07:00").assertIsDisplayed()
        rule.onNodeWithText("保存").performClick()
        rule.waitForToast("保存成功")
        val saved = db { recordDao().loadAll() }.single()
        assertEquals(listOf("基金A", "2024-03-05 09:07:00", "HOLD"), listOf(saved.name, saved.opTime, saved.opType.name))
    }

    @Test
    fun editsTheRecordItOpensWith() {
        val id = db { recordDao().insert(record("茅台", "2024-01-02 10:00:00", Operation.SELL)) }
        launch(id)
        rule.onNodeWithText("编辑记录").assertIsDisplayed()
        // Waiting for the stored reason makes sure the record has loaded before field 3 is
        // replaced.
        rule.waitForText("想法茅台")
        field(3).performTextReplacement("改了想法")
        // a rotation keeps the edit, and the screen on view is the one that closes
        scenario!!.recreate()
        rule.waitForText("编辑记录")
        rule.onNodeWithText("保存").performClick()
        rule.waitForToast("保存成功")
        val saved = db { recordDao().loadAll() }.single()
        // The same id and a single row show that the save updated the record instead of inserting
        // a new one.
        assertEquals(listOf(id, "改了想法", "SELL"), listOf(saved.id, saved.reason, saved.opType.name))
        // isFinishing shows that the recreated activity closed itself after saving.
        scenario!!.onActivity { assertTrue(it.isFinishing) }
    }
}
