/*
 * Defines the export screen's lambdas and its record card. recordItem maps a record's operation
 * type to an ARGB accent colour and hands it, with the record, to editCard inside a rounded
 * Surface. editCard lays the record out as a header row, then the operation time, then the reason.
 */
package com.evvenia.leekrecord.pages.export

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evvenia.leekrecord.database.entity.Operation
import com.evvenia.leekrecord.database.entity.Record

/**
 * Scaffold 的页面主体
 */
internal val exportPageContent: @Composable (PaddingValues) -> Unit = {
    PageContent()
}

/**
 * 列表的第一项：记录卡片上方的间隔
 */
internal val recordListHeader: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(10.dp))
}

// Row of the export list, tinted by the record's operation type
internal val recordItem: @Composable LazyItemScope.(Int, Record?) -> Unit = { _, record ->
    val bgColor = when {
        // Throws on a null record despite the nullable parameter; the smart cast after !! also
        // covers the BUY branch.
        record!!.opType == Operation.SELL -> 0xFFF6416C
        // Example: SELL gives 0xFFF6416C, BUY gives 0xFF17B978, and HOLD or any other type falls
        // to the gray 0xFF999999; editCard later turns the Long into a colour with Color(Long),
        // reading it as ARGB.
        record.opType == Operation.BUY -> 0xFF17B978
        else -> 0xFF999999
    }
    Surface(shape = RoundedCornerShape(4.dp)) {
        // The Surface's rounded shape clips the card's content to 4dp corners.
        editCard(record, bgColor)
    }
}

/**
 * 记录卡片：操作类型（以 color 着色）、名称、价格 × 数量、操作时间和判断想法
 */
@Composable
fun editCard(record: Record, color: Long) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 8.dp)
    ) {
        // Centring vertically lines up the 12, 14 and 12sp texts of this row.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = record.opType.label,
                modifier = Modifier.padding(end = 8.dp),
                color = Color(color),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
            // weight(1f) gives the name all width left after the type label and the price text,
            // pushing price × quantity to the row's end and making a long name wrap instead of
            // crowding it out.
            Text(
                text = record.name,
                modifier = Modifier.weight(1f),
                color = Color(0xFF384259),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            // 保持类的记录没有价格和数量
            if (record.opType != Operation.HOLD) {
                // Example: price 12.5 and quantity 100 render as "12.5 × 100".
                Text(text = "${record.price} × ${record.quantity}", color = Color(0xFF384259), fontSize = 12.sp)
            }
        }
        Text(
            text = record.opTime,
            modifier = Modifier.padding(top = 4.dp),
            color = Color(0xFF999999),
            fontSize = 11.sp
        )
        // No maxLines is set, so a long reason wraps over as many lines as it needs.
        Text(
            text = record.reason,
            modifier = Modifier.padding(top = 4.dp),
            color = Color(0xFF666666),
            fontSize = 13.sp
        )
    }
}
