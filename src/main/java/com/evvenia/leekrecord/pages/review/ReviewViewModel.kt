/*
 * Backs the review list screen by reading reviews through ReviewModel, filtered by the optional
 * date and search word held in LiveData. Each review becomes a ReviewView carrying the names of
 * its linked records, and the finished list is posted to reviews. A Pager serves the same filters
 * page by page. deleteReview asks for confirmation before removing a review and then runs the
 * caller's callback.
 */
package com.evvenia.leekrecord.pages.review

import android.app.AlertDialog
import android.content.Context
import android.widget.Toast

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.paging.cachedIn
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData

import com.evvenia.leekrecord.database.AppDatabase
import com.evvenia.leekrecord.database.entity.Review

import java.time.LocalDate

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

/**
 * The context shows dialogs and toasts, so it must be able to host an AlertDialog, which in
 * practice means an Activity context.
 */
class ReviewViewModel(private val context: Context)  : ViewModel() {

    val recordDao = AppDatabase.getDatabase(context).recordDao()
    private val reviewDao = AppDatabase.getDatabase(context).reviewDao()
    private val reviewModel = ReviewModel(recordDao, reviewDao)

    var reviews = MutableLiveData<ArrayList<ReviewView>>(ArrayList())

    var checkDate = MutableLiveData<LocalDate?>(null)
    var searchWord = MutableLiveData<String>("")
    var showDropdownMenuId = MutableLiveData<Long?>(null)

    fun loadReviews() {
        viewModelScope.launch {
            withContext(Dispatchers.Default) {
                val records = mutableListOf<Review>()
                val checkDate = checkDate.value
                val searchWord = searchWord.value
                // Both filters are read once per load, and a blank word counts as unset: a set
                // date with the word "  " takes the date-only branch, and the last branch runs
                // only when both filters are set.
                if (checkDate == null && searchWord.isNullOrBlank()) {
                    records.addAll(reviewModel.getAll())
                } else if (checkDate != null && searchWord.isNullOrBlank()) {
                    records.addAll(reviewModel.getAllByDate(checkDate))
                } else if (checkDate == null && !searchWord.isNullOrBlank()) {
                    records.addAll(reviewModel.getAllBySearchWord(searchWord))
                } else if (!searchWord.isNullOrBlank()){
                    records.addAll(reviewModel.getAllBySearchWordAndDate(searchWord, checkDate!!))
                }

                val reviewViews = arrayListOf<ReviewView>()
                records.forEach { record ->
                    val rv = ReviewView(
                        id = record.id,
                        content = record.content,
                        level = record.level,
                        label = record.label,
                        time = record.time,
                        recordId = record.recordId
                    )

                    // recordId holds a comma-separated list of record ids
                    val ids = record.recordId.split(",")
                    // Blank pieces, such as those from an empty recordId or "3,", are skipped, and
                    // a non-numeric piece makes toLong throw. A name shared by several ids is
                    // added once.
                    ids.forEach { id ->
                        if (id.isNotBlank()) {
                            val recordById = reviewModel.getRecordById(id.toLong())
                            if (!recordById.isNullOrEmpty()) {
                                val recordData = recordById[0]
                                if (!rv.productNames.contains(recordData.name)) {
                                    rv.productNames.add(recordData.name)
                                }
                            }
                        }
                    }

                    reviewViews.add(rv)
                }
                // postValue is needed because this runs on Dispatchers.Default, not the main
                // thread.
                reviews.postValue(reviewViews)
            }
        }
    }

    fun deleteReview(id: Long, callback: () -> Unit) {
        // An id of 0 returns at once, without showing a dialog.
        if (id.toInt() == 0) return
        val builder = AlertDialog.Builder(context)
        builder.setTitle("删除提示")
        builder.setMessage("你确定删除回顾吗？")
        builder.setPositiveButton("确定") { _, _ ->
            viewModelScope.launch {
                withContext(Dispatchers.Default) {
                    reviewModel.deleteById(id)
                }
                // This runs after withContext returns, back on viewModelScope's main dispatcher,
                // so the toast and callback follow the finished delete.
                Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show()
                callback()
            }
        }
        builder.setNegativeButton("取消") { dialog, _ ->
            dialog.dismiss()
        }
        builder.create().show()
    }

    /**
     * Filters are read only when a new ReviewSource is created, so a filter change shows after the
     * source is invalidated. cachedIn keeps loaded pages for the life of viewModelScope.
     */
    val list: Flow<PagingData<ReviewView>> = Pager(
        PagingConfig(pageSize = 20, initialLoadSize = 20), pagingSourceFactory = {
            ReviewSource(searchWord.value, checkDate.value, reviewModel)
        }).flow.cachedIn(viewModelScope)


    class ViewModelFactory(private val context: Context) :
        ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ReviewViewModel(context) as T
        }
    }
}
