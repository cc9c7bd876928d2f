/*
 * Draws a compact grey search row with a magnifier icon and a borderless text field. Each
 * keystroke writes straight into the view model's searchWord, but the paged list is refreshed only
 * through onDone, which is paired with the keyboard's Done action. Typing alone therefore changes
 * the stored word without reloading results.
 */
package com.evvenia.leekrecord.pages.review

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.compose.LazyPagingItems
import com.evvenia.leekrecord.R
import com.evvenia.leekrecord.components.NoLineTextField

@Composable
fun ReviewSearchBar(
    searchWord: State<String?>,
    vm: ReviewViewModel,
    items: LazyPagingItems<ReviewView>
) {
    // The fixed 162dp width minus 8dp padding on each side leaves 146dp; the 15dp icon and its 5dp
    // gap take 20dp, leaving 126dp for the text field.
    Row(
        modifier = Modifier
            .width(162.dp)
            .background(Color(0xFFEFEFEF))
            .padding(start = 8.dp, top = 6.dp, end = 8.dp, bottom = 6.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = R.drawable.search),
            contentDescription = "",
            modifier = run {
                Modifier
                    .padding(end = 5.dp)
                    .width(15.dp)
                    .height(15.dp)
            }
        )
        NoLineTextField(
            placeholder = "搜索内容",
            value = searchWord.value.toString(),
            onValueChange = { vm.searchWord.value = it },
            onDone = { items.refresh() },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            fontSize = 14.sp
        )
    }
}
