/*
 * Keeps the product list and the fields of a new-production form, reading and writing rows through
 * ProductModel. Construction wraps the database's production DAO in ProductModel and starts
 * loading the list, so products fills in later. saveProduction checks name and sum on the calling
 * thread, then on Dispatchers.Default rejects a taken name, inserts the row and posts to the main
 * looper to show a toast, reload the list and hide the sheet. The factory exists because the
 * constructor needs a Context.
 */
package com.evvenia.leekrecord.pages.product

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.evvenia.leekrecord.database.AppDatabase
import com.evvenia.leekrecord.database.entity.Product
import com.evvenia.leekrecord.database.entity.Production
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The context is held for the view model's whole life and serves both the database lookup and
 * every toast.
 */
class ProductViewModel(val context: Context) : ViewModel() {
    var products = MutableLiveData<ArrayList<Production>>()
    var newProductionName = MutableLiveData("")
    var newProductionSum = MutableLiveData("")
    /**
     * Starts at Product.STOCK, so a new production has a product type even if the user never picks
     * one.
     */
    var newProductionProduct = MutableLiveData(Product.STOCK)
    private var productModel: ProductModel? = null

    init {
        val productionDao = AppDatabase.getDatabase(context).productionDao()
        productModel = ProductModel(productionDao)
        getProducts()
    }

    fun getProducts() {
        viewModelScope.launch {
            withContext(Dispatchers.Default) {
                val list = productModel?.getProducts()
                // postValue is used because this block runs off the main thread.
                products.postValue(list!! as ArrayList<Production>)
            }

        }
    }

    @ExperimentalMaterialApi
    fun saveProduction(scope: CoroutineScope, sheetState: ModalBottomSheetState) {

        // A null, empty or whitespace-only name stops the save before any database work.
        if (newProductionName.value.isNullOrBlank()) {
            Toast.makeText(context, "请输入名称", Toast.LENGTH_SHORT).show()
            return
        }

        // Blank input, or input that is not a whole number such as "3.5", is asked for again.
        if (newProductionSum.value?.toLongOrNull() == null) {
            Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show()
            return
        }

        viewModelScope.launch {
            withContext(Dispatchers.Default) {
                val byName = productModel!!.getByName(newProductionName.value!!)
                // Any row already carrying this name stops the save with a toast, and nothing is
                // inserted.
                if (byName.isNotEmpty()) {
                    // Toasts are posted to the main looper because this code runs on a background
                    // dispatcher.
                    Handler(Looper.getMainLooper()).post {
                        Toast.makeText(context, "名称重复", Toast.LENGTH_SHORT).show()
                    }
                    return@withContext
                }

                val production = Production(
                    newProductionName.value!!,
                    newProductionSum.value!!.toLong(),
                    newProductionProduct.value!!,
                )

                productModel?.insert(production)
                Handler(Looper.getMainLooper()).post {
                    Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show()
                    // Reloading here makes products include the row just inserted, and the sheet
                    // is hidden in the caller's scope because hide suspends.
                    getProducts()
                    scope.launch {
                        sheetState.hide()
                    }
                }

            }

        }
    }

    class ViewModelFactory constructor(private val context: Context) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Returns a ProductViewModel for whatever modelClass is asked for.
            return ProductViewModel(context) as T
        }
    }

}
