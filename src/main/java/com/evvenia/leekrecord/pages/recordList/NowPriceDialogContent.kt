/*
 * Draws the body of a dialog for editing a holding's current price: a bold title, an input area
 * bound to the caller's editPrice state, and a row with cancel and confirm buttons. The text lives
 * in editPrice, so the caller owns and can prefill it. Confirm passes editPrice.value as it stands
 * at click time. Cancel only calls onDismissRequest and leaves the typed text in place. Closing
 * the dialog after either button is up to the callbacks.
 */
package com.evvenia.leekrecord.pages.recordList

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 编辑持仓现价内容
 */
@Composable
fun NowPriceDialogContent(
    editPrice: MutableState<String>,
    onDismissRequest: () -> Unit,
    onConfirm: (String) -> Unit
) {
    // Modifier order matters here: padding comes before background, so the white fill starts below
    // the 15dp top gap rather than covering it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(top = 15.dp)
            .background(Color.White),
    ) {
        // 对话框标题
        Text(
            text = "持仓现价",
            modifier = Modifier
                .padding(start = 20.dp),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            color = Color(0xFF384259)
        )

        // 输入框
        Box(
            Modifier
                .padding(start = 20.dp, end = 20.dp, top = 15.dp, bottom = 20.dp)
        ) {
            // The grey rounded Surface marks the input area. The enclosing Box insets it by 20dp
            // at the sides, 15dp above and 20dp below.
            Surface(
                color = Color(0xFFF5F5F5),
                shape = RoundedCornerShape(4.dp)
            ) {
                // NowPriceInputContent(editPrice) yields something callable, and the trailing ()
                // invokes it at once. The input therefore works on the same editPrice state that
                // the confirm button later reads.
                NowPriceInputContent(editPrice)()
            }
        }

        // This 1dp full-width grey line separates the input from the button row, matching the 1dp
        // vertical divider between the two buttons.
        Spacer(Modifier.height(1.dp).fillMaxWidth().background(Color(0xFFF5F5F5)))

        // 按钮
        Row(
            Modifier
        ) {
            // 取消按钮
            Button(
                modifier = Modifier
                    .weight(1f)
                    .height(50.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = Color.White),
                elevation = ButtonDefaults.elevation(0.dp),
                onClick = { onDismissRequest() }
            ) { Text("取消", fontSize = 15.sp, color = Color(0xFF767F93)) }
            // 分割线
            Spacer(Modifier.height(50.dp).width(1.dp).background(Color(0xFFF5F5F5)))
            // 确认按钮
            Button(
                modifier = Modifier
                    .weight(1f)
                    .height(50.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = Color.White),
                elevation = ButtonDefaults.elevation(0.dp),
                onClick = { onConfirm(editPrice.value) }
            ) { Text("确认", fontSize = 15.sp, color = Color(0xFF1882FE)) }
        }
    }
}
