/*
 * Backs the export screen: it filters stored records by the name and check date held in its
 * LiveData, pages them for display, and writes every matching record to a fixed .xlsx file in the
 * app's external files folder. Export runs in three stages. First the full filtered list is loaded
 * on a background dispatcher, then a plain thread builds and saves the workbook, and finally the
 * main looper shows a toast and offers a viewer. The file name is shared between the writer and
 * the path shown to the user.
 */
package com.evvenia.leekrecord.pages.export

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.evvenia.leekrecord.database.AppDatabase
import com.evvenia.leekrecord.database.entity.Record
import com.evvenia.leekrecord.pages.recordList.RecordListModel
import com.evvenia.leekrecord.pages.recordList.RecordListSource

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.time.LocalDate

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

import org.apache.poi.xssf.usermodel.XSSFWorkbook

class ExportViewModel(private val context: Context) : ViewModel() {

    private val recordDao = AppDatabase.getDatabase(context).recordDao()
    private val exportModel = ExportModel(recordDao)
    private val recordListModel = RecordListModel(recordDao)
    /**
     * Fixed name, so each export overwrites the previous file.
     */
    private val filename = "record.xlsx"

    var name = MutableLiveData("")
    var checkDate = MutableLiveData<LocalDate?>(null)
    var records = MutableLiveData(ArrayList<Record>())

    /**
     * The factory reads name and checkDate only when a new source is created, so changing them
     * takes effect only after the pager creates a new source.
     */
    val list: Flow<PagingData<Record>> = Pager(
        config = PagingConfig(
            pageSize = 20, // 每页的加载的数量
            initialLoadSize = 20 // 初始化的加载数量
        ),
        pagingSourceFactory = {
            // 创建一个PagingSource
            RecordListSource(name.value, checkDate.value, recordListModel)
        }
    ).flow.cachedIn(viewModelScope)

    fun exportToExcel() {
        // Set on the worker thread, then read in the posted main-thread block.
        var result = false
        viewModelScope.launch {
            val records = withContext(Dispatchers.Default) {
                recordListModel.loadAllAllQuery(name.value, checkDate.value)
            }
            // An empty or null result ends the export silently, with no toast.
            if (records.isNullOrEmpty()) return@launch
            // The workbook write is blocking file work, so it runs off the main thread, and the
            // toast and viewer are posted back to the main looper.
            Thread {
                result = writeFile(records)
                Handler(Looper.getMainLooper()).post {
                    // Built the same way as the path in writeFile, so it names the file just
                    // written.
                    val path = context.getExternalFilesDir("").toString() + "/" + filename
                    val msg = if (result) "导出成功：$path" else "导出失败"
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                    if (result) {
                        openAssignFolder(path)
                    }
                }
            }.start()
        }
    }

    /**
     * Returns true after the workbook is saved and false when an IOException is caught and logged.
     */
    private fun writeFile(records: List<Record>): Boolean {
        try {
            val workbook = XSSFWorkbook()
            val sheet = workbook.createSheet()

            // 创建标题行
            val listTitle = arrayListOf(
                "持仓",
                "操作时间",
                "操作类型",
                "价格",
                "数量",
                "判断类型",
                "判断想法"
            )
            val excelTitle = sheet.createRow(0)
            for (number in listTitle.indices) {
                // Width is in 1/256ths of a character, so 256 * 20 gives columns 20 characters
                // wide.
                sheet.setColumnWidth(number, 256 * 20)
                val cell = excelTitle.createCell(number)
                cell.setCellValue(listTitle[number])
            }

            // 创建数据行
            for (index in records.indices) {
                // For example, records[0] lands in row 1, under the header in row 0.
                val excelItem = sheet.createRow(index + 1) // +1 是因为我们已经写了标题
                excelItem.heightInPoints = 28f
                for (number in listTitle.indices) {
                    val cell = excelItem.createCell(number)
                    // The branch numbers must follow the order of listTitle, so adding a column
                    // means changing both.
                    when (number) {
                        0 -> cell.setCellValue(records[index].name)
                        1 -> cell.setCellValue(records[index].opTime)
                        2 -> cell.setCellValue(records[index].opType.label)
                        // Price and quantity are stored as text, not as numeric cells.
                        3 -> cell.setCellValue(records[index].price.toString())
                        4 -> cell.setCellValue(records[index].quantity.toString())
                        5 -> cell.setCellValue(records[index].reasonType.label)
                        6 -> cell.setCellValue(records[index].reason)
                    }
                }
            }

            val folderPath = context.getExternalFilesDir("").toString()
            val filePath = "$folderPath/$filename"
            val file = File(filePath)
            // Opening the stream replaces any existing file of the same name.
            val outputStream = FileOutputStream(file)
            // use closes the stream and the workbook when the write throws too
            outputStream.use { workbook.use { workbook.write(outputStream) } }

            return true
        } catch (e: IOException) {
            Log.e("ExpressExcle", "exportExcel", e)
        }
        return false
    }

    private fun openAssignFolder(path: String) {
        val file = File(path)
        // If the file is missing, nothing is opened and no error is shown.
        if (!file.exists()) {
            return
        }
        val intent = Intent(Intent.ACTION_VIEW)
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
         // Lets the chosen viewer read the content URI created below.
         intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // The authority must match a FileProvider declared for this package, or getUriForFile
        // throws.
        intent.setDataAndType(
            FileProvider.getUriForFile(context, context.packageName +".FileProvider", file),
            "application/vnd.ms-excel"
            )

        try {
            ContextCompat.startActivity(context, Intent.createChooser(intent, "选择浏览工具"), null)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    class ViewModelFactory(private val context: Context) : ViewModelProvider.Factory {
        /**
         * Ignores modelClass and always builds an ExportViewModel with the stored context.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return ExportViewModel(context) as T
        }
    }
}
