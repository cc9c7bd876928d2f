/*
 * Shows a product list screen with Jetpack Compose. ProductScreen asks the view model to load
 * products once, then layers the theme, window insets, a modal bottom sheet and a scaffold around
 * the list. The floating add button opens the sheet. The sheet's AddBottomSheet content gets the
 * same coroutine scope, sheet state and view model the screen holds. PageContent observes the view
 * model's products LiveData and draws one card per product, and tapping a card starts
 * ProductDetailActivity with that product's id.
 */
package com.evvenia.leekrecord.pages.product

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Icon
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.google.accompanist.insets.ProvideWindowInsets
import com.evvenia.leekrecord.pages.product.components.AddBottomSheet
import com.evvenia.leekrecord.pages.productDetail.ProductDetailActivity
import com.evvenia.leekrecord.theme.LeekRecordTheme
import kotlinx.coroutines.launch

@ExperimentalMaterialApi
@Composable
fun ProductScreen(vm: ProductViewModel) {
    // Keyed on Unit, so the load runs when the screen first enters composition and not on each
    // recomposition. It runs again only if the screen leaves composition and comes back.
    LaunchedEffect(Unit) {
        vm.getProducts()
    }
    LeekRecordTheme {
        ProvideWindowInsets {
            val scaffoldState = rememberScaffoldState()
            // Starting hidden means the sheet stays off screen until the add button calls show().
            val modalSheetState =
                rememberModalBottomSheetState(initialValue = ModalBottomSheetValue.Hidden)
            // This scope is remembered with the composition, so coroutines it launches from click
            // handlers are cancelled when the screen leaves composition.
            val coroutineScope = rememberCoroutineScope()
            ModalBottomSheetLayout(sheetContent = {
                Box(modifier = Modifier.defaultMinSize(minHeight = 100.dp)) {
                    // Receives the sheet state and scope the add button also uses, along with the
                    // view model, so both sides act on one sheet.
                    AddBottomSheet(coroutineScope, modalSheetState,vm)
                }
            }, modifier = Modifier
                .fillMaxSize()
                .padding(bottom = 55.dp), sheetState = modalSheetState,
                sheetShape = RoundedCornerShape(
                    topStart = 10.dp,
                    topEnd = 10.dp
                )
            ) {
                Scaffold(
                    scaffoldState = scaffoldState, topBar = productTopBar, floatingActionButton = {
                        FloatingActionButton(onClick =
                        {
                            coroutineScope.launch {
                                // show() is a suspending call that animates the sheet open. It
                                // must run in a coroutine, and onClick is not one, hence the
                                // launch on the remembered scope.
                                modalSheetState.show()
                            }
                        }) {
                            Icon(Icons.Default.Add, contentDescription = "Add")
                        }
                    }) {
                    // The list sits in the scaffold body, below the topBar supplied by
                    // productTopBar.
                    PageContent(vm)
                }
            }
        }
    }
}

@Composable
fun PageContent(vm: ProductViewModel){
    val context = LocalContext.current
    // observeAsState yields null until the LiveData holds a value, then recomposes with each new
    // list it emits.
    val products by vm.products.observeAsState()
    LazyColumn(
        Modifier
            .fillMaxSize()
            .background(
                Color(0xFFEEEEEE)
            )
            .padding(16.dp)
    ) {
        // While no list has arrived, nothing is emitted, which keeps the !! accesses below from
        // throwing.
        if (products == null) return@LazyColumn
        // Rows are addressed only by index with no key, so after a list change each slot is
        // matched by position rather than by product.
        items(products!!.size) {
            val production = products!![it]
            Surface(
                shape = RoundedCornerShape(8.dp),
                color = MaterialTheme.colors.primary,
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            val intent = Intent(context, ProductDetailActivity::class.java)
                            // The product id travels under the key "productionId", and whatever
                            // reads it has to use the same string.
                            intent.putExtra("productionId", production.id)
                            // Passing null for the options bundle starts the detail screen with
                            // default launch options.
                            ContextCompat.startActivity(context, intent, null)
                        }
                        .padding(12.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Surface(
                            shape = RoundedCornerShape(6.dp),
                            color = Color(0xFFFFFFFF).copy(alpha = 0.2f),
                        ) {
                            Row(
                                modifier = Modifier.padding(6.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {}
                        }
                        Text(
                            text = production.name,
                            modifier = Modifier.padding(start = 10.dp),
                            color = Color(0xffffffff),
                            fontSize = 15.sp
                        )
                    }

                    // The string template turns sum into text through its toString, whatever its
                    // type.
                    Text(
                        text = "${production.sum}", color = Color(0xffffffff),
                        fontSize = 20.sp
                    )
                }
            }
            // Each card gets this 10dp gap below it, including the last card in the list.
            Spacer(modifier = Modifier.height(10.dp))
        }
    }
}
