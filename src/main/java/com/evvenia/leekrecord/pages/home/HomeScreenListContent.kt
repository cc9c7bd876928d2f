/*
 * Adds the home list's items to a lazy list: a top spacer, one RecordItem per loaded paging entry,
 * then a bottom spacer. A click launches EditRecordActivity through the shared launcher with the
 * record's id. A delete refreshes the paged list and the month view.
 */
package com.evvenia.leekrecord.pages.home

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import androidx.paging.compose.LazyPagingItems
import com.evvenia.leekrecord.pages.editRecord.EditRecordActivity
import com.evvenia.leekrecord.pages.home.components.RecordItem

class HomeScreenListContent(
    private val list: LazyPagingItems<DateRecord>,
    private val dateRecords: State<ArrayList<DateRecord>?>,
    private val vm: HomeViewModel,
    private val context: Context,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
): (LazyListScope)-> Unit{
    override fun invoke(lazyListScope: LazyListScope) {
        // Until dateRecords has a value, nothing is emitted, not even the spacers.
        if (dateRecords.value == null) return

        lazyListScope.item(content = ComposableSingletonsHomeScreen.listTopSpacer)

        lazyListScope.items(count = list.itemCount) { i ->
            RecordItem(
                item = list[i]!!,
                vm = vm,
                onClick = { element ->
                    val intent = Intent(context, EditRecordActivity::class.java)

                    intent.putExtra("recordId", element.id)
                    launcher.launch(intent)
                },
                onDelete = {
                    list.refresh()
                    vm.refreshMonthView()
                }
            )
        }

        lazyListScope.item(content = ComposableSingletonsHomeScreen.listBottomSpacer)
    }
}
