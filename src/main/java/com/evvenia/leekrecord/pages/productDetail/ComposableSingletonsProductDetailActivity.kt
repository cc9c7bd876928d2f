/*
 * Holds the product detail screen's back, delete and edit icons and its page body as shared
 * lambdas. The delete and edit icons sit in equal 30dp centred boxes so they take matching slots,
 * while the back icon keeps the icon's own size.
 */
package com.evvenia.leekrecord.pages.productDetail

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Each lambda is built once here and shared by every screen that uses it.
 */
object ComposableSingletonsProductDetailActivity {
    /**
     * A null contentDescription marks the icon as decorative, so it has no spoken label of its
     * own.
     */
    val backIcon: @Composable () -> Unit =  {
        androidx.compose.material.Icon(
            Icons.Filled.ArrowBack,
            contentDescription = null,
        )

    }
    /**
     * The 30dp centred box gives the delete and edit icons the same width.
     */
    val deleteIcon: @Composable () -> Unit =  {
        Box(
            modifier = Modifier.width(30.dp),
            contentAlignment = Alignment.Center
        ) {
            androidx.compose.material.Icon(
                Icons.Filled.Delete,
                contentDescription = null,
            )
        }
    }
    /**
     * Same 30dp centred box as deleteIcon, so the two action slots always have the same width.
     */
    val editIcon: @Composable () -> Unit =  {
        Box(
            modifier = Modifier.width(30.dp),
            contentAlignment = Alignment.Center
        ) {
            androidx.compose.material.Icon(
                Icons.Filled.Edit,
                contentDescription = null,
            )
        }
    }
    /**
     * The scaffold padding is ignored, so PageContent gets no inset from the bars.
     */
    val pageContent: @Composable (PaddingValues) -> Unit =  { PageContent() }


}
