/*
 * Loads a stored review and its linked records from the database on a background dispatcher and
 * posts them into the LiveData fields. addRecord and deleteRecord replace both lists with fresh
 * copies so observers see each change. saveReview checks the input, turns the lists into
 * comma-joined strings, and then inserts or updates the review. reviewId decides between update
 * and insert, and setReview never sets it, so the caller must set reviewId before saving for an
 * existing review to be updated.
 */
package com.evvenia.leekrecord.pages.editReview

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.evvenia.leekrecord.database.AppDatabase
import com.evvenia.leekrecord.database.entity.Record
import com.evvenia.leekrecord.database.entity.Review
import com.evvenia.leekrecord.database.entity.ReviewLevel
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the review being edited. records and nowPrices are parallel lists, where price i belongs
 * to record i, and both are saved as comma-joined strings. context is the Activity on screen: a
 * recreated one takes the kept view model over in onCreate.
 */
class EditReviewViewModel(var context : Context): ViewModel() {

    var reviewId: MutableLiveData<Long> = MutableLiveData(0L)
    var content: MutableLiveData<String> = MutableLiveData("")
    var records: MutableLiveData<ArrayList<Record>> = MutableLiveData(arrayListOf())
    var nowPrices: MutableLiveData<ArrayList<Float>> = MutableLiveData(arrayListOf())
    var level: MutableLiveData<ReviewLevel> = MutableLiveData(ReviewLevel.GOOD)

    /**
     * Built from the DAOs of AppDatabase.getDatabase(context). Every call goes through ?., so a
     * null model turns loads and saves into silent no-ops.
     */
    private var editReviewModel: EditReviewModel? = EditReviewModel(
        AppDatabase.getDatabase(context).recordDao(),
        AppDatabase.getDatabase(context).reviewDao(),
    )

    /**
     * Only the first row returned for the id is used. If nothing is found, the fields keep their
     * current values.
     */
    fun setReview(id: Long) {
        viewModelScope.launch {
            withContext(Dispatchers.Default) {
                val reviewList: List<Review>? = editReviewModel?.getReviewById(id)
                if (!reviewList.isNullOrEmpty()){
                    val review = reviewList[0]
                    val tempRecords: ArrayList<Record> = arrayListOf()
                    val tempPrices: ArrayList<Float> = arrayListOf()
                    if (review.recordId.isNotBlank()){
                        // Each id is parsed with toLong. Ids with no matching record are skipped
                        // rather than added.
                        review.recordId.split(",").forEach { it ->
                            val tempRecord: List<Record>? = editReviewModel?.getById(it.toLong())
                            if (!tempRecord.isNullOrEmpty()){
                                tempRecords.add(tempRecord[0])
                            }
                        }
                    }

                    if (review.nowPrice.isNotBlank()){
                        review.nowPrice.split(",").forEach { it ->
                            val tempPrice = it.toFloatOrNull()
                            // Unparseable entries become 0f, so "1.5,x" yields [1.5, 0.0] and the
                            // price count still matches the stored entries.
                            tempPrices.add(tempPrice?:0f)
                        }
                    }

                    // postValue is needed here because this block runs off the main thread.
                    content.postValue(review.content)
                    level.postValue(review.level)
                    records.postValue(tempRecords)
                    nowPrices.postValue(tempPrices)
                }
            }
        }
    }

    /**
     * Appends every record that getById returns, plus exactly one price. Copying into new lists
     * gives observers a new instance instead of a mutated one.
     */
    fun addRecord(id: Long, nowPrice: Float) {
        viewModelScope.launch {
            withContext(Dispatchers.Default) {
                val tempRecords: List<Record>? = editReviewModel?.getById(id)
                val tempRecordsList = arrayListOf<Record>()
                val tempNowPricesList = arrayListOf<Float>()

                tempRecordsList.addAll(records.value!!)
                tempNowPricesList.addAll(nowPrices.value!!)

                tempRecordsList.addAll(tempRecords!!)
                tempNowPricesList.add(nowPrice)

                records.postValue(tempRecordsList)
                nowPrices.postValue(tempNowPricesList)
            }
        }
    }

    /**
     * Runs on the caller's thread and uses setValue, so it must be called from the main thread.
     * The record is removed by equality, taking the first match, while the price is removed by
     * position.
     */
    fun deleteRecord(record: Record, index: Int) {
        val tempRecordsList = arrayListOf<Record>()
        val tempNowPricesList = arrayListOf<Float>()

        tempRecordsList.addAll(records.value!!)
        tempNowPricesList.addAll(nowPrices.value!!)

        tempRecordsList.remove(record)
        tempNowPricesList.removeAt(index)

        records.value = tempRecordsList
        nowPrices.value = tempNowPricesList
    }

    /**
     * Each failed check shows a toast and returns before anything is written.
     */
    fun saveReview() {
        if (content.value.isNullOrBlank()) {
            Toast.makeText(context, "请输入回顾内容", Toast.LENGTH_SHORT).show()
            return
        }

        if (records.value.isNullOrEmpty()) {
            Toast.makeText(context, "请选择回顾的操作", Toast.LENGTH_SHORT).show()
            return
        }

        val timeDTF = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        val nowTime = timeDTF.format(LocalDateTime.now())
        // For example, records with ids 3 and 7 and prices 1.5f and 2.0f are stored as "3,7" and
        // "1.5,2.0".
        val recordString = records.value!!.joinToString(",") { it.id.toString() }
        val nowPricesString = nowPrices.value!!.joinToString(",") { it.toString() }

        val review = Review(
            content.value!!,
            "",
            nowTime,
            recordString,
            level.value!!,
            nowPricesString
        )

        viewModelScope.launch {
            withContext(Dispatchers.Default) {

                // a reviewId of 0 means a new review
                if (reviewId.value!!.toInt() != 0){
                    review.id = reviewId.value!!
                    editReviewModel?.updateReview(review)
                }else{
                    editReviewModel?.insertReview(review)
                }
            }
            // This runs after withContext returns, so the toast and finish() happen only once the
            // database write has completed.
            Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show()
            (context as Activity).setResult(Activity.RESULT_FIRST_USER)
            (context as Activity).finish()
        }
    }

    /**
     * Passes the Activity context into the view model so it can open the database. create ignores
     * modelClass and always returns an EditReviewViewModel.
     */
    class ViewModelFactory(private val context: Context): ViewModelProvider.Factory{
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return EditReviewViewModel(context) as T
        }
    }
}
