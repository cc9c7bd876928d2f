/*
 * Robolectric Compose test of IndexActivity's start. It checks the empty records page and saves a
 * drawing of the window as a PNG. It then switches to the reviews tab and back, both through the
 * back dispatcher and across a recreation.
 */
package com.evvenia.leekrecord

import android.graphics.Bitmap
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.evvenia.leekrecord.pages.index.IndexActivity
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The app's start: also what the README runs to save target/app.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class IndexActivityTest {
    /**
     * This rule launches IndexActivity itself before each test, so nothing is seeded first.
     */
    @get:Rule
    val rule = createAndroidComposeRule<IndexActivity>()

    @Test
    fun startsOnRecordsAndSwitchesToReviews() {
        rule.onNodeWithText("暂无记录").assertIsDisplayed()
        rule.waitForIdle()
        // The window is drawn after waitForIdle and written at PNG quality 100, so the image shows
        // the settled first screen.
        File("target/app.png").outputStream().use { rule.activity.drawWindow().compress(Bitmap.CompressFormat.PNG, 100, it) }

        rule.onNodeWithText("回顾").performClick()
        rule.onNodeWithText("暂无回顾").assertIsDisplayed()
        // back shows records and its tab again, so reviews can be opened once more
        rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText("暂无记录").assertIsDisplayed()
        rule.onNodeWithText("回顾").performClick()
        rule.onNodeWithText("暂无回顾").assertIsDisplayed()
        // a rotation keeps the reviews tab, so records can be opened from it
        rule.activityRule.scenario.recreate()
        rule.onNodeWithText("记录").performClick()
        rule.onNodeWithText("暂无记录").assertIsDisplayed()
    }
}
