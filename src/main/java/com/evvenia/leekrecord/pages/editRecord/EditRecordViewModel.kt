/*
 * Backs a screen that creates or edits one Record, keeping every form field in MutableLiveData for
 * the layout to bind to. init opens the record and production DAOs, stamps opTime with the current
 * time and loads the production list in the background. setRecord fills the fields from a stored
 * record, and saveRecord checks them, then inserts or updates and closes the screen. context must
 * be an Activity, because saveRecord casts it to finish the screen.
 */
package com.evvenia.leekrecord.pages.editRecord

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.evvenia.leekrecord.database.AppDatabase
import com.evvenia.leekrecord.database.entity.Operation
import com.evvenia.leekrecord.database.entity.Product
import com.evvenia.leekrecord.database.entity.Production
import com.evvenia.leekrecord.database.entity.Reason
import com.evvenia.leekrecord.database.entity.Record
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * context is the Activity on screen: a recreated one takes the kept view model over in onCreate.
 */
class EditRecordViewModel(var context: Context) : ViewModel() {

    /**
     * Zero makes saveRecord insert a new row; any other value makes it update the row with this
     * id.
     */
    var recordId = MutableLiveData<Long>(0);

    var name = MutableLiveData<String>("");

    var product = MutableLiveData<Product>(Product.STOCK);

    var opTime = MutableLiveData<String>("");

    /**
     * Price and quantity stay as text for the input fields and are parsed only when saving.
     */
    var price = MutableLiveData<String>("");

    var quantity = MutableLiveData<String>("");

    var opType = MutableLiveData<Operation>(Operation.BUY);

    var reasonType = MutableLiveData<Reason>(Reason.GOOD);

    var reason = MutableLiveData<String>("");

    var products = MutableLiveData<ArrayList<Production>>();

    private var editRecordModel: EditRecordModel? = null

    init {
        val recordDao = AppDatabase.getDatabase(context).recordDao()
        val productDao = AppDatabase.getDatabase(context).productionDao()
        editRecordModel = EditRecordModel(recordDao, productDao);
        val dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        // The same string is stored on the Record unchanged, so a record keeps this text form of
        // its time.
        opTime.value = dateTimeFormatter.format(LocalDateTime.now());
        getProducts();

    }

    private fun getProducts(){
        viewModelScope.launch {
            withContext(Dispatchers.Default){
               // postValue is used instead of setValue because this runs on a background
               // dispatcher, not the main thread.
               products.postValue(editRecordModel?.products!! as ArrayList<Production>)
            }
        }
    }




    /**
     * Returns an EditRecordViewModel whatever modelClass is asked for, passing the context
     * through.
     */
    class ViewModelFactory(private val context: Context) : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return EditRecordViewModel(context) as T
        }

    }

    fun saveRecord() {

        if (name.value.isNullOrBlank()) {
            Toast.makeText(context, "请输入持仓名称", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only HOLD may leave price or quantity blank. A blank field then parses to zero, e.g. ""
        // gives 0F and 0.
        if (price.value.isNullOrBlank() && opType.value != Operation.HOLD) {
            Toast.makeText(context, "请输入价格", Toast.LENGTH_SHORT).show();
            return;
        }

        if (quantity.value.isNullOrBlank() && opType.value != Operation.HOLD) {
            Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show();
            return;
        }

        if (reason.value.isNullOrBlank()) {
            Toast.makeText(context, "请输入判断想法", Toast.LENGTH_SHORT).show();
            return;
        }

        val record =
            Record(
                name.value!!,
                opTime.value!!,
                price.value!!.toFloatOrNull() ?: 0F,
                quantity.value!!.toIntOrNull() ?: 0,
                opType.value!!,
                reasonType.value!!,
                reason.value!!
            );

        viewModelScope.launch {
            withContext(Dispatchers.Default) {
                // A nonzero id is copied onto the new Record so that update replaces the existing
                // row.
                if (recordId.value!!.toInt() != 0) {
                    record.id = recordId.value!!;
                    editRecordModel?.update(record);
                } else {
                    editRecordModel?.insert(record);
                }
            }
            // This runs after withContext returns, back on viewModelScope's main dispatcher, so
            // the toast and finish happen on the UI thread. RESULT_FIRST_USER tells the caller
            // that a save happened.
            Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show()
            (context as Activity).setResult(Activity.RESULT_FIRST_USER)
            (context as Activity).finish();
        }
    }

    fun setRecord(id: Long) {

        viewModelScope.launch {
            withContext(Dispatchers.Default){
                // Only the first row is used. A null or empty result leaves every field unchanged.
                val records = editRecordModel?.loadById(id);

                if (records.isNullOrEmpty()){
                    return@withContext
                };

                val record = records[0];

                name.postValue(record.name);
                opTime.postValue(record.opTime);
                // A Float prints with a decimal point, e.g. 3F shows as "3.0" and 12.5F as "12.5".
                price.postValue(record.price.toString());
                quantity.postValue(record.quantity.toString());
                opType.postValue(record.opType);
                reasonType.postValue(record.reasonType);
                reason.postValue(record.reason);
            }

        }



    }
}
