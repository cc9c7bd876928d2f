/*
 * Loads pages of reviews for the paging list, filtered by an optional search word and check date.
 * Each load fetches one page from reviewModel on the IO dispatcher. For each review, it then looks
 * up every id in the comma-separated recordId and collects the distinct record names into
 * productNames. Pages are numbered from 1, and there is no next key once a page comes back short.
 */
package com.evvenia.leekrecord.pages.review

import android.util.Log
import androidx.paging.PagingSource
import androidx.paging.PagingState
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

class ReviewSource(
    /**
     * 搜索内容
     */
    private val searchWord: String?,

    /**
     * 检查日期
     */
    private val checkDate: LocalDate?,

    /**
     * 视图模型
     */
    val reviewModel: ReviewModel,
) : PagingSource<Int, ReviewView>() {

    private val TAG = "--Source"

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ReviewView> {
        try {
            // Start refresh at page 1 if undefined.
            val currentPage = params.key ?: 1
            val pageSize = params.loadSize
            Log.e(TAG, "currentPage: $currentPage")
            Log.e(TAG, "pageSize: $pageSize")

            val reviews =
                GlobalScope.async(Dispatchers.IO) {
                    reviewModel.loadAllPageQuery(currentPage, pageSize, searchWord, checkDate)
                }.await()

            val viewList = ArrayList<ReviewView>()

            // 填充拥有的股票名称
            reviews.forEach { review -> // 关联出股票信息
                val view = ReviewView(
                    review.id,
                    review.content,
                    review.level,
                    review.label,
                    review.time,
                    review.recordId
                )
                // Blank pieces, such as from an empty string or a trailing comma, are skipped; a
                // non-numeric piece throws and the whole load returns Error.
                review.recordId.split(",").forEach { recordId ->
                    if (recordId.isNotBlank()) {
                        val ret = GlobalScope.async(Dispatchers.IO) {
                            reviewModel.getRecordById(recordId.toLong())
                        }.await()
                        // Only the first matching record is used, and its name is added once, so
                        // "3,3" yields a single name.
                        if (!ret.isNullOrEmpty()) {
                            val record = ret[0]
                            if (!view.productNames.contains(record.name)) {
                                view.productNames.add(record.name)
                            }
                        }
                    }
                }
                viewList.add(view)
            }

            // With pageSize 20, page 1 returning 20 rows gives prevKey null and nextKey 2;
            // returning 7 rows gives nextKey null.
            return LoadResult.Page(
                data = viewList,
                prevKey = if (currentPage == 1) null else currentPage - 1,
                nextKey = if (reviews.size == pageSize) currentPage + 1 else null
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return LoadResult.Error(e)
        }
    }

    /**
     * A null key makes a refresh restart at page 1 via the default in load.
     */
    override fun getRefreshKey(state: PagingState<Int, ReviewView>): Int? {
        return null
    }
}
