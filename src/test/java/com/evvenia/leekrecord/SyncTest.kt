/*
 * Runs backup and restore tests against a local WebDAV server, which each test instance starts
 * with its own temporary folder and free port. tearDown later kills that server and deletes the
 * folder. The tests cover the settings sheet's checks, its saving into the asyncSetting
 * preferences and its clearing. They also cover backup writing JSON under leekRecord/backup.json,
 * failure on a bad password or a dead port, and restore replacing the tables and restarting at the
 * index screen. launch() optionally stores the settings, then waits for the server to accept
 * connections before opening SyncActivity.
 */
package com.evvenia.leekrecord

import android.content.Context
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evvenia.leekrecord.database.entity.Production
import com.evvenia.leekrecord.database.entity.Review
import com.evvenia.leekrecord.database.entity.ReviewLevel
import com.evvenia.leekrecord.pages.index.IndexActivity
import com.evvenia.leekrecord.pages.sync.SyncActivity
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Backup and restore against a real WebDAV server: Debian's rclone, on this machine. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SyncTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private var scenario: ActivityScenario<SyncActivity>? = null
    private val served: File = Files.createTempDirectory("webdav").toFile()
    /**
     * Binds port 0 to learn a free port number, then releases it for rclone to bind.
     */
    private val port = ServerSocket(0).use { it.localPort }
    /**
     * Started when the instance is built. The log goes beside the temporary folder, not into it,
     * so deleting the folder keeps the log.
     */
    private val server = ProcessBuilder(
        "rclone", "serve", "webdav", "--addr", "127.0.0.1:$port", "--user", "leek", "--pass", "secret", served.path
    ).redirectErrorStream(true).redirectOutput(File(served.parentFile, "rclone-$port.log")).start()
    private val address = "http://127.0.0.1:$port/"
    /**
     * The preference file name and keys must match the ones the sync screen reads and writes.
     */
    private val prefs get() = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("asyncSetting", Context.MODE_PRIVATE)

    @After
    fun tearDown() {
        scenario?.close()
        // Kills the server before deleting the folder it serves.
        server.destroy()
        served.deleteRecursively()
        resetDatabase()
    }

    private fun launch(account: String? = null, password: String = "secret", at: String = address) {
        // With account null, nothing is stored and the screen starts unconfigured. commit() writes
        // synchronously, so the activity sees the values when it starts.
        account?.let { prefs.edit().putString("address", at).putString("account", it).putString("password", password).commit() }
        // Polls for up to 100 × 100 ms, about 10 s, until a TCP connect to the server succeeds.
        // return@repeat only ends the current round, so later rounds still connect but no longer
        // sleep. If the server never comes up, the wait ends silently and the test fails later.
        repeat(100) { if (runCatching { Socket("127.0.0.1", port).close() }.isSuccess) return@repeat else Thread.sleep(100) }
        scenario = ActivityScenario.launch(SyncActivity::class.java)
        rule.onNodeWithText("备份").assertExists()
    }

    /**
     * Text fields in composition order; the tests take 0, 1 and 2 as address, account and
     * password.
     */
    private fun field(index: Int) = rule.onAllNodes(hasSetTextAction())[index]

    private fun seed() = db {
        val id = recordDao().insert(record("茅台", "2024-05-06 10:00:00"))
        // The review points to the record through the record's inserted id, turned into a string.
        reviewDao().insert(Review("拿住了", "", "2024-05-07 10:00:00", "$id", ReviewLevel.GOOD, "12.0"))
        productionDao().insert(Production("茅台", 100))
    }

    @Test
    fun settingSheetChecksSavesShowsAndClears() {
        launch()
        rule.onNodeWithText("未配置").assertExists()
        rule.onAllNodesWithText("WebDAV配置")[0].performClick()
        // Each round taps 完成 while field i is still empty, expects the toast for the first missing
        // value, checks that nothing was saved, then fills field i. For example, round 0 gives
        // 请输入地址 and then the address is typed.
        listOf("请输入地址" to address, "请输入账号" to "leek", "请输入应用密码" to "secret").forEachIndexed { i, (toast, text) ->
            rule.onNodeWithText("完成").performClick()
            rule.waitForToast(toast)
            assertEquals(null, prefs.getString("address", null))
            field(i).performTextInput(text)
        }
        rule.onNodeWithText("完成").performClick()
        rule.waitForToast("保存配置成功")
        rule.waitForText("已配置")
        assertEquals(listOf(address, "leek", "secret"), listOf("address", "account", "password").map { prefs.getString(it, null) })

        scenario!!.close()
        // A fresh launch must show the stored values filled into the three fields.
        launch()
        rule.onNodeWithText("已配置").assertExists()
        listOf(address, "leek", "secret").forEachIndexed { i, text -> field(i).assert(hasText(text)) }
        rule.onNodeWithText("清除").performClick()
        rule.waitForToast("配置已清除")
        rule.waitForText("未配置")
        assertEquals(null, prefs.getString("address", null))
    }

    @Test
    fun backupNeedsSettingThenPutsJsonInItsFolder() {
        seed()
        launch()
        rule.onNodeWithText("备份").performClick()
        // Without settings the screen refuses to back up.
        rule.waitForToast("请完成WebDAV配置")
        scenario!!.close()

        launch(account = "leek")
        // The second backup must also succeed once the folder and file exist. The toast reset
        // keeps the first toast from satisfying the second wait.
        repeat(2) {
            rule.onNodeWithText("备份").performClick()
            rule.waitForToast("备份成功")
            org.robolectric.shadows.ShadowToast.reset()
        }
        val json = File(served, "leekRecord/backup.json").readText()
        listOf("\"records\"", "\"reviews\"", "\"productions\"", "想法茅台", "拿住了").forEach { assertTrue(it, json.contains(it)) }
    }

    @Test
    fun wrongPasswordOrNoServerFails() {
        launch(account = "leek", password = "wrong")
        rule.onNodeWithText("备份").performClick()
        rule.waitForToast("备份失败，请核实填写信息")
        scenario!!.close()
        org.robolectric.shadows.ShadowToast.reset()
        // Points at a freshly freed port where nothing listens; launch still waits on the real
        // server's port, so it returns quickly.
        launch(account = "leek", at = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/")
        rule.onNodeWithText("备份").performClick()
        rule.waitForToast("备份失败，请核实填写信息")
        // Neither failure may create the backup folder on the server.
        assertTrue(!File(served, "leekRecord").exists())
    }

    @Test
    fun restoreReplacesTablesAndRestartsOrFailsWithoutBackup() {
        seed()
        launch(account = "leek")
        // Restoring before any backup exists must fail and leave the seeded record in place.
        rule.onNodeWithText("恢复").performClick()
        rule.waitForToast("恢复失败，请核实填写信息")
        assertEquals(listOf("茅台"), db { recordDao().loadAll() }.map { it.name })

        rule.onNodeWithText("备份").performClick()
        rule.waitForToast("备份成功")
        // Changes the database after the backup, so a successful restore shows up as 茅台 replacing
        // 五粮液.
        db {
            recordDao().deleteAll()
            recordDao().insert(record("五粮液", "2024-06-01 10:00:00"))
        }
        rule.onNodeWithText("恢复").performClick()
        // runCatching turns a missing dialog, or one not yet showing, into false until the
        // confirmation appears.
        rule.waitFor { runCatching { org.robolectric.shadows.ShadowDialog.getLatestDialog()!!.isShowing }.getOrDefault(false) }
        confirmAlert()
        scenario!!.onActivity {
            // After confirming, the restore records a start of IndexActivity.
            assertEquals(IndexActivity::class.java.name, shadowOf(it).nextStartedActivity.component!!.className)
        }
        assertEquals(listOf("茅台"), db { recordDao().loadAll() }.map { it.name })
        assertEquals(listOf("拿住了"), db { reviewDao().loadAll() }.map { it.content })
        // The production sum comes back as a Long, 100L.
        assertEquals(listOf(100L), db { productionDao().loadAll() }.map { it.sum })
    }
}
