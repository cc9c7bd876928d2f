/*
 * Gathers the helpers that the Robolectric tests share. They drop the process-wide database
 * through reflection, run database calls off the main thread, and build Record fixtures. They also
 * wait on conditions, answer date, time and confirmation dialogs, and draw a window into a bitmap
 * to count pixels. The waiting and dialog helpers idle the main looper because, under Robolectric,
 * queued main-thread work runs only when the looper is idled.
 */
package com.evvenia.leekrecord

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import com.evvenia.leekrecord.database.AppDatabase
import com.evvenia.leekrecord.database.entity.Operation
import com.evvenia.leekrecord.database.entity.Reason
import com.evvenia.leekrecord.database.entity.Record
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The database is one per process: each test class drops it after its test. */
fun resetDatabase() {
    // Reads the private static field instance by reflection; if the field is renamed,
    // getDeclaredField throws NoSuchFieldException.
    val field = AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
    (field.get(null) as AppDatabase?)?.close()
    // Nulling the field makes the next getDatabase call build a new instance.
    field.set(null, null)
}

/** Room refuses the main thread, which is the test's thread under Robolectric. */
fun <T> db(block: AppDatabase.() -> T): T = runBlocking(Dispatchers.IO) {
    // The test thread blocks while the block runs on an IO thread, and the block's value is
    // returned to the caller.
    AppDatabase.getDatabase(ApplicationProvider.getApplicationContext()).block()
}

/**
 * The defaults give a buy of 100 at 10f. The thought is 想法 plus the name, which the tests search
 * and wait for.
 */
fun record(name: String, opTime: String, op: Operation = Operation.BUY, quantity: Int = 100, price: Float = 10f) =
    Record(name, opTime, price, quantity, op, Reason.GOOD, "想法$name")

val isButton = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)

/** Waits, running the main looper, where the app's coroutines come back to. */
fun ComposeTestRule.waitFor(condition: () -> Boolean) = waitUntil(10_000) {
    ShadowLooper.idleMainLooper()
    condition()
}

/**
 * With present = false, waits until no node shows the text.
 */
fun ComposeTestRule.waitForText(text: String, present: Boolean = true) =
    waitFor { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() == present }

/**
 * Compares only the latest toast, so callers reset ShadowToast before waiting for a toast text
 * that has already appeared.
 */
fun ComposeTestRule.waitForToast(text: String) = waitFor { ShadowToast.getTextOfLatestToast() == text }

fun pickDate(year: Int, month: Int, day: Int) {
    // Idles first so that the dialog opened by the preceding click is the latest dialog.
    ShadowLooper.idleMainLooper()
    val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
    // The picker counts months from 0, so month 5 becomes 4, which is May.
    dialog.updateDate(year, month - 1, day)
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    ShadowLooper.idleMainLooper()
}

fun pickTime(hour: Int, minute: Int) {
    // Expects the time dialog to be showing already, since this helper does not idle before
    // looking.
    val dialog = ShadowDialog.getLatestDialog() as TimePickerDialog
    dialog.updateTime(hour, minute)
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    ShadowLooper.idleMainLooper()
}

/** Answers the latest confirmation dialog with its 确定. */
fun confirmAlert() {
    ShadowLooper.idleMainLooper()
    (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    ShadowLooper.idleMainLooper()
}

/** The activity's window drawn into a bitmap (captureToImage() hangs under Robolectric). */
fun Activity.drawWindow(): Bitmap {
    val root = window.decorView
    // The decor view must already be laid out, because createBitmap throws for a width or height
    // of 0.
    return Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
}

/**
 * The colour is taken as a Long so that literals such as 0xFF999999 fit. toInt() keeps the low 32
 * bits, which turns 0xFF999999 into -6710887, the value getPixels reports.
 */
fun Activity.countPixels(argb: Long): Int {
    val bitmap = drawWindow()
    val pixels = IntArray(bitmap.width * bitmap.height)
    bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
    // Counts exact matches only, so anti-aliased edge pixels in nearby shades are not counted.
    return pixels.count { it == argb.toInt() }
}
