/*
 * Robolectric Compose tests of the records home page in IndexActivity. Each test seeds the
 * database, starts the activity through launch, then checks both the visible nodes and the stored
 * rows. Pages the home screen starts for a result are never run. Instead the test reads the
 * request from the activity's shadow, writes the expected change into the database itself and
 * returns result code 1 with receiveResult, after which the list must reload. Only launch sets
 * scenario and activity, so every test must call it before tearDown closes the scenario.
 */
package com.evvenia.leekrecord

import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.paging.PagingSource
import androidx.test.core.app.ActivityScenario
import com.evvenia.leekrecord.database.entity.Production
import com.evvenia.leekrecord.pages.editRecord.EditRecordActivity
import com.evvenia.leekrecord.pages.home.DateRecord
import com.evvenia.leekrecord.pages.home.HomeModel
import com.evvenia.leekrecord.pages.home.RecordSource
import com.evvenia.leekrecord.pages.home.components.AddProductDialog
import com.evvenia.leekrecord.pages.index.IndexActivity
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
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
class HomeTest {
    /**
     * An empty rule starts no activity, so launch can insert rows before IndexActivity first
     * composes.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    private lateinit var scenario: ActivityScenario<IndexActivity>
    private lateinit var activity: IndexActivity
    private val today = LocalDate.now()
    /**
     * This is a getter, so each read takes the view model IndexActivity holds at that moment; the
     * !! throws while none is set.
     */
    private val vm get() = IndexActivity.homeViewModel!!
    /**
     * Used below for the per-row menu icons and the calendar's month arrows.
     */
    private val clickableImage = hasClickAction() and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Image)

    @After
    fun tearDown() {
        // The scenario is closed before the database is reset, and tests rely on starting with no
        // rows, as their single() calls on loaded lists show.
        scenario.close()
        resetDatabase()
    }

    /** Puts records at 10:00 of their day (and a holding for each name), then starts the app. */
    private fun launch(vararg records: Pair<String, LocalDate>, holdings: Boolean = false) {
        db {
            // Each day prints in ISO form, so a row's time reads like 2024-05-06 10:00:00.
            records.forEach { (name, day) -> recordDao().insert(record(name, "$day 10:00:00")) }
            // distinct keeps one holding of 100 per name even when that name has several records.
            if (holdings) records.map { it.first }.distinct().forEach { productionDao().insert(Production(it, 100)) }
        }
        scenario = ActivityScenario.launch(IndexActivity::class.java)
        scenario.onActivity { activity = it }
    }

    /** Icons of the top bar beside its title: 0 opens the drawer, 1 picks or clears the date. */
    private fun topIcon(index: Int, title: String = "全部") =
        rule.onAllNodes(hasClickAction() and hasContentDescription("") and hasAnySibling(hasText(title)))[index]

    /**
     * onNode needs exactly one node with a pane title, the drawer. It counts as open when its left
     * edge is at or past the root's origin and it has a width.
     */
    private fun drawerIsOpen() = rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.PaneTitle))
        .fetchSemanticsNode().boundsInRoot.let { it.left >= 0f && it.width > 0f }

    /**
     * The title must match the top bar's current title, which becomes the holding name while a
     * holding filters the list. The wait lets the drawer finish opening before its rows are
     * tapped.
     */
    private fun openDrawer(title: String = "全部") {
        topIcon(0, title).performClick()
        rule.waitFor { drawerIsOpen() }
    }

    @Test
    fun addOpensFormAndItsResultShowsTheRecordUnderItsDay() {
        launch()
        // With no records, the isButton match is the add button.
        rule.onNode(isButton).performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(EditRecordActivity::class.java.name, started.intent.component!!.className)
        // The row is written directly, as if the editor had saved it, so the result below must
        // trigger a reload that shows it.
        db { recordDao().insert(record("茅台", "2024-05-06 09:30:00")) }
        shadowOf(activity).receiveResult(started.intent, 1, null)
        rule.waitForText("想法茅台")
        rule.onNodeWithText("2024-05-06").assertExists()
        rule.onNodeWithText("09:30:00").assertExists()
    }

    @Test
    fun tapOpensEditWithTheRecordAndDeleteAsksFirst() {
        launch("茅台" to today, holdings = true)
        rule.waitForText("想法茅台")
        rule.onNodeWithText("想法茅台").performClick()
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(EditRecordActivity::class.java.name, started.component!!.className)
        // The editor must receive the record's id in the recordId extra; 0 is just the default
        // when the extra is absent.
        assertEquals(db { recordDao().loadAll() }.single().id, started.getLongExtra("recordId", 0))
        // The reason changes only in the database, so only a reload after the result can show the
        // new text.
        db { recordDao().update(recordDao().loadAll().single().apply { reason = "改过的想法" }) }
        shadowOf(activity).receiveResult(started, 1, null)
        rule.waitForText("改过的想法")

        // The row's menu is the clickable image whose parent holds the record's text.
        rule.onNode(clickableImage and hasParent(hasText("改过的想法"))).performClick()
        rule.onNodeWithText("删除").performClick()
        // There is still one row after choosing delete, because nothing is removed until the alert
        // is confirmed.
        assertEquals(1, db { recordDao().loadAll() }.size)
        confirmAlert()
        rule.waitForToast("删除成功")
        rule.waitForText("暂无记录")
        assertTrue(db { recordDao().loadAll() }.isEmpty())
        // the holding no longer counts the deleted buy
        assertEquals(0L, db { productionDao().loadAll() }.single().sum)
    }

    /** The holding dialog keeps what was typed while its caller recomposes with a new callback. */
    @Test
    fun holdingDialogKeepsTypedNameWhileItsCallerRecomposes() {
        launch()
        val tick = mutableStateOf(0)
        // The content is replaced by the dialog alone. Its callback reads t, so every tick builds
        // a new lambda and recomposes the dialog.
        scenario.onActivity { it.setContent { val t = tick.value; AddProductDialog(true, "茅台", { t }, {}) } }
        rule.onNode(hasSetTextAction()).performTextReplacement("贵州茅台")
        // After this bump the field must still hold the replaced text, not its starting value.
        tick.value++
        rule.waitForIdle()
        rule.onNode(hasSetTextAction() and hasText("贵州茅台")).assertExists()
    }

    @Test
    fun drawerAddsRenamesAndDeletesHoldings() {
        launch("茅台" to today)
        openDrawer()
        rule.onNodeWithText("添加持仓").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("茅台")
        rule.onNodeWithText("确定").performClick()
        rule.waitForToast("保存成功")
        // The test polls for the row instead of reading it once, so a save that lands after the
        // toast still passes.
        rule.waitFor { db { productionDao().loadAll() }.map { it.name } == listOf("茅台") }

        rule.onNodeWithText("添加持仓").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("茅台")
        // A second add with the same name is refused with a toast and leaves one row.
        rule.onNodeWithText("确定").performClick()
        rule.waitForToast("持仓名称不能重复")
        assertEquals(1, db { productionDao().loadAll() }.size)

        // Holding rows in the drawer carry a $ text, which tells them apart from record rows.
        // Their menu is the clickable image inside the row, and the test waits until one exists.
        val menu = clickableImage and hasParent(hasText("$"))
        rule.waitFor { rule.onAllNodes(menu).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(menu).performClick()
        rule.onNodeWithText("编辑").performClick()
        rule.onNode(hasSetTextAction()).performTextReplacement("贵州茅台")
        rule.onNodeWithText("确定").performClick()
        // Renaming a holding also renames the records stored under it.
        rule.waitFor { db { recordDao().loadAll() }.single().name == "贵州茅台" }
        rule.waitForText("贵州茅台")
        rule.waitFor { rule.onAllNodes(hasText("贵州茅台") and hasText("$")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasText("茅台") and hasText("$")).assertDoesNotExist()

        rule.onNode(menu).performClick()
        rule.onNodeWithText("删除").performClick()
        confirmAlert()
        rule.waitForText("贵州茅台", present = false)
        // Deleting a holding removes its records as well as itself.
        assertTrue(db { productionDao().loadAll().isEmpty() && recordDao().loadAll().isEmpty() })
    }

    @Test
    fun tappingHoldingFiltersListAndAllClearsIt() {
        launch("茅台" to today, "五粮液" to today, holdings = true)
        rule.waitForText("想法五粮液")
        openDrawer()
        // Tapping a holding row filters the list to its records and puts its name in the title,
        // hence openDrawer with that name below.
        rule.onNode(hasText("茅台") and hasText("$")).performClick()
        rule.waitForText("想法五粮液", present = false)
        rule.onNodeWithText("想法茅台").assertExists()
        openDrawer("茅台")
        // The 全部 row, also marked with $, drops the holding filter.
        rule.onNode(hasText("全部") and hasText("$")).performClick()
        rule.waitForText("想法五粮液")
    }

    @Test
    fun datePickerKeepsThatDayAndClearDropsIt() {
        launch("茅台" to LocalDate.of(2024, 5, 6), "五粮液" to LocalDate.of(2024, 5, 7))
        rule.waitForText("想法五粮液")
        topIcon(1).performClick()
        pickDate(2024, 5, 6)
        rule.waitForText("想法五粮液", present = false)
        rule.onNodeWithText("想法茅台").assertExists()
        // With a day set, the same icon clears it without opening the picker, so the other day's
        // record returns.
        topIcon(1).performClick()
        rule.waitForText("想法五粮液")
    }

    @Test
    fun calendarMarksDaysMovesMonthsAndTappedDayFilters() {
        val last = today.withDayOfMonth(today.lengthOfMonth())
        launch("茅台" to last, "五粮液" to today.withDayOfMonth(1))
        // The calendar is a list of weeks of nullable day cells. Only days with records carry a
        // point, read in grid order, so the first of the month comes before the last.
        rule.waitFor {
            vm.viewColumnArray.value!!.flatten().filterNotNull().filter { it.showPoint }.map { it.date } ==
                listOf(today.withDayOfMonth(1), last)
        }
        val week = vm.viewColumnArray.value!!.first()
        // The number of leading empty cells equals the first day's weekday counted from Sunday as
        // 0. dayOfWeek.value runs from 1 for Monday to 7 for Sunday, so a month starting on
        // Wednesday has 3 empty cells and one starting on Sunday has none.
        assertEquals(today.withDayOfMonth(1).dayOfWeek.value % 7, week.indexOfFirst { it != null })
        openDrawer()
        // The first seven characters of an ISO date form the month header, for example 2024-05.
        val month = today.toString().substring(0, 7)
        val next = today.plusMonths(1).toString().substring(0, 7)
        // Beside the month header, image 1 moves to the next month and image 0 moves back.
        rule.onAllNodes(clickableImage and hasAnySibling(hasText(month)))[1].performClick()
        rule.waitForText(next)
        rule.onAllNodes(clickableImage and hasAnySibling(hasText(next)))[0].performClick()
        rule.waitForText(month)

        // The last day's number, 28 to 31, labels a single clickable cell. Tapping it filters the
        // list to that day and closes the drawer.
        rule.onNode(hasText("${last.dayOfMonth}") and hasClickAction()).performClick()
        rule.waitForText("想法五粮液", present = false)
        rule.onNodeWithText("想法茅台").assertExists()
        rule.waitFor { !drawerIsOpen() }
        // the day shows in the top bar and over its records
        rule.onAllNodesWithText(last.toString()).assertCountEquals(2)
    }

    @Test
    fun listPagesByTwentyAndPullReloads() {
        val newer = today.minusDays(1)
        launch("旧" to today.minusDays(9))
        // These 20 rows are added after launch, so the running list shows only the older record
        // until it reloads.
        db { repeat(20) { recordDao().insert(record("股$it", "$newer 10:00:00")) } }
        val source = RecordSource(null, null, db { HomeModel(recordDao(), productionDao()) })
        // A refresh with a null key and load size 20 fills the page with the 20 newer rows,
        // grouped under one day, and gives 2 as the next key.
        val first = runBlocking { source.load(PagingSource.LoadParams.Refresh(null, 20, false)) } as PagingSource.LoadResult.Page
        assertEquals(listOf(newer.toString() to 20), first.data.map { it.dateText to it.records.size })
        assertEquals(2, first.nextKey)
        // Appending at key 2 returns the older day alone, and its null next key ends the list.
        val second = runBlocking { source.load(PagingSource.LoadParams.Append(2, 20, false)) } as PagingSource.LoadResult.Page<Int, DateRecord>
        assertEquals(listOf(today.minusDays(9).toString()), second.data.map { it.dateText })
        assertEquals(null, second.nextKey)

        rule.waitForText("想法旧")
        // Swiping down on the scrolling list reloads it; only then does the newer day appear.
        rule.onNode(hasScrollAction() and hasAnyDescendant(hasText("想法旧"))).performTouchInput { swipeDown() }
        rule.waitForText(newer.toString())
    }
}
