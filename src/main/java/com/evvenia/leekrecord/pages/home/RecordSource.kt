/*
 * Loads pages of records for a paging list and regroups each page into DateRecord entries, one per
 * operation day. The page number, page size and the optional name and date filters go to
 * homeModel's query, which runs on the IO dispatcher. Page keys are integers starting at 1.
 */
package com.evvenia.leekrecord.pages.home

import android.util.Log
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.evvenia.leekrecord.database.entity.Record
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

class RecordSource(
    private val name: String?,
    private val checkDate: LocalDate?,
    private val homeModel: HomeModel,
) : PagingSource<Int, DateRecord>() {
    private val TAG = "--Source"

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, DateRecord> {
        try {

            // The first load and every refresh arrive with a null key, so they start at page 1.
            val currentPage = params.key ?: 1
            val pageSize = params.loadSize
            Log.e(TAG, "currentPage: $currentPage")
            Log.e(TAG, "pageSize: $pageSize")

            // The load suspends until the query finishes on the IO dispatcher.
            val records = GlobalScope.async(Dispatchers.IO) {
                homeModel.getRecordPageQuery(
                    currentPage, pageSize, name, checkDate
                )
            }.await()


            val recordList = ArrayList<DateRecord>()

            // Group the page's records by the date of their operation time
            if (!records.isNullOrEmpty()) {
                for (value in records) {
                    // opTime must match this pattern exactly; a parse failure throws and becomes
                    // LoadResult.Error below.
                    val ldt = LocalDateTime.parse(
                        value.opTime,
                        DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                    )
                    val opTimeDateText = DateTimeFormatter.ofPattern("yyyy-MM-dd").format(ldt)
                    // Records from the same day are merged even when they are not next to each
                    // other, but only within this page. A day that spans two pages gets one
                    // DateRecord in each page.
                    val findRecord = recordList.find { it.dateText == opTimeDateText }
                    if (findRecord != null) {
                        // Inserting at index 0 reverses query order within a day: records A then B
                        // from the same day become [B, A].
                        findRecord.records.add(0, value)
                    } else {
                        recordList.add(DateRecord(opTimeDateText, arrayListOf(value)))
                    }
                }
            }

            // A full page means more rows may follow. With pageSize 20, a page of 20 rows gives
            // nextKey 2 and a page of 13 rows gives null.
            return LoadResult.Page(
                data = recordList,
                prevKey = if (currentPage == 1) null else currentPage - 1,
                nextKey = if (records.size == pageSize) currentPage + 1 else null
            )
        } catch (e: Exception) {
            // The error result lets the paging list show the failure instead of crashing.
            e.printStackTrace()
            return LoadResult.Error(e)
        }
    }


    /**
     * A null refresh key restarts paging from page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, DateRecord>): Int? {
        return null
    }
}
