/*
 * Builds a compact chip that shows a review's level: an icon loaded from the given image resource
 * id, with the level's label text beside it, on a faintly tinted background.
 */
package com.evvenia.leekrecord.pages.review

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class ReviewIconRow(
	private val iconId: Int,
	private val item: ReviewView,
) : @Composable () -> Unit {
	@Composable
	override fun invoke() {
		// The background is the text color at 10% alpha, so the chip and its text share one hue.
		Row(
			modifier = Modifier
				.background(Color(0xFF384259).copy(alpha = 0.1f))
				.padding(start = 6.dp, end = 8.dp, top = 3.dp, bottom = 3.dp),
			verticalAlignment = Alignment.CenterVertically,
			horizontalArrangement = Arrangement.Start,
		) {
			// The icon is fixed at 16 by 16 dp, whatever the bitmap's own size.
			Image(
				bitmap = ImageBitmap.imageResource(iconId),
				contentDescription = "",
				modifier = Modifier
					.width(16.dp)
					.height(16.dp)
			)
			// The 3 dp start padding keeps the label clear of the icon.
			Text(
				item.level.label,
				fontSize = 12.sp,
				color = Color(0xFF384259),
				modifier = Modifier.padding(start = 3.dp)
			)
		}
	}
}
