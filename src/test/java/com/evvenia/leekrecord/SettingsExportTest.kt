/*
 * Drives the app's screens under Robolectric with a Compose test rule and ActivityScenario, and
 * checks four things. It checks that the index drawer leads to settings, and that the settings
 * rows lead to export and sync. It checks that the export list filters by name and by day, and
 * that export writes the filtered records to record.xlsx and offers the file through a chooser. It
 * checks that a refused permission or an empty result writes no file. Each test keeps its current
 * activity in scenario so tearDown can close it and drop the database. started() pops the intent
 * the activity last started, so it must follow the click that starts it.
 */
package com.evvenia.leekrecord

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evvenia.leekrecord.pages.export.ExportActivity
import com.evvenia.leekrecord.pages.index.IndexActivity
import com.evvenia.leekrecord.pages.setting.SettingActivity
import com.evvenia.leekrecord.pages.sync.SyncActivity
import java.io.File
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsExportTest {
    /**
     * An empty rule launches nothing itself: the tests launch activities through ActivityScenario,
     * and the rule searches whatever Compose content is showing.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Only the scenario held here when a test ends is closed by tearDown, so a test that switches
     * activities closes the earlier one itself.
     */
    private var scenario: ActivityScenario<*>? = null
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * getExternalFilesDir("") is the root of the app's external files dir, and the success toast
     * must name exactly this path.
     */
    private val file get() = File(app.getExternalFilesDir(""), "record.xlsx")

    @After
    fun tearDown() {
        scenario?.close()
        // Runs after the scenario is closed, and nulls the database singleton so the next test's
        // getDatabase builds a fresh instance.
        resetDatabase()
    }

    private fun started(): Intent {
        var intent: Intent? = null
        // Robolectric only records started intents and does not launch them; nextStartedActivity
        // removes the oldest one from that queue, and with none queued the !! below fails the
        // test.
        scenario!!.onActivity { intent = shadowOf(it).nextStartedActivity }
        return intent!!
    }

    @Test
    fun drawerOpensSettingsWhoseRowsOpenExportAndSync() {
        scenario = ActivityScenario.launch(IndexActivity::class.java)
        // Clicks the first clickable node that has an empty description and shares a parent with
        // the text 全部; the next step expects the drawer's icons to be on screen.
        rule.onAllNodes(hasClickAction() and hasContentDescription("") and hasAnySibling(hasText("全部")))[0].performClick()
        // the drawer's last icon, under the calendar's arrows
        rule.onAllNodes(hasClickAction() and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Image)).onLast().performClick()
        // The intent for SettingActivity is only recorded, so the test closes this scenario and
        // launches the settings screen itself.
        assertEquals(SettingActivity::class.java.name, started().component!!.className)
        scenario!!.close()

        scenario = ActivityScenario.launch(SettingActivity::class.java)
        rule.onNodeWithText("设置").assertExists()
        rule.onNodeWithText("导出记录").performClick()
        // Each started() pops one intent, so the check after the second click sees only the sync
        // intent.
        assertEquals(ExportActivity::class.java.name, started().component!!.className)
        rule.onNodeWithText("数据同步").performClick()
        assertEquals(SyncActivity::class.java.name, started().component!!.className)
    }

    /**
     * The two records are a day apart. record() gives each the thought text 想法 plus its name, and
     * waiting for 想法五粮液 shows that the list has loaded.
     */
    private fun launchExport() {
        db {
            recordDao().insert(record("茅台", "2024-05-06 10:00:00"))
            recordDao().insert(record("五粮液", "2024-05-07 10:00:00"))
        }
        scenario = ActivityScenario.launch(ExportActivity::class.java)
        rule.onNodeWithText("导出操作记录").assertExists()
        rule.waitForText("想法五粮液")
    }

    private fun search(name: String) {
        // onNode demands exactly one text field on screen; the IME action submits the search.
        rule.onNode(hasSetTextAction()).performTextReplacement(name)
        rule.onNode(hasSetTextAction()).performImeAction()
    }

    @Test
    fun listsMatchingRecordsByNameAndDay() {
        launchExport()
        search("茅")
        // 茅 matches only 茅台, so the test waits for 五粮液 to disappear before checking that 茅台
        // remains.
        rule.waitForText("想法五粮液", present = false)
        rule.onNodeWithText("想法茅台").assertExists()
        val dateIcon = hasClickAction() and hasContentDescription("") and hasAnySibling(hasSetTextAction())
        rule.onNode(dateIcon).performClick()
        // Month is 1-based here. 茅台 is dated 05-06, so name 茅 plus day 05-07 must leave the empty
        // state 暂无记录.
        pickDate(2024, 5, 7)
        rule.waitForText("暂无记录")
        // The test expects a second tap on the date icon to drop the day filter and bring 茅台 back.
        rule.onNode(dateIcon).performClick()
        rule.waitForText("想法茅台")
    }

    @Test
    fun exportWritesTheFilteredRecordsAndOffersTheFile() {
        // Granted before launch so that export writes at once instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        launchExport()
        search("茅")
        rule.waitForText("想法五粮液", present = false)
        rule.onNodeWithText("导出").performClick()
        rule.waitForToast("导出成功：${file.path}")
        // getStringCellValue throws on numeric cells, so this read also asserts that every cell,
        // price and quantity included, was written as text. For example, Float 10f appears as
        // "10.0".
        val rows = XSSFWorkbook(file).use { book ->
            book.getSheetAt(0).map { row -> row.map { it.stringCellValue } }
        }
        assertEquals(
            listOf(
                listOf("持仓", "操作时间", "操作类型", "价格", "数量", "判断类型", "判断想法"),
                listOf("茅台", "2024-05-06 10:00:00", "买入", "10.0", "100", "利好", "想法茅台")
            ), rows
        )
        // The chooser intent is queued after the write, and its inner intent carries the
        // FileProvider content URI of the exported file.
        val chooser = started()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val view = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("content://com.evvenia.leekrecord.FileProvider/external_files/record.xlsx", view.data.toString())
    }

    @Test
    fun refusedPermissionOrNoMatchWritesNothing() {
        launchExport()
        rule.onNodeWithText("导出").performClick()
        scenario!!.onActivity {
            // Robolectric shows no permission dialog, so the test answers the recorded request
            // itself, with DENIED.
            val request = shadowOf(it).lastRequestedPermission
            it.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        }
        rule.waitForToast("导出excel需要存储权限")
        assertFalse(file.exists())

        // Clears the denial toast so that the final null check sees only toasts raised after this
        // point.
        ShadowToast.reset()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        search("无此持仓")
        rule.waitForText("暂无记录")
        rule.onNodeWithText("导出").performClick()
        // Nothing on screen changes when export does nothing, so the test idles, gives background
        // work half a second, and idles again before checking.
        rule.waitForIdle()
        Thread.sleep(500)
        rule.waitForIdle()
        assertFalse(file.exists())
        assertEquals(null, ShadowToast.getTextOfLatestToast())
    }
}
