/*
 * Draws a 46 dp white bottom navigation bar with one equally wide, clickable cell per entry, each
 * showing an icon above a label. The bar keeps no selection state of its own. The caller passes
 * selectedPosition and must change it in onItemSelected for the highlight to move. An index
 * matching no entry, such as -1, leaves every cell dimmed.
 */
package com.evvenia.leekrecord.pages.index.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.BottomNavigation
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.unit.sp

@Composable
fun BottomBarWidget(
    selectedPosition: Int,
    bottomItems: List<BottomItem>,
    onItemSelected: (position: Int) -> Unit,
) {
    BottomNavigation(
        modifier = Modifier.height(46.dp),
        backgroundColor = Color(0xffffffff),
        elevation = 10.dp,
    ) {
        // The list index is both the value compared with selectedPosition and the value passed to
        // onItemSelected, so positions follow list order.
        bottomItems.forEachIndexed { index, item ->
            val currentPosition = index == selectedPosition
            // selected item is fully opaque, the others are dimmed
            val opacity = if (currentPosition) 1f else 0.3f
            // weight(1f) splits the bar evenly, so four items get a quarter of the width each. The
            // whole cell takes the tap, and tapping the cell that is already selected still fires
            // the callback.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clickable { onItemSelected(index) },
                contentAlignment = Alignment.Center
            ) {
                Column(
                    modifier = Modifier.fillMaxHeight(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // imageResource decodes a raster bitmap, so icon must name a bitmap drawable,
                    // not a vector.
                    Image(
                        bitmap = ImageBitmap.imageResource(id = item.icon),
                        contentDescription = "",
                        modifier = Modifier
                            .width(21.dp)
                            .height(21.dp),
                        alpha = opacity
                    )
                    // Text has no alpha parameter, so the same opacity is applied through the
                    // modifier.
                    Text(
                        modifier = Modifier
                            .padding(top = 2.dp)
                            .alpha(opacity),
                        text = item.label,
                        color = Color(0xff384259),
                        fontSize = 11.sp
                    )
                }
            }
        }
    }
}
