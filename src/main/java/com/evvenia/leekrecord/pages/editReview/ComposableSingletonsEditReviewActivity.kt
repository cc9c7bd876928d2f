/*
 * Holds composable lambdas as fields of a single object, so each lambda is created once and the
 * same instance is reused on every use. The fields are the scaffold, a themed wrapper around it
 * that the activity passes to setContent, a save-button label, and a grey empty-state column with
 * a tinted icon and caption.
 */
package com.evvenia.leekrecord.pages.editReview

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.Image
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvenia.leekrecord.R
import com.evvenia.leekrecord.theme.LeekRecordTheme

@OptIn(ExperimentalComposeUiApi::class)
object ComposableSingletonsEditReviewActivity {
    internal val appScaffold: @Composable () -> Unit = {
        AppScaffold()
    }

    /**
     * Wraps appScaffold in LeekRecordTheme. EditReviewActivity hands this lambda to setContent, so
     * theme values such as MaterialTheme.colors.primary reach every composable on the screen.
     */
    internal val themedAppScaffold: @Composable () -> Unit = {
        LeekRecordTheme(content = appScaffold)
    }

    /**
     * The RowScope receiver lets this lambda fill a Button's content slot. The text is the save
     * label.
     */
    internal val saveLabel: @Composable RowScope.() -> Unit = {
        Text(text = "保存", fontSize = 16.sp)
    }

    // Empty-state placeholder
    internal val noRecordsPlaceholder: @Composable () -> Unit = {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(0xFFF5F5F5))
                .padding(top = 15.dp, bottom = 15.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // With SrcAtop, the tint colour is drawn only where the icon already has pixels. The
            // icon takes the caption's grey and keeps its transparent areas.
            Image(
                painter = painterResource(R.drawable.empty),
                contentDescription = "",
                modifier = Modifier
                    .width(32.dp)
                    .height(32.dp),
                colorFilter = ColorFilter.tint(Color(0xFFCCCCCC), BlendMode.SrcAtop),
            )
            Text(text = "无回顾的操作", color = Color(0xFFCCCCCC), fontSize = 12.sp)
        }
    }
}
