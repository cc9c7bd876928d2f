package com.evvenia.leekrecord.pages.editReview

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelProvider

class EditReviewActivity : ComponentActivity() {
    @ExperimentalComposeUiApi
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Content draws under the system bars, so the composables must apply insets themselves.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // A missing "reviewId" extra yields 0.
        val id = intent.getLongExtra("reviewId", 0)
        val vm = ViewModelProvider(this, EditReviewViewModel.ViewModeFactory(this)).get(EditReviewViewModel::class.java)
        // reviewId is set before setReview runs.
        vm.reviewId.value = id
        vm.setReview(id)
        setContent(content = ComposableSingletonsEditReviewActivityKt.lambda2)
    }
}
