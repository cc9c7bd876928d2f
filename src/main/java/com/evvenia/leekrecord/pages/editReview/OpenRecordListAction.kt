/*
 * Tap handler that opens RecordListActivity through an activity-result launcher. The chosen record
 * arrives in the launcher's registered callback, not in this class.
 */
package com.evvenia.leekrecord.pages.editReview

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.ui.geometry.Offset
import com.evvenia.leekrecord.pages.recordList.RecordListActivity

class OpenRecordListAction(
    val context: Context,
    val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
): (Offset) -> Unit {
    /**
     * The tap position is not needed, so any tap launches the same intent.
     */
    override fun invoke(offset: Offset) {
        val intent = Intent(context, RecordListActivity::class.java)
        launcher.launch(intent)
    }
}
