/*
 * Draws a floating action button that starts EditRecordActivity through the activity-result
 * launcher it is given. Because the screen is started through that launcher, its result reaches
 * whatever callback the launcher was registered with.
 */
package com.evvenia.leekrecord.pages.home

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.evvenia.leekrecord.pages.editRecord.EditRecordActivity

class FabContent(
    private val context: Context,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // A new intent is built from the stored context on every click. The button is fixed at 52
        // by 52 dp and filled with the theme's primary colour.
        FloatingActionButton(
            onClick = {
                val intent = Intent(context, EditRecordActivity::class.java)
                launcher.launch(intent)
            },
            modifier = Modifier
                .width(52.dp)
                .height(52.dp),
            backgroundColor = MaterialTheme.colors.primary
        ) {
            Icon(
                imageVector = Icons.Filled.Add,
                contentDescription = ""
            )
        }
    }
}
