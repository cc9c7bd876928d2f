/*
 * A white plus icon with an empty content description, held as a composable lambda value so it can
 * be passed into a composable slot.
 */
package com.evvenia.leekrecord.pages.review

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val reviewScreenAddIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.Add, "", tint = Color(0xffffffff))

}
