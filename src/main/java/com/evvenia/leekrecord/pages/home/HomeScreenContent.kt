/*
 * Builds the home screen. It collects the view model's paged list once and registers an activity
 * launcher whose result can reload data, then passes these to the top bar, floating button, drawer
 * and page content. The remembered scaffold state and coroutine scope are given to the top bar and
 * the drawer, so either can drive the shared drawer.
 */
package com.evvenia.leekrecord.pages.home

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.paging.compose.collectAsLazyPagingItems

class HomeScreenContent(private val vm: HomeViewModel) {
    @Composable
    operator fun invoke() {
        val context = LocalContext.current

        // Every child receives this one LazyPagingItems instance, so a refresh() from any of them
        // reloads the list the page shows.
        val list = vm.list.collectAsLazyPagingItems()


        // Only RESULT_FIRST_USER reloads the list, the products and the month view. Any other
        // result leaves the screen as it was.
        val launcher = rememberLauncherForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if(result.resultCode == Activity.RESULT_FIRST_USER) {
                list.refresh()
                vm.getProducts()
                vm.refreshMonthView()
            }
        }
        val scaffoldState = rememberScaffoldState()
        // The scope is tied to this composition, so drawer animations launched through it are
        // cancelled when the screen leaves composition.
        val scope = rememberCoroutineScope()

        Scaffold(
            modifier = Modifier.padding(bottom = 45.dp),
            scaffoldState = scaffoldState,
            topBar = {
                TopBarContent(
                    vm,
                    scaffoldState,
                    scope,
                    list,
                )()
            },
            floatingActionButton = { FabContent(context, launcher)() },
            drawerContent = { ScaffoldBodyContent(scaffoldState, scope, vm, list)(this) },
            content = { PageContent(vm, list) }
        )
    }
}
