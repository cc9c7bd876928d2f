/*
 * Backs the home screen. It keeps the month grid of the calendar, the day and holding filters, the
 * list of holdings and the holding being edited, each as LiveData, and it reads and writes data
 * through a HomeModel built on the two DAOs. Building the month grid always starts a background
 * pass that marks the days that have records. setDateRecords and the paged list both filter by
 * checkName and checkDate. The two deletes ask for confirmation first, run the database call on
 * Dispatchers.Default, and then finish on the main thread.
 */
package com.evvenia.leekrecord.pages.home

import android.app.AlertDialog
import android.content.Context
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.evvenia.leekrecord.database.AppDatabase
import com.evvenia.leekrecord.database.entity.Production
import com.evvenia.leekrecord.pages.editRecord.ViewDate
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

/**
 * The Context is kept for the whole life of the ViewModel, because it is used later for dialogs
 * and toasts. Instances come from ViewModelFactory.
 */
class HomeViewModel(val context: Context) : ViewModel() {
    private val productionDao = AppDatabase.getDatabase(context).productionDao()
    private val recordDao = AppDatabase.getDatabase(context).recordDao()

    /**
     * Some methods reach this with !! and others with ?., so a null here makes the first group
     * throw while the second group just skips its work.
     */
    var homeModel: HomeModel? = HomeModel(recordDao, productionDao)

    // 当前选中的日期
    var checkDate = MutableLiveData<LocalDate?>(null)

    // 当前选中的年月
    var checkMonth = MutableLiveData<String>()

    // 月视图
    var viewColumnArray = MutableLiveData<ArrayList<ArrayList<ViewDate?>>>()

    // 当前选中的持仓
    var checkName = MutableLiveData<String?>(null)

    /**
     * Holds one DateRecord per calendar day (yyyy-MM-dd). It is filled by setDateRecords.
     */
    var dateRecords = MutableLiveData(ArrayList<DateRecord>())

    var showDropdownMenuId = MutableLiveData<Long?>(null)

    // 所有持仓
    var products = MutableLiveData<ArrayList<Production?>>()

    var showDialog = MutableLiveData(false)

    // 正在编辑的持仓
    var editProduct = MutableLiveData<Production?>(null)

    /**
     * The factory reads checkName and checkDate only when a new RecordSource is made, so a change
     * to the filters takes effect on the next refresh or invalidation. cachedIn shares the loaded
     * pages for as long as viewModelScope is alive.
     */
    val list: Flow<PagingData<DateRecord>> = Pager(
        config = PagingConfig(pageSize = 20, initialLoadSize = 20),
        pagingSourceFactory = { RecordSource(checkName.value, checkDate.value, homeModel!!) }
    ).flow.cachedIn(viewModelScope)

    /**
     * checkMonth must be set before anything else, because changeMonthView and refreshMonthView
     * later parse it as checkMonth + "-01".
     */
    init {
        checkMonth.value = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM"))
        getMonthRows(LocalDate.now().year, LocalDate.now().monthValue)
        getProducts()
    }
    /**
     * 设置当前日期列表
     */
    fun setDateRecords() {
        // The query runs on Default, so the result is published with postValue instead of
        // setValue.
        viewModelScope.launch(Dispatchers.Default) {
            val result = ArrayList<DateRecord>()
            // Picks one of four queries, depending on which of the two filters is set.
            val allRecord = if (checkName.value == null && checkDate.value == null) {
                homeModel!!.getAllRecord()
            } else if (checkName.value != null && checkDate.value == null) {
                homeModel!!.getRecordByName(checkName.value!!)
            } else if (checkName.value == null && checkDate.value != null) {
                homeModel!!.getRecordByDate(checkDate.value!!)
            } else {
                homeModel!!.getRecordByNameAndDate(checkName.value!!, checkDate.value!!)
            }
            // A null or empty result still posts an empty list, so the screen clears rows left
            // from an earlier filter.
            if (allRecord.isNullOrEmpty()) {
                dateRecords.postValue(result)
                return@launch
            }
            // Records are grouped by day, and days appear in the order they first show up. Each
            // later record of a day is inserted at the front, so if the query returns A at 10:00
            // and then B at 12:00 on one day, that day holds [B, A].
            allRecord.forEach {
                // opTime has to match yyyy-MM-dd HH:mm:ss, otherwise parse throws inside the
                // coroutine.
                val date = LocalDateTime.parse(
                    it.opTime,
                    DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                ).format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))

                // This is a linear search over the days built so far, so the cost grows as days ×
                // records.
                val findIndex = result.indexOfFirst { dateRecord -> dateRecord.dateText == date }
                if (findIndex != -1) {
                    result[findIndex].records.add(0, it)
                } else {
                    result.add(
                        DateRecord(
                            dateText = date,
                            records = arrayListOf(it)
                        )
                    )
                }
            }
            dateRecords.postValue(result)
        }
    }
    /**
     * 删除操作记录
     */
    fun deleteRecord(id: Long, callback: () -> Unit) {
        AlertDialog.Builder(context).apply {
            setTitle("删除提示")
            setMessage("你确定删除操作记录吗？")
            setPositiveButton("确定") { dialog, which ->
                viewModelScope.launch {
                    withContext(Dispatchers.Default) {
                        homeModel!!.deleteById(id)
                    }
                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show()
                    callback()
                }
            }
            setNegativeButton("取消") { dialog, which ->
                dialog.dismiss()
            }
        }.create().show()
    }
    /**
     * 重置月视图
     */
    private fun getMonthRows(year: Int, month: Int) {
        // 这个月第一天
        val firstDate = LocalDate.of(year, month, 1)
        // 本月第一天
        val firstDayOfMonth: LocalDate = firstDate.with(TemporalAdjusters.firstDayOfMonth())
        // 本月最后一天
        val lastDayOfMonth: LocalDate = firstDate.with(TemporalAdjusters.lastDayOfMonth())
        // 第一周差几天
        val firstDayWeek = firstDayOfMonth.dayOfWeek.value
        // 日期数量
        val dateNum = ChronoUnit.DAYS.between(firstDayOfMonth, lastDayOfMonth).toInt() + 1

        // The rows start on Sunday. dayOfWeek.value runs from Monday=1 to Sunday=7, so a month
        // that starts on Wednesday (3) gets three leading nulls for Sunday, Monday and Tuesday.
        val result = ArrayList<ArrayList<ViewDate?>>()
        val week = ArrayList<ViewDate?>()
        // 星期日开始就不用补前面了
        if (firstDayWeek != 7) {
            for (i in 1..firstDayWeek) {
                week.add(null)
            }
        }
        for (i in 1..dateNum) {
            val date = LocalDate.of(year, month, i)
            val viewDate = ViewDate(date)
            week.add(viewDate)
            // 满7天后进下一周
            if (week.size == 7) {
                // A full week is copied before it is cleared, because week is reused for every
                // row. Adding week itself would leave that row empty.
                val tempWeek = ArrayList<ViewDate?>()
                tempWeek.addAll(week)
                result.add(tempWeek)
                week.clear()
            }
            // 最后一天后补齐周
            if (i == dateNum && week.size != 0 && week.size != 7) {
                // The last partial week is padded to 7 cells. For example, a 31-day month that
                // starts on Wednesday has 3 + 31 = 34 cells: four full rows and 6 left over, so
                // one null is added.
                for (i in 1..7 - (week.size % 7)) {
                    week.add(null)
                }
                val tempWeek = ArrayList<ViewDate?>()
                tempWeek.addAll(week)
                result.add(tempWeek)
                week.clear()
            }
        }
        // This uses setValue, so getMonthRows has to run on the main thread. handleDateMark reads
        // this value right away.
        viewColumnArray.value = result
        // 重新渲染之后需要要重置标记才有值
        handleDateMark(year, month)
    }
    /**
     * 根据数据标记日期
     */
    private fun handleDateMark(year: Int, month: Int) {
        // Only the outer list is copied. The ViewDate objects are the same ones just placed in the
        // grid, and their showPoint is changed in place on a background thread.
        val tempViewColumnArray = ArrayList<ArrayList<ViewDate?>>()
        tempViewColumnArray.addAll(viewColumnArray.value!!)
        viewModelScope.launch(Dispatchers.Default) {
            val firstDate = LocalDate.of(year, month, 1)
            val lastDate = firstDate.with(TemporalAdjusters.lastDayOfMonth())
            val startTime = firstDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
            // The range runs from the month's first date with no time part to its last day with
            // 23:59:59 written as literal text, for example "2024-02-01" to "2024-02-29 23:59:59".
            val endTime = lastDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd 23:59:59"))
            val list = homeModel?.getByPart(startTime, endTime)
            // When the month has no records, nothing is posted, and the grid keeps the values set
            // in getMonthRows.
            if (list.isNullOrEmpty()) {
                return@launch
            }
            tempViewColumnArray.forEach { week ->
                week.forEach { day ->
                    if (day != null) {
                        // For each real day, the whole record list is searched for an opTime on
                        // the same date.
                        val findIt = list.find {
                            val date =
                                LocalDateTime.parse(
                                    it.opTime,
                                    DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                                )
                            LocalDate.of(date.year, date.monthValue, date.dayOfMonth) == day.date
                        }
                        day.showPoint = findIt != null
                    }
                }
            }
            // The marked copy is posted from the background thread.
            viewColumnArray.postValue(tempViewColumnArray)
        }
    }
    /**
     * 切换月，num月份后加或减
     */
    fun changeMonthView(num: Int) {
        // plusMonths handles the change of year: "2024-01" with num -1 becomes "2023-12", and with
        // num 12 it becomes "2025-01".
        val targetMonth = LocalDate.parse(checkMonth.value + "-01", DateTimeFormatter.ofPattern("yyyy-MM-dd"))
        val newMonth = targetMonth.plusMonths(num.toLong())
        checkMonth.value = newMonth.format(DateTimeFormatter.ofPattern("yyyy-MM"))
        getMonthRows(newMonth.year, newMonth.monthValue)
    }
    /**
     * 当前所有持仓
     */
    fun getProducts() {
        viewModelScope.launch(Dispatchers.Default) {
            // Runs on Default and publishes the holdings with postValue.
            products.postValue(homeModel?.getProducts() as ArrayList<Production?>)
        }
    }
    /**
     * 删除持仓
     */
    fun deleteProduct(production: Production, callback: () -> Unit) {
        AlertDialog.Builder(context).apply {
            setTitle("删除提示")
            setMessage("删除持仓将同时删除操作记录，确定删除吗？")
            setPositiveButton("确定") { dialog, which ->
                // 如果选中就是这个删除就取消选中
                if (checkName.value == production.name) {
                    checkName.value = null
                }
                viewModelScope.launch {
                    withContext(Dispatchers.Default) {
                        homeModel?.deleteProduct(production)
                    }
                    // withContext suspends until the delete is done, so the reloaded list no
                    // longer includes the deleted holding.
                    getProducts()
                    callback()
                }
            }
            setNegativeButton("取消") { dialog, which ->
                dialog.dismiss()
            }
        }.create().show()
    }
    /**
     * 刷新当前月份的视图
     */
    fun refreshMonthView() {
        // Rebuilds the grid for the month already shown. This also reruns the record marks, for
        // example after records have changed.
        val refreshMonth = LocalDate.parse(checkMonth.value + "-01", DateTimeFormatter.ofPattern("yyyy-MM-dd"))
        getMonthRows(refreshMonth.year, refreshMonth.monthValue)
    }
    /**
     * 处理持仓的编辑逻辑
     */
    fun handleProductChange(name: String, callback: () -> Unit) {
        // The old name is read before the coroutine starts, because editProduct is cleared on
        // success and updateProduct needs the old name.
        val editName: String = if (editProduct.value != null) editProduct.value!!.name else ""

        // A rename gets a new Production (same id, sum and type): changing the one the drawer holds
        // would post a list equal to the shown one, and the drawer would keep the old name.
        val product = editProduct.value?.let { old -> Production(name, old.sum, old.product).apply { id = old.id } }
            ?: Production(name)

        viewModelScope.launch {
            // The result is true when a save happened. A new holding is inserted only when no
            // holding with that name exists, otherwise the result is false.
            val b = withContext(Dispatchers.Default) {
                if (editProduct.value != null) {
                    homeModel?.updateProduct(product, editName)
                    return@withContext true
                } else {
                    val p = homeModel?.getProductByName(product.name)
                    if (p.isNullOrEmpty()) {
                        homeModel?.insertProduct(product)
                        return@withContext true
                    }
                    return@withContext false
                }
            }
            // On false, editProduct is left as it is, so the user can fix the name and try again.
            if (!b) {
                Toast.makeText(context, "持仓名称不能重复", Toast.LENGTH_SHORT).show()
            } else {
                // On success, the edit state is cleared, the caller is notified, and the holdings
                // are reloaded for the drawer.
                editProduct.value = null
                callback()
                getProducts()
                Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The factory passes the Context, because HomeViewModel has no no-argument constructor. It
     * ignores modelClass and always builds a HomeViewModel, so the cast to T is unchecked.
     */
    class ViewModelFactory(private val context: Context) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return HomeViewModel(context) as T
        }
    }
}
