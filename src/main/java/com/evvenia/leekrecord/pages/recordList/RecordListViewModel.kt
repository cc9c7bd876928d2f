/*
 * Builds a paged stream of Record rows for the record list, filtered by the name and date held in
 * LiveData. The factory supplies a Context so the view model can open the record DAO. Each time
 * paging asks for a new source, the lambda reads the current name and checkDate values. A changed
 * filter therefore takes effect only when a new source is created, such as after invalidation or
 * refresh. The flow is cached in viewModelScope so collectors share the pages already loaded.
 */
package com.evvenia.leekrecord.pages.recordList

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.evvenia.leekrecord.database.AppDatabase
import com.evvenia.leekrecord.database.dao.RecordDao
import com.evvenia.leekrecord.database.entity.Record
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow

class RecordListViewModel(
    private val context: Context,
) : ViewModel() {
    /**
     * Lets ViewModelProvider build this view model with a Context argument, which a no-argument
     * constructor could not receive.
     */
    class ViewModelFactory(private val context: Context) :
        ViewModelProvider.Factory {
        /**
         * The cast is unchecked because create returns a RecordListViewModel whatever modelClass
         * is requested.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return RecordListViewModel(
                context,
            ) as T
        }
    }

    private val recordDao: RecordDao = AppDatabase.getDatabase(context).recordDao()
    private var recordListModel = RecordListModel(recordDao)

    var name = MutableLiveData("")
    var checkDate: MutableLiveData<LocalDate?> = MutableLiveData<LocalDate?>(null)
    var showDialog = MutableLiveData(false)

    /**
     * The initial load is set to one page of 20 rather than the library default of three pages.
     */
    val list: Flow<PagingData<Record>> = Pager(
        config = PagingConfig(pageSize = 20, initialLoadSize = 20),
        pagingSourceFactory = {
            RecordListSource(
                name.value,
                checkDate.value,
                recordListModel
            )
        }
    ).flow.cachedIn(viewModelScope)
}
