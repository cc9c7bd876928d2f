package com.evvenia.leekrecord.pages.export

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.evvenia.leekrecord.database.entity.Operation
import com.evvenia.leekrecord.database.entity.Record

// Row of the export list, tinted by the record's operation type
internal val recordItem: @Composable LazyItemScope.(Int, Record?) -> Unit = { _, record ->
    val bgColor = when {
        // Throws on a null record despite the nullable parameter; the smart cast after !! also
        // covers the BUY branch.
        record!!.opType == Operation.SELL -> 0xFFF6416C
        record.opType == Operation.BUY -> 0xFF17B978
        else -> 0xFF999999
    }
    Surface(shape = RoundedCornerShape(4.dp)) {
        editCard(record, bgColor)
    }
}
