/*
 * Renders one review entry of a paged lazy list as a card with an icon row and "more" button, a
 * dropdown menu, a two-line content preview, and a bottom row of product tags beside the date. The
 * class is itself a composable function type, so an instance can be passed wherever item content
 * taking (LazyItemScope, Int, ReviewView?) is expected. Taps go to separate action objects: the
 * card runs EditReviewClickAction through the launcher, the more icon runs ShowDropdownMenuAction,
 * and menu choices go to DropdownMenuSelection along with the paging items. A card's menu shows
 * only while the shared showDropdownMenuId state equals that review's id.
 */
package com.evvenia.leekrecord.pages.review

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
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
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.compose.LazyPagingItems
import com.evvenia.leekrecord.R
import com.evvenia.leekrecord.components.MDropdownMenu
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * Constructor values are shared by every row, while per-row data arrives through invoke's
 * arguments.
 */
class PageContentItem constructor(
    // ## 必填参数
    // 应用上下文
    private val context: Context,
    // 启动器
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    // 条目功能菜单
    private val menuList: List<String>,
    // ViewModel
    private val viewModel: ReviewViewModel,
    // 显示状态
    private val showDropdownMenuId: State<Long?>,
    // 每项数据源
    private val items: LazyPagingItems<ReviewView>
) : @Composable (LazyItemScope, Int, ReviewView?) -> Unit {
    /**
     * reviewView is force-unwrapped, so a null placeholder from the paging source throws a
     * NullPointerException. time must match the pattern "yyyy-MM-dd HH:mm:ss" or parse throws
     * DateTimeParseException. getIdentifier looks up the drawable named by the level's icon and
     * returns 0 when no such drawable exists.
     */
    @Composable
    override fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int,
        reviewView: ReviewView?,
    ) {
        // 读取图标
        val id = context.resources.getIdentifier(reviewView!!.level.icon, "drawable", context.packageName)

        // 转换时间
        val date = LocalDateTime.parse(reviewView.time, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
        // Re-formats the parsed value to keep only the date part, dropping hours, minutes and
        // seconds.
        val time = DateTimeFormatter.ofPattern("yyyy-MM-dd").format(date)

        // The whole card is clickable; a new EditReviewClickAction is built on each tap and
        // invoked at once.
        Surface(
            modifier = Modifier.clickable { EditReviewClickAction(context, reviewView, launcher)() },
            shape = RoundedCornerShape(4.dp),
            contentColor = Color(0xFFFFFFFF)
        ) {
            // Content is inset 11dp on the left and right and 10dp on the top and bottom.
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(start = 11.dp, top = 10.dp, end = 11.dp, bottom = 10.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // 顶部标题及图标行
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The rounded 20dp surface gives the icon row a pill outline; ReviewIconRow
                    // receives the resolved drawable id.
                    Surface(shape = RoundedCornerShape(20.dp)) {
                        // ReviewIconRow(id, reviewView) builds the icon row and the trailing ()
                        // composes it immediately.
                        ReviewIconRow(id, reviewView)()
                    }
                    // This icon has its own clickable, so a tap here opens the menu and does not
                    // fall through to the card's edit action.
                    Image(
                        painter = painterResource(R.drawable.home_more),
                        contentDescription = "",
                        modifier = Modifier
                            .width(22.dp)
                            .height(22.dp)
                            .clickable(onClick = ShowDropdownMenuAction(viewModel, reviewView))
                    )
                }

                // 下拉菜单
                MDropdownMenu(
                    show = showDropdownMenuId.value == reviewView.id,
                    list = menuList,
                    onItemClick = DropdownMenuSelection(viewModel, reviewView, items),
                    onDismissRequest = ClearDropdownMenuAction(viewModel)
                )

                // 中部内容行
                Text(
                    text = reviewView.content,
                    modifier = Modifier.padding(top = 6.dp, bottom = 6.dp),
                    color = Color(0xFF555555),
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )

                // 底部标签时间行
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1F) gives the tag row the leftover width so the date keeps its
                    // natural size; extra tags scroll horizontally.
                    LazyRow(
                        modifier = Modifier.weight(1F),
                        verticalAlignment = Alignment.CenterVertically,
                        content = ProductNamesRowContent(reviewView)
                    )
                    // Shows the trimmed date string computed above.
                    Text(
                        text = time,
                        modifier = Modifier.padding(start = 6.dp),
                        color = Color(0xFFCCCCCC),
                        fontSize = 12.sp
                    )
                }
            }
        }
        // The spacer sits outside the Surface, so the 10dp gap below each card is not part of the
        // clickable area.
        Spacer(Modifier.height(10.dp))
    }
}
