/*
 * Returns the item lambda for the paged record list. Each record gets an accent colour from its
 * operation type and is drawn by RecordListItemCardContent inside a rounded Surface. An 8dp Spacer
 * follows it to separate it from the next item. currentRecord, vm and context are captured once
 * and shared by every item.
 */
package com.evvenia.leekrecord.pages.recordList

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.shape.RoundedCornerShape

import com.evvenia.leekrecord.database.entity.Operation
import com.evvenia.leekrecord.database.entity.Record

/**
 * Builds the content for each paged list item. The index is ignored, and each record is expected
 * to be non-null: a null one throws at the assertion.
 */
internal fun RecordListItemContent(
    currentRecord: MutableState<Record?>,
    vm: RecordListViewModel,
    context: Context
): @Composable LazyItemScope.(Int, Record?) -> Unit = { _, record ->
    record!!
    // Accent colour of the card, chosen by the record's operation type
    val color = when (record.opType) {
        // ARGB literals with a 0xff alpha, so every accent colour is fully opaque.
        Operation.BUY -> 0xff17b978
        // These BUY and SELL values are the same ones recordItem uses on the export list, so a
        // record keeps its colour on both screens.
        Operation.SELL -> 0xfff6416c
        else -> 0xff999999
    }
    Surface(
        shape = RoundedCornerShape(4.dp)
    ) {
        RecordListItemCardContent(
            currentRecord,
            record,
            vm,
            context,
            color
        )
    }
    Spacer(modifier = Modifier.height(8.dp));
}
