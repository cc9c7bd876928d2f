/*
 * Draws one product row of the drawer, using the product at the given index in the products state.
 * Tapping the row stores that product's name in vm.checkName, refreshes the paged records and
 * closes the drawer. The edit menu puts the product into vm.editProduct and raises vm.showDialog.
 * The trailing lambda asks the view model to delete the product.
 */
package com.evvenia.leekrecord.pages.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.paging.compose.LazyPagingItems
import com.evvenia.leekrecord.database.entity.Production
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AppDrawerProductContent(
    private val vm: HomeViewModel,
    private val list: LazyPagingItems<DateRecord>,
    private val scope: CoroutineScope,
    private val scaffoldState: ScaffoldState,
    private val products: State<ArrayList<Production?>?>,
    private val checkName: State<String?>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        itemScope.apply {
            // Throws if the product list is null when a row is drawn; index must be a valid
            // index into it.
            val data = products.value!![index]!!
            // The row is highlighted when checkName equals this product's name, so two products
            // with the same name would both be highlighted.
            ProductItem(
                production = data,
                isSelect = checkName.value == data.name,
                onClick = {
                    vm.checkName.value = data.name
                    list.refresh()
                    scope.launch { scaffoldState.drawerState.close() }
                },
                onMenuEdit = {
                    vm.editProduct.value = it
                    vm.showDialog.value = true
                }
            ) {
                // The list refresh is the callback given to deleteProduct, so it runs only when
                // the view model calls it back.
                vm.deleteProduct(data){
                    list.refresh()
                }
            }
        }
    }
}
