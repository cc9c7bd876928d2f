/*
 * Wraps content in MaterialTheme with a light palette that changes only primary and background,
 * and typography that changes only h1 and button; every other colour and style keeps the Material
 * default.
 */
package com.evvenia.leekrecord.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Typography
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * 应用主题：主色、页面背景色，h1 是各页面的标题，button 是按钮文字
 */
@Composable
fun LeekRecordTheme(content: @Composable () -> Unit) {
    // Screens inside read these values through MaterialTheme.colors and MaterialTheme.typography.
    MaterialTheme(
        colors = lightColors(
            primary = Color(0xFF5783F7),
            background = Color(0xFFF8F8F8)
        ),
        typography = Typography(
            h1 = TextStyle(color = Color(0xFF384259), fontSize = 18.sp, fontWeight = FontWeight.Bold),
            button = TextStyle(fontSize = 16.sp)
        ),
        content = content
    )
}
