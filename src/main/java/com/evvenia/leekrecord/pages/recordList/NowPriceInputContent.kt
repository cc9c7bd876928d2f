/*
 * Builds a composable lambda that shows a borderless text field for a holding's current price,
 * with typed text written straight into a caller-owned String state.
 */
package com.evvenia.leekrecord.pages.recordList

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.evvenia.leekrecord.components.NoLineTextField

/**
 * Returns the content as a lambda rather than being composable itself, so the caller decides where
 * it is composed and reads the entered text from the same state.
 */
internal fun NowPriceInputContent(
    editPrice: MutableState<String>,
): @Composable () -> Unit = {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(46.dp)
            .padding(start = 10.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        // Number keyboard only picks the input layout; nothing here rejects non-numeric text, so
        // whoever reads editPrice must parse it.
        NoLineTextField(
            value = editPrice.value,
            onValueChange = { newValue -> editPrice.value = newValue },
            placeholder = "请输入持仓现价",
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Done
            )
        )
    }
}
