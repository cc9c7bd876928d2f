/*
 * Sets up the main screen. onCreate switches to edge-to-edge drawing, builds the home, product and
 * review view models through their factories, stores them in companion fields and then sets the
 * themed AppScaffold as Compose content. The companion also keeps the bottom-tab list and the
 * route of the tab being shown.
 */
package com.evvenia.leekrecord.pages.index

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelProvider
import com.evvenia.leekrecord.R
import com.evvenia.leekrecord.pages.home.HomeViewModel
import com.evvenia.leekrecord.pages.index.components.BottomItem
import com.evvenia.leekrecord.pages.product.ProductViewModel
import com.evvenia.leekrecord.pages.review.ReviewViewModel
import com.evvenia.leekrecord.theme.LeekRecordTheme

/**
 * 主要页面
 */
class IndexActivity : ComponentActivity() {

    /**
     * The view model fields stay null until onCreate runs, so code that reads them needs null
     * checks or must run after it.
     */
    companion object {
        var homeViewModel: HomeViewModel? = null

        var productViewModel: ProductViewModel? = null

        var reviewViewModel: ReviewViewModel? = null

        /**
         * Each entry pairs a label, an icon and a route string, in tab order.
         */
        val mBottomTabItems = listOf(
            BottomItem("记录", R.drawable.record_icon, "record"),
            BottomItem("回顾", R.drawable.review_icon, "review"),
            BottomItem("持仓", R.drawable.product_icon, "product")
        )

        //当前展示的底部bar
        var currentRoute: String = ""
    }

    @ExperimentalMaterialApi
    @ExperimentalComposeUiApi
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 满屏显示
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // The provider is scoped to this activity, so after a configuration change the same
        // instance comes back and is stored again.
        homeViewModel = ViewModelProvider(
            this,
            HomeViewModel.ViewModelFactory(this)
        ).get(
            HomeViewModel::class.java
        )

        productViewModel = ViewModelProvider(
            this,
            ProductViewModel.ViewModelFactory(this)
        ).get(
            ProductViewModel::class.java
        )

        reviewViewModel = ViewModelProvider(
            this,
            ReviewViewModel.ViewModelFactory(this)
        ).get(
            ReviewViewModel::class.java
        )
        // This runs after all three assignments, so content composed here finds the fields set.
        setContent {
            LeekRecordTheme {
                AppScaffold()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }
}
