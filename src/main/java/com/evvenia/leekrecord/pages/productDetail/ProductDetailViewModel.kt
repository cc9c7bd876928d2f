/*
 * Backs the product detail screen. It loads one Production and its operation records through
 * ProductDetailModel on Dispatchers.Default, publishes them with postValue, and lets the user
 * change the held quantity or delete the product. setProduction must run first: deleteProduct does
 * nothing and updateProduction fails with a null error until production has a value. After each
 * background step, the Toast, dialog and finish calls run on viewModelScope's main dispatcher.
 */
package com.evvenia.leekrecord.pages.productDetail

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.widget.Toast
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.evvenia.leekrecord.database.AppDatabase
import com.evvenia.leekrecord.database.entity.Production
import com.evvenia.leekrecord.pages.home.DateRecord
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * context must be an Activity: deleteProduct shows an AlertDialog with it and casts it to Activity
 * to finish the screen. A recreated Activity takes the kept view model over in onCreate.
 */
class ProductDetailViewModel(var context: Context) : ViewModel() {
    /**
     * Built once in init. Every call through it uses ?., so work is skipped if it were ever null.
     */
    private var productDetailModel: ProductDetailModel? = null

    var productionId: MutableLiveData<Long> = MutableLiveData(0)

    var production: MutableLiveData<Production> = MutableLiveData()

    /**
     * Starts empty, so observers see no groups before loading finishes.
     */
    var dateRecords: MutableLiveData<ArrayList<DateRecord>> = MutableLiveData(arrayListOf())

    /**
     * Holds the quantity edit text. setProduction fills it with the stored sum, and
     * updateProduction parses it.
     */
    var newProductionSum: MutableLiveData<String> = MutableLiveData("")


    init {
        val productionDao = AppDatabase.getDatabase(context).productionDao()
        val recordDao = AppDatabase.getDatabase(context).recordDao()
        productDetailModel = ProductDetailModel(productionDao, recordDao)
    }

    fun setProduction(id: Long) {
        viewModelScope.launch {
            withContext(Dispatchers.Default) {
                val productions = productDetailModel?.getById(id)
                // An id with no matching row posts nothing, so earlier values stay shown.
                if (productions !== null && productions.isNotEmpty()) {
                    production.postValue(productions[0])
                    newProductionSum.postValue(productions[0].sum.toString())
                    // Records are looked up by the product's name, not by its id.
                    setDateRecords(productions[0].name)
                }
            }
        }
    }

    // Groups the product's records by the day of their operation time
    private suspend fun setDateRecords(name: String) {
        val dateRecordList = arrayListOf<DateRecord>()
        val records = productDetailModel?.getByName(name)

        if (records !== null && records.isNotEmpty()) {
            // Throws a DateTimeParseException, ending the coroutine, if an opTime does not match
            // the full pattern.
            records.forEach { rd ->
                val dateTime =
                    LocalDateTime.parse(
                        rd.opTime,
                        DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                    )
                val dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
                val dateText = dateFormatter.format(dateTime)
                // Linear search keeps groups in order of their first record. For example, two
                // records on one day and one on another give two groups, holding two records and
                // one.
                val dateRecord = dateRecordList.firstOrNull { drl -> drl.dateText == dateText }
                if (dateRecord !== null) {
                    dateRecord.records.add(rd)
                } else {
                    dateRecordList.add(DateRecord(dateText, arrayListOf(rd)))
                }
            }
        }
        // Posted even when empty, so a product with no records clears older groups.
        dateRecords.postValue(dateRecordList)
    }

    fun deleteProduct() {
        // Nothing happens until a production has been loaded.
        val itemProduction = production.value ?: return
        val builder = AlertDialog.Builder(context)
        builder.setTitle("删除提示")
        builder.setMessage("删除持仓将同时删除操作记录，确定删除吗？")
        builder.setPositiveButton("确定") { dialog, which ->
            viewModelScope.launch {
                withContext(Dispatchers.Default) {
                    productDetailModel?.deleteProduction(itemProduction)
                }
                // Runs after the delete returns, back on the main thread where Toast and finish
                // are allowed.
                Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show()
                (context as Activity).finish() //route back
            }
        }
        builder.setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
        val dialog: AlertDialog = builder.create()
        dialog.show()
    }

    @ExperimentalMaterialApi
    fun updateProduction(scope: CoroutineScope, sheetState: ModalBottomSheetState) {
        // Blank input, or input that is not a whole number such as "1.5", is asked for again.
        if (newProductionSum.value?.toLongOrNull() == null) {
            Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show()
            return
        }
        viewModelScope.launch {
            withContext(Dispatchers.Default) {
                // Changes sum on the same object production holds; no new value is posted.
                val itemProduction = production.value!!
                // Already checked as a whole number above, so "42" becomes 42 here.
                itemProduction.sum = newProductionSum.value!!.toLong()
                productDetailModel?.updateProduction(
                    itemProduction
                )
            }
            Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show()
            // The sheet is hidden in the caller's scope because hide suspends on that sheet state.
            scope.launch {
                sheetState.hide()
            }
        }
    }


    class ViewModelFactory(private val context: Context) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Returns a ProductDetailViewModel whatever modelClass asks for; the cast is
            // unchecked.
            return ProductDetailViewModel(context) as T
        }
    }

}
