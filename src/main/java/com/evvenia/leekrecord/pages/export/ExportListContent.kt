/*
 * Draws the body of the records card. When the paged list holds at least one item it shows a
 * LazyColumn filled by ExportListItemsBuilder; otherwise it shows a centred grey empty-state icon
 * and message. The choice reads itemCount on each recomposition, so the empty state also shows
 * before the first page arrives. The ColumnScope passed in is kept so the empty state can use
 * weight(1f).
 */
package com.evvenia.leekrecord.pages.export

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.compose.LazyPagingItems
import com.evvenia.leekrecord.R
import com.evvenia.leekrecord.database.entity.Record

internal class ExportListContent(
	private val list: LazyPagingItems<Record>,
	private val columnScope: ColumnScope
) : @Composable () -> Unit {
	@Composable
	override fun invoke() {
		when {
			// itemCount counts only records, so the header row from ExportListItemsBuilder never
			// appears for an empty list.
			list.itemCount > 0 -> {
				LazyColumn(
					modifier = Modifier
						.fillMaxWidth()
						.fillMaxHeight()
						.background(Color(0xffffffff))

				) {
					ExportListItemsBuilder(list)(this)
				}
			}
			else -> {
				with(columnScope) {
					Column(
						modifier = Modifier
							.fillMaxSize()
							.weight(1f)
							.padding(top = 15.dp, bottom = 15.dp, start = 0.dp, end = 0.dp),
						verticalArrangement = Arrangement.Center,
						horizontalAlignment = Alignment.CenterHorizontally
					) {
						Image(
							painter = painterResource(id = R.drawable.empty),
							contentDescription = "",
							modifier = Modifier
								.width(42.dp)
								.height(42.dp),
							colorFilter = ColorFilter.tint(Color(0xffcccccc), BlendMode.SrcAtop)
						)
						Text(
							text = "暂无记录",
							modifier = Modifier.padding(top = 5.dp),
							color = Color(0xffcccccc),
							fontSize = 14.sp
						)
					}
				}
			}
		}
	}

}
