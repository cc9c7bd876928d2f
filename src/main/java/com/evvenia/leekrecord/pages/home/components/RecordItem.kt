/*
 * Renders one date group of records as a faded date header over a stack of white cards, one per
 * record. Each card shows the time of day, an operation badge, the name, price × quantity and a
 * reason line with an up or down icon. Which card's overflow menu is open is kept in the view
 * model's showDropdownMenuId, so all cards share one open-menu id: the more icon sets it, and
 * choosing an item or dismissing clears it. Tapping a card passes its Record to onClick, and
 * deletion goes to vm.deleteRecord along with onDelete.
 */
package com.evvenia.leekrecord.pages.home.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evvenia.leekrecord.R
import com.evvenia.leekrecord.components.MDropdownMenu
import com.evvenia.leekrecord.database.entity.Operation
import com.evvenia.leekrecord.database.entity.Reason
import com.evvenia.leekrecord.database.entity.Record
import com.evvenia.leekrecord.pages.home.DateRecord
import com.evvenia.leekrecord.pages.home.HomeViewModel

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

@Composable
fun RecordItem(item:DateRecord,vm: HomeViewModel,onClick:(Record)->Unit,onDelete:()->Unit){
	// observeAsState turns the LiveData into Compose state, so any write to the shared id
	// recomposes these cards and re-checks every menu's visibility.
	val showDropdownMenuId=vm.showDropdownMenuId.observeAsState()
	// The label is also the action key tested in the selection callback below, so the two strings
	// must change together.
	val menuList= listOf("删除")
	Column(
		modifier = Modifier
			.fillMaxWidth()
	) {
		Text(
			text = item.dateText,
			modifier=Modifier.fillMaxWidth().padding(start = 8.dp),
			color= Color(0xFF384259).copy(0.4f),
			fontSize = 14.sp,
			fontWeight = FontWeight.Bold,
			textAlign = TextAlign.Left,
		)
		Column(
			modifier = Modifier
				.fillMaxWidth()
				.padding(top=6.dp)
		) {
			item.records.forEach{
				// opTime must match this pattern exactly, or parse throws during composition; only
				// the hours, minutes and seconds are shown.
				val t=LocalDateTime.parse(it.opTime,DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
				val timeText=DateTimeFormatter.ofPattern("HH:mm:ss").format(t)
				// SELL gets the red badge and BUY the teal one; any other operation, HOLD
				// included, falls through to the dark neutral colour.
				var labelColor=if(it.opType== Operation.SELL)
					Color(0xFFE84A5F)
				else if(it.opType== Operation.BUY)
					Color(0xFF57C9C4)
				else
					Color(0xFF384259)
				// Every reasonType other than GOOD, not only an explicit bad one, shows the down
				// icon.
				var icon= if(it.reasonType== Reason.GOOD) R.drawable.home_up else R.drawable.home_down
				Surface(modifier=Modifier.clickable { onClick(it) },
					shape=RoundedCornerShape(4.dp),
					color=Color(0xFFFFFFFF),
					elevation=0.dp){
					Column(
						modifier= Modifier
							.fillMaxWidth()
							.padding(start=10.dp,top=4.dp,end=10.dp,bottom=6.dp)
					){
						Row(
							modifier= Modifier
								.fillMaxWidth(),
							verticalAlignment = Alignment.CenterVertically,
							horizontalArrangement = Arrangement.SpaceBetween
						) {
							Text(text=timeText, color=Color(0xFF989898),
								fontSize = 12.sp,)
							Image(
								painter = painterResource(id = R.drawable.home_more),
								contentDescription ="",
								modifier= Modifier
									.width(22.dp)
									.height(22.dp)
									.clickable {
										// Writing this record's id opens its menu, and because the
										// value is shared, any other open menu closes.
										vm.showDropdownMenuId.value = it.id
									},
							)
						}
						// Inside the callback, item is the chosen menu string and shadows the
						// outer DateRecord. The menu is closed before deletion starts.
						MDropdownMenu(showDropdownMenuId.value==it.id,menuList,{ item ->
							vm.showDropdownMenuId.value=null
							if(item=="删除"){
								vm.deleteRecord(it.id,onDelete)
							}
						},{
							// Dismissing without a choice only clears the shared id, leaving the
							// record untouched.
							vm.showDropdownMenuId.value=null
						})
						Row(
							modifier= Modifier
								.fillMaxWidth()
								.padding(bottom = 8.dp),
							verticalAlignment = Alignment.CenterVertically,
							horizontalArrangement = Arrangement.SpaceBetween
						){
							Row(
								verticalAlignment = Alignment.CenterVertically,
								horizontalArrangement = Arrangement.Start
							) {
								Surface(
									shape = RoundedCornerShape(2.dp),
									color = labelColor,
								){
									Text(
										text=it.opType.label,
										modifier = Modifier.padding(start=4.dp,top=1.dp,end=4.dp,bottom=2.dp),
										color=Color(0xFFFFFFFF),
										fontSize = 10.sp,
									)
								}
								Text(
									text=it.name,
									modifier=Modifier.padding(start=6.dp,end=20.dp),
									color=Color(0xFF384259),
									fontSize = 15.sp,
									fontWeight = FontWeight.Bold,
								)
							}
							// HOLD records skip the price and quantity row, so their card shows
							// only the badge and name on this line.
							if(it.opType!= Operation.HOLD) {
								Row(
									verticalAlignment = Alignment.CenterVertically,
									horizontalArrangement = Arrangement.Start
								) {
									// price is printed with toString and no formatting, so the
									// digits shown follow the field's own type.
									Text(
										text = it.price.toString(),
										color = Color(0xFF384259).copy(0.5f),
										fontSize = 13.sp,
										fontWeight = FontWeight.Normal
									)
									Text(
										text = " × ${it.quantity}",
										color = Color(0xFF384259).copy(0.5f),
										fontSize = 13.sp,
										fontWeight = FontWeight.Normal
									)
								}
							}
						}
						Surface(
							modifier = Modifier.padding(top = 0.dp, bottom = 5.dp),
							shape = RoundedCornerShape(2.dp),
							color = Color(0xFFF7F7F7),
						) {
							Row(
								modifier = Modifier
									.fillMaxWidth()
									.padding(start = 8.dp, top = 6.dp, end = 8.dp, bottom = 4.dp),
								verticalAlignment = Alignment.Top
							) {
								Image(
									painter = painterResource(id = icon),
									contentDescription = "",
									modifier = Modifier
										.width(8.dp)
										.height(20.dp)
										.padding(start = 0.dp, bottom = 2.dp)
								)
								Text(
									text = it.reason,
									modifier = Modifier.padding(start = 4.dp),
									color = Color(0xFF666666),
									fontSize = 13.sp,
								)
							}
						}
					}
				}
				// A 10 dp gap follows every card, the last one included.
				Spacer(modifier= Modifier.height(10.dp))
			}
		}
	}
}
