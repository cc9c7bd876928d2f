/*
 * Draws one of a review's product names as a small "$"-prefixed label, with end padding to space
 * it from the next label in the row.
 */
package com.evvenia.leekrecord.pages.review

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class ProductNameItemContent(
	private val item: ReviewView
) : @Composable (LazyItemScope, Int) -> Unit {
	@Composable
	override fun invoke(scope: LazyItemScope, index: Int) {
		// The index comes from the lazy list and has to be below productNames.size, or the lookup
		// throws.
		Text(
			"$" + item.productNames[index],
			fontSize = 12.sp,
			color = Color(0xFF5783F7),
			modifier = Modifier.padding(end = 8.dp)
		)
	}
}
