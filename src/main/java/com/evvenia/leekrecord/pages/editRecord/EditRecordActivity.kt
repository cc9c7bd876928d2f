package com.evvenia.leekrecord.pages.editRecord

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelProvider

class EditRecordActivity : ComponentActivity() {
    @ExperimentalComposeUiApi
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content draws behind the system bars, so the composables must apply the insets
        // themselves.
        WindowCompat.setDecorFitsSystemWindows(this.window, false)
        // If the extra is missing, 0L is passed on to the view model unchanged.
        val recordId = intent.getLongExtra("recordId", 0L)
        val viewModel =
            ViewModelProvider(this, EditRecordViewModel.ViewModeFactory(this))[EditRecordViewModel::class.java]
        viewModel.run {
            // The id is put on the view model before setRecord runs, so both always refer to the
            // same record.
            this.recordId.value = recordId
            setRecord(recordId)
        }

        setContent(content = ComposableSingletonsEditRecordActivityKt.lambda_2)
    }
}
