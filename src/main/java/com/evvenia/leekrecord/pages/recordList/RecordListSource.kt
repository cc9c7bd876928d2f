package com.evvenia.leekrecord.pages.recordList

import android.util.Log
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.evvenia.leekrecord.database.entity.Record
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

/**
 * Keyed by 1-based page number; name and checkDate stay fixed for the life of this source.
 */
class RecordListSource(
    private val name: String?,
    private val checkDate: LocalDate?,
    private val recordListModel: RecordListModel
) : PagingSource<Int, Record>() {
    private val TAG = "--Source"

    /**
     * 第一次刷新 key 通常为 0 或 1(这个取决于是否有前置的 key )。
     * 接下来的 key 通常是在 Response 中返回的 prevKey 或 nextKey。
     * LoadParam 提供了需要加载的页面的信息的使用细节，其中包括获取的 key 和 loadSize
     * LoadResult 具有用于将操作结果传递给分页库的类型。它的子类别是 Error 和 Page。
     * 在 Page 中，接受前面的 key 和后面的 key，用以使用 Page 机制来获取前面的或者后面的分页数据。
     */
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Record> {
        return try {
            // A null key means the first load, which starts at page 1 to match the model's offset
            // arithmetic.
            val currentPage: Int = params.key ?: 1
            val pageSize = params.loadSize
            Log.e(TAG, "currentPage: $currentPage")
            Log.e(TAG, "pageSize: $pageSize")
            val list = GlobalScope.async(Dispatchers.IO) {
                recordListModel.loadAllPageQuery(currentPage, pageSize, name, checkDate)
            }.await()
            LoadResult.Page(
                // 数据列表
                data = list,
                // 上一页
                prevKey = if (currentPage == 1) null else currentPage - 1,
                // 下一页
                nextKey = if (list.size == pageSize) (currentPage + 1) else null
            )
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure becomes LoadResult.Error, so the paging library reports it rather than
            // throwing.
            LoadResult.Error(e)
        }
    }

    /**
     * Returning null makes every refresh start again from page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, Record>): Int? = null

}
