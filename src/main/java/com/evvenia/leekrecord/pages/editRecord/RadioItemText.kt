/*
 * Draws an option label at 13sp with 14dp side padding and 8dp vertical padding. The text is white
 * when item equals selected, to contrast with the primary-coloured fill RadioGroupItemContent
 * gives the selected option; otherwise it uses 0xFF384259.
 */
package com.evvenia.leekrecord.pages.editRecord

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class RadioItemText(
    private val item: String,
    private val selected: String,
) {
    @Composable
    operator fun invoke() {
        val textColor = Color(if (item == selected) 0xFFFFFFFF else 0xFF384259)
        val textModifier = Modifier.padding(
            start = 14.dp,
            top = 8.dp,
            end = 14.dp,
            bottom = 8.dp,
        )
        Text(
            item,
            textModifier,
            textColor,
            13.sp,
        )
    }
}
