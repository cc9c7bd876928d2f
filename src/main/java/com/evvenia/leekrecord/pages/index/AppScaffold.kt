/*
 * Builds the main screen: a Scaffold with a bottom tab bar over a NavHost that has one destination
 * per entry of IndexActivity.mBottomTabItems. The selected tab index is derived from the current
 * back stack entry, so the bar and the visible page change together. Tapping the already selected
 * tab does nothing; any other tab navigates to its route, adding a back stack entry. Each
 * destination writes its route to IndexActivity.currentRoute and shows its screen with a view
 * model held on IndexActivity. mBottomTabItems needs at least three entries with distinct routes.
 */
package com.evvenia.leekrecord.pages.index

import androidx.compose.foundation.layout.padding
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.ProvideWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues
import com.evvenia.leekrecord.pages.home.HomeScreen
import com.evvenia.leekrecord.pages.index.components.BottomBarWidget
import com.evvenia.leekrecord.pages.product.ProductScreen
import com.evvenia.leekrecord.pages.review.ReviewScreen

/**
 * 页面基础框架
 */
@Composable
@ExperimentalComposeUiApi
@ExperimentalMaterialApi
fun AppScaffold() {
    val mContext = LocalContext.current
    // Window insets can only be read inside ProvideWindowInsets, so the inset padding and
    // everything using it sit within this block.
    ProvideWindowInsets {
        // 底部padding
        val navigationBarInset = rememberInsetsPaddingValues(
            insets = LocalWindowInsets.current.navigationBars
        )
        // Remembered, so one controller and its back stack survive recomposition.
        val navController = rememberNavController()
        // 显示那个底部Tab: the shown destination's, so a back press or a recreated activity keeps
        // it in step. It is 0, the start destination's, until the first destination is shown.
        val backStackEntry by navController.currentBackStackEntryAsState()
        // Example: with the third item's route shown, indexOfFirst gives 2; while the entry is
        // null no route matches, and the -1 that results is raised to 0.
        val showBottomTabIndex = IndexActivity.mBottomTabItems
            .indexOfFirst { it.route == backStackEntry?.destination?.route }.coerceAtLeast(0)
        // With the decor no longer fitting system windows, the navigation bar inset is applied
        // here so the bottom bar stays above that bar.
        Scaffold(modifier = Modifier.padding(navigationBarInset), bottomBar = {
            BottomBarWidget(
                selectedPosition = showBottomTabIndex,
                bottomItems = IndexActivity.mBottomTabItems,
                onItemSelected = { index ->
                    if (showBottomTabIndex == index) return@BottomBarWidget
                    navController.navigate(IndexActivity.mBottomTabItems[index].route)
                }
            )
        }) {
            // The start destination is the first item, the same index 0 the bar falls back to.
            NavHost(
                navController = navController,
                startDestination = IndexActivity.mBottomTabItems[0].route
            ) {
                composable(IndexActivity.mBottomTabItems[0].route) {
                    // Runs each time this destination composes, keeping currentRoute in step with
                    // the visible tab. It stays empty until the first destination is shown.
                    IndexActivity.currentRoute = IndexActivity.mBottomTabItems[0].route
                    // Non-null only because IndexActivity assigns the view models before calling
                    // setContent.
                    HomeScreen(IndexActivity.homeViewModel!!)
                }
                // Registering each item's route here is what lets navigate(route) from the bar
                // resolve; navigating to a route with no destination in this graph throws.
                composable(IndexActivity.mBottomTabItems[1].route) {
                    IndexActivity.currentRoute = IndexActivity.mBottomTabItems[1].route
                    ReviewScreen(IndexActivity.reviewViewModel!!)
                }
                composable(IndexActivity.mBottomTabItems[2].route) {
                    IndexActivity.currentRoute = IndexActivity.mBottomTabItems[2].route
                    ProductScreen(IndexActivity.productViewModel!!)
                }
            }
        }
    }
}
