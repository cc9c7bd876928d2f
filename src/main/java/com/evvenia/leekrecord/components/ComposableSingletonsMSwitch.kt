/*
 * Keeps the switch thumb content as one composable lambda stored in an object, so every reference
 * to it gets the same lambda instance.
 */
package com.evvenia.leekrecord.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object ComposableSingletonsMSwitch {
    // White 18dp square used as the switch thumb
    internal val thumb: @Composable () -> Unit = {
        Box(
            Modifier
                .background(Color(0xFFFFFFFF))
                .width(18.dp)
                .height(18.dp)
        )
    }
}
