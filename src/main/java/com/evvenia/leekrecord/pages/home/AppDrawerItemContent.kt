/*
 * Draws the drawer row that has no product as a composable function object. The row is highlighted
 * while checkName holds null. Tapping it sets vm.checkName to null, refreshes the paged record
 * list and closes the drawer in the given coroutine scope.
 */
package com.evvenia.leekrecord.pages.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.paging.compose.LazyPagingItems
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AppDrawerItemContent(
    private val checkName: State<String?>,
    private val vm: HomeViewModel,
    private val list: LazyPagingItems<DateRecord>,
    private val scope: CoroutineScope,
    private val scaffoldState: ScaffoldState
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        itemScope.apply {
            // The null production pairs with the null checkName that this row both checks and
            // sets.
            ProductItem(
                production = null,
                isSelect = checkName.value == null,
                onClick = {
                    vm.checkName.value = null
                    list.refresh()
                    scope.launch { scaffoldState.drawerState.close() }
                }
            )
        }
    }
}
