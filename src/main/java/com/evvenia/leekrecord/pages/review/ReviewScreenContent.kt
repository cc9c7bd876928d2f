/*
 * Builds the review screen: a scaffold holding a top bar, a paged list body and a floating add
 * button that opens the review editor. The view model's paging flow is collected once here, and
 * that same items handle goes to the top bar, the body and the editor's result callback, so any
 * refresh reloads the one list on screen. The launcher ties the editor back to this screen, since
 * only its result decides whether the list reloads after editing.
 */
package com.evvenia.leekrecord.pages.review

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Scaffold
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.paging.compose.collectAsLazyPagingItems
import com.evvenia.leekrecord.pages.editReview.EditReviewActivity

/**
 * 复习页面开始
 * @param vm 页面级vm
 */
@Composable
fun ReviewScreenContent(vm: ReviewViewModel) {
    val scaffoldState = rememberScaffoldState()
    val items = vm.list.collectAsLazyPagingItems()
    val context = LocalContext.current
    // Registered during composition, as the activity result API requires, and kept across
    // recompositions.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_FIRST_USER) {
            // Only RESULT_FIRST_USER (1) reloads the list; RESULT_OK (-1), RESULT_CANCELED (0)
            // and other codes leave it unchanged.
            items.refresh()
        }
    }
    Scaffold(modifier = Modifier.padding(bottom = 45.dp), scaffoldState = scaffoldState,
        topBar = { TopBar(vm, scaffoldState, items) },
        floatingActionButton = {
            FloatingActionButton(onClick = {
                launcher.launch(Intent(context, EditReviewActivity::class.java))
            }, modifier = Modifier
                .width(52.dp)
                .height(52.dp), content = reviewScreenAddIcon)
        }) {
        PageContent(vm, items)

    }
}
