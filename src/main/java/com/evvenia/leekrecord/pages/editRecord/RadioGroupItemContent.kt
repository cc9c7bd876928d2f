/*
 * Draws one option of a RadioGroup row inside a LazyRow. invoke is an extension on LazyItemScope,
 * so callers need this object and an item scope together as receivers. The item at index is
 * compared by text with selected to choose both the modifier and the fill colour. Its label is
 * drawn by RadioItemText, and a tap goes through a SelectIndexHandler that reports the index. Each
 * item is followed by a 12dp gap, the last one included.
 */
package com.evvenia.leekrecord.pages.editRecord

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class RadioGroupItemContent(
    private val list: List<String>,
    private val selected: String,
    private val selectedModifier: Modifier,
    private val unselectedModifier: Modifier,
    private val onSelectChange: (Int) -> Unit,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val item = list[index]
        val modifier = if (item == selected) {
            selectedModifier
        } else {
            unselectedModifier
        }

        Surface(
            modifier = modifier.clickable(onClick = remember(onSelectChange, index) {
                SelectIndexHandler(onSelectChange, index)
            }),
            shape = RoundedCornerShape(4.dp),
            color = if (item == selected) MaterialTheme.colors.primary else Color(0xFFFFFFFF),
        ) {
            RadioItemText(item, selected).invoke()
        }
        Spacer(Modifier.width(12.dp))
    }
}
