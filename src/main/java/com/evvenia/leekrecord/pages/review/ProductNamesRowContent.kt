/*
 * Fills a lazy row with one label for each product name of the review.
 */
package com.evvenia.leekrecord.pages.review

import androidx.compose.foundation.lazy.LazyListScope

internal class ProductNamesRowContent(
	private val item: ReviewView
) : (LazyListScope) -> Unit {
	override fun invoke(scope: LazyListScope) {
		// An empty productNames list gives an empty row.
		scope.items(item.productNames.size) { ProductNameItemContent(item)(this, it) }
	}
}
