/*
 * When invoked, opens the scaffold's drawer. open() suspends while the drawer animates, so the
 * call runs in the supplied coroutine scope.
 */
package com.evvenia.leekrecord.pages.home

import androidx.compose.material.ScaffoldState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HomeScreenDrawerToggle(
    private val scope: CoroutineScope,
    private val scaffoldState: ScaffoldState
): ()-> Unit {
    override fun invoke() {
        scope.launch {
            scaffoldState.drawerState.open()
        }
    }
}
