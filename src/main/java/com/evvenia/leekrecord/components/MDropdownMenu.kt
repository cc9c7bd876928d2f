/*
 * Shows a popup of string rows at the top-end of its parent, and only while the caller's show flag
 * is true. Tapping a row passes its text to onItemClick. Nothing here hides the popup, so the
 * caller must clear show, either in onItemClick or in onDismissRequest, which does nothing by
 * default.
 */
package com.evvenia.leekrecord.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import com.evvenia.leekrecord.common.Utils

@Composable
fun MDropdownMenu(show: Boolean, list: List<String>,onItemClick:(String)->Unit, onDismissRequest: () -> Unit ={}) {
    val context = LocalContext.current
    if (show) {
        Popup(alignment = Alignment.TopEnd, offset = IntOffset(0, Utils.dipToPx(context,20f)), onDismissRequest = onDismissRequest) {
            Column(
                Modifier
                    .defaultMinSize(minWidth = 100.dp)
                    .shadow(3.dp, RoundedCornerShape(3.dp))
                    .background(Color.White, RoundedCornerShape(3.dp))
                    .padding(top = 5.dp, bottom = 5.dp)
            ) {
                // An empty list still shows a 100 dp wide box holding only its 10 dp of vertical
                // padding.
                list.forEachIndexed { _, item ->
                    Box(
                        Modifier
                            .defaultMinSize(minWidth = 100.dp)
                            .clickable {
                                // clickable comes before padding, so the padding is inside the
                                // tappable area.
                                onItemClick(item)
                            }
                            .padding(15.dp, 10.dp, 15.dp, 10.dp), contentAlignment = Alignment.TopStart) {
                        // The label is also the value passed to onItemClick, so rows with the same
                        // text cannot be told apart.
                        Text(item, color = Color(0xFF464646), fontSize = 16.sp)
                    }
                }
            }
        }
    }
}
