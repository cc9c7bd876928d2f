/*
 * Robolectric Compose tests of the holdings tab of IndexActivity. launchOnHoldings seeds one
 * holding with sum 300, starts the activity and switches to the 持仓 tab. The tests cover how the
 * list is drawn, the order in which the add sheet checks its fields, and the detail screen a
 * tapped holding starts. tearDown closes the scenario, then resets the database.
 */
package com.evvenia.leekrecord

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.evvenia.leekrecord.database.entity.Product
import com.evvenia.leekrecord.database.entity.Production
import com.evvenia.leekrecord.pages.index.IndexActivity
import com.evvenia.leekrecord.pages.productDetail.ProductDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProductsTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private lateinit var scenario: ActivityScenario<IndexActivity>

    @After
    fun tearDown() {
        scenario.close()
        resetDatabase()
    }

    private fun launchOnHoldings() {
        db { productionDao().insert(Production("茅台", 300)) }
        scenario = ActivityScenario.launch(IndexActivity::class.java)
        // The tab is chosen after launch, and the wait ensures each test begins with the seeded
        // row on screen.
        rule.onNodeWithText("持仓").performClick()
        rule.waitForText("茅台")
    }

    @Test
    fun listsHoldingsWithSumsOnThePrimaryColour() {
        launchOnHoldings()
        rule.onNode(hasText("茅台") and hasText("300")).assertIsDisplayed()
        rule.waitForIdle()
        // countPixels must find more than 5000 pixels of the given colour once the UI is idle.
        scenario.onActivity { assertTrue(it.countPixels(0xFF5783F7) > 5000) }
    }

    /** The hidden sheet waits below the page, above the bottom bar's room. */
    private fun sheetOpen() = rule.onNodeWithText("新增持仓").fetchSemanticsNode().boundsInRoot.top < 600f

    @Test
    fun addSheetChecksItsFieldsAndNamesThenSaves() {
        launchOnHoldings()
        // The closed sheet still exists in the tree, so its title can be measured before Add is
        // tapped.
        assertFalse(sheetOpen())
        rule.onNodeWithContentDescription("Add").performClick()
        rule.waitFor { sheetOpen() }
        listOf("股票", "基金", "债券").forEach { rule.onNodeWithText(it).assertIsDisplayed() }
        // The checks run in a fixed order: empty name, empty quantity, a name already held, then a
        // quantity that is not a whole number. Each step supplies just what the previous toast
        // asked for.
        rule.onNodeWithText("保存").performClick()
        rule.waitForToast("请输入名称")
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("茅台")
        rule.onNodeWithText("保存").performClick()
        rule.waitForToast("请输入数量")
        rule.onAllNodes(hasSetTextAction())[1].performTextInput("50")
        rule.onNodeWithText("保存").performClick()
        // The name matches the seeded holding, so the save is refused as a duplicate.
        rule.waitForToast("名称重复")
        rule.onAllNodes(hasSetTextAction())[0].performTextReplacement("五粮液")
        // A quantity of 3.5 gets the same toast as an empty quantity.
        rule.onAllNodes(hasSetTextAction())[1].performTextReplacement("3.5")
        rule.onNodeWithText("保存").performClick()
        rule.waitForToast("请输入数量")
        rule.onAllNodes(hasSetTextAction())[1].performTextReplacement("50")
        // 基金 selects the type stored as Product.FUND.
        rule.onNodeWithText("基金").performClick()
        rule.onNodeWithText("保存").performClick()
        rule.waitForToast("保存成功")
        rule.waitForText("五粮液")
        rule.waitFor { !sheetOpen() }
        // loadByName returns a list, and single() also proves that exactly one row was saved.
        val saved = db { productionDao().loadByName("五粮液") }.single()
        assertEquals(listOf(50L, Product.FUND), listOf(saved.sum, saved.product))
    }

    @Test
    fun tappingHoldingOpensItsDetail() {
        launchOnHoldings()
        rule.onNode(hasText("茅台") and hasText("300")).performClick()
        scenario.onActivity {
            // The detail page is started without a result request, so it is read through
            // nextStartedActivity.
            val started = shadowOf(it).nextStartedActivity
            assertEquals(ProductDetailActivity::class.java.name, started.component!!.className)
            // The holding's id travels in productionId; 0 is the default when the extra is absent.
            assertEquals(db { productionDao().loadByName("茅台") }.single().id, started.getLongExtra("productionId", 0))
        }
    }
}
