/*
 * Robolectric Compose tests of the reviews tab of IndexActivity. launchOnReviews seeds two records
 * and two reviews that point at them, starts the activity and opens the 回顾 tab. The tests check
 * the cards, opening the review editor for an existing or a new review, deleting, and the content
 * and day filters. Editor results are produced without running the editor: the intent is read from
 * the shadow, the database is changed directly and result code 1 is returned.
 */
package com.evvenia.leekrecord

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.evvenia.leekrecord.database.entity.Review
import com.evvenia.leekrecord.database.entity.ReviewLevel
import com.evvenia.leekrecord.pages.editReview.EditReviewActivity
import com.evvenia.leekrecord.pages.index.IndexActivity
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
class ReviewsTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private lateinit var scenario: ActivityScenario<IndexActivity>

    @After
    fun tearDown() {
        scenario.close()
        resetDatabase()
    }

    /** Two reviews: one of 茅台 and 五粮液 on 2024-05-08, one of 茅台 alone on 2024-05-09. */
    private fun launchOnReviews() {
        db {
            // insert returns the new row id. The ids, joined with commas, tie each review to its
            // records, whose names the cards then show.
            val a = recordDao().insert(record("茅台", "2024-05-06 10:00:00"))
            val b = recordDao().insert(record("五粮液", "2024-05-07 10:00:00"))
            reviewDao().insert(Review("追高了", "", "2024-05-08 10:00:00", "$a,$b", ReviewLevel.BAD, "12.0,8.0"))
            reviewDao().insert(Review("拿住了", "", "2024-05-09 10:00:00", "$a", ReviewLevel.GOOD, "12.0"))
        }
        scenario = ActivityScenario.launch(IndexActivity::class.java)
        rule.onNodeWithText("回顾").performClick()
        rule.waitForText("追高了")
    }

    /**
     * The day icon has a click action, an empty description and no role, which separates it from
     * the Role.Image menu icons. It sits beside a node that holds the search field.
     */
    private val dateIcon = hasClickAction() and hasContentDescription("") and
        SemanticsMatcher.keyNotDefined(SemanticsProperties.Role) and hasAnySibling(hasAnyDescendant(hasSetTextAction()))

    @Test
    fun listShowsReviewsWithTheirRecordsAndTapOpensThem() {
        launchOnReviews()
        // each card: level, content, its records' names and its day
        rule.onNode(hasText("拉垮") and hasText("追高了") and hasText("\$茅台") and hasText("\$五粮液") and hasText("2024-05-08"))
            .assertExists()
        rule.onNode(hasText("优秀") and hasText("拿住了") and hasText("\$茅台") and hasText("2024-05-09")).assertExists()
        rule.onNodeWithText("追高了").performClick()
        scenario.onActivity {
            val started = shadowOf(it).nextStartedActivityForResult
            assertEquals(EditReviewActivity::class.java.name, started.intent.component!!.className)
            // The test takes the first loaded review as the tapped one and expects its id in
            // reviewId.
            assertEquals(db { reviewDao().loadAll() }.first().id, started.intent.getLongExtra("reviewId", 0))
        }
        // the add button, showing its + icon
        rule.onNode(isButton and hasContentDescription("")).performClick()
        scenario.onActivity {
            val started = shadowOf(it).nextStartedActivityForResult
            // A new review is requested with no reviewId, so the default 0 comes back.
            assertEquals(0L, started.intent.getLongExtra("reviewId", 0))
            // The review is inserted as if the editor had saved it, and result code 1 makes the
            // list reload and show it.
            db { reviewDao().insert(Review("新写的", "", "2024-05-10 10:00:00", "", ReviewLevel.NORMAL)) }
            shadowOf(it).receiveResult(started.intent, 1, null)
        }
        rule.waitForText("新写的")
    }

    @Test
    fun deleteAsksThenRemovesTheReview() {
        launchOnReviews()
        // The menu is the clickable image whose parent holds the review's text.
        rule.onNode(hasClickAction() and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Image) and hasParent(hasText("拿住了")))
            .performClick()
        rule.onNodeWithText("删除").performClick()
        confirmAlert()
        rule.waitForText("拿住了", present = false)
        assertEquals(listOf("追高了"), db { reviewDao().loadAll() }.map { it.content })
    }

    @Test
    fun searchFiltersByContentOnDoneAndByDay() {
        launchOnReviews()
        rule.onNode(hasSetTextAction()).performTextInput("追高")
        // Typing alone leaves both reviews shown until the IME action applies the word.
        rule.onNodeWithText("拿住了").assertExists()
        rule.onNode(hasSetTextAction()).performImeAction()
        rule.waitForText("拿住了", present = false)
        // Appending x leaves a word that matches no review, so the 暂无回顾 empty text shows.
        rule.onNode(hasSetTextAction()).performTextInput("x")
        rule.onNode(hasSetTextAction()).performImeAction()
        rule.waitForText("暂无回顾")
        // The search word is cleared through the view model, so the day filter below runs alone.
        scenario.onActivity { IndexActivity.reviewViewModel!!.searchWord.value = "" }

        rule.onNode(dateIcon).performClick()
        // Only the 2024-05-09 review matches the picked day; tapping the icon again clears the
        // day.
        pickDate(2024, 5, 9)
        rule.waitForText("拿住了")
        rule.waitForText("追高了", present = false)
        rule.onNode(dateIcon).performClick()
        rule.waitForText("追高了")
        // Both reviews are still stored after all the filtering.
        assertTrue(db { reviewDao().loadAll() }.size == 2)
    }
}
