/*
 * Opens the edit screen for one review through the given result launcher, so the caller's result
 * callback runs when that activity finishes.
 */
package com.evvenia.leekrecord.pages.review

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import com.evvenia.leekrecord.pages.editReview.EditReviewActivity

internal class EditReviewClickAction(
	private val context: Context,
	private val item: ReviewView,
	private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
) : () -> Unit {
	override fun invoke() {
		val intent = Intent(context, EditReviewActivity::class.java);
		// Passes the review id under the "reviewId" extra key.
		intent.putExtra("reviewId", item.id);
		launcher.launch(intent);
	}
}
