/*
 * Draws a pill-shaped toggle whose track color and thumb position follow isCheck. It keeps no
 * state of its own: a tap reports the opposite of isCheck through onClick, and the look changes
 * only when the caller recomposes it with the new value.
 */
package com.evvenia.leekrecord.components

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun MSwitch(
    isCheck: Boolean = false,
    onClick : (swCheck : Boolean) -> Unit = {}
) {
    // The track is green when checked and light grey otherwise; both values are ARGB longs passed
    // to Color.
    var bgColor = 0XFF38D633
    if (!isCheck) bgColor = 0XFFF1F1F1
    // Thumb slides to the right end of the track when checked
    val offsetAnimation by animateDpAsState(targetValue = if (isCheck) 26.dp else 0.dp)

    // The outer Surface gives the track its rounded ends, with no border or shadow.
    Surface(
        shape = RoundedCornerShape(25.dp),
        border = null,
        elevation = 0.dp
    ) {
        // The 3dp padding on each side leaves the thumb 44dp of room to slide across.
        Box(
            modifier = Modifier
                .width(50.dp)
                .height(24.dp)
                .background(Color(bgColor))
                .clickable(enabled = true) { onClick(!isCheck) }
                .padding(horizontal = 3.dp),
            contentAlignment = Alignment.CenterStart
        ) {
            // CenterStart pins the thumb to the left padded edge, and the animated offset shifts
            // it from there.
            Surface(
                shape = RoundedCornerShape(18.dp),
                modifier = Modifier
                    .offset(x = offsetAnimation),
                border = null,
                elevation = 0.dp,
                content = ComposableSingletonsMSwitch.thumb
            )
        }
    }
}
