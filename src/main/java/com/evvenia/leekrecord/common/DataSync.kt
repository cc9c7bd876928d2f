/*
 * Backs up the record, review and production tables to a WebDAV server as one pretty-printed JSON
 * file, and restores them from it. Upload snapshots all three tables into a Backup, writes the
 * JSON to a private local file, then sends that file to a fixed path under the stored address.
 * Download fetches the file into the same local path, parses it, and makes mergeData replace every
 * local row. Both methods share one client and block on network and database I/O, and both report
 * the outcome through the optional handler.
 */
package com.evvenia.leekrecord.common

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.Log
import com.google.gson.GsonBuilder
import com.evvenia.leekrecord.database.AppDatabase
import com.evvenia.leekrecord.pages.sync.Backup
import com.thegrizzlylabs.sardineandroid.impl.OkHttpSardine
import java.io.File
import java.io.FileOutputStream

object DataSync {

    /**
     * One client is shared by upload and download, and each call sets its credentials first, so
     * the credentials from the most recent call apply.
     */
    private val sardine = OkHttpSardine()

    fun upload(context: Context, handler: Handler?) {
        // Missing settings default to an empty string, and paths are built by appending straight
        // onto the address, so the address is expected to end with a slash.
        val sharedPreferences = context.getSharedPreferences("asyncSetting", Context.MODE_PRIVATE)
        val address = sharedPreferences.getString("address", "")
        val account = sharedPreferences.getString("account", "")
        val password = sharedPreferences.getString("password", "")

        sardine.setCredentials(account, password)

        // Reads every row of all three tables, so the backup is a full snapshot and not a change
        // set.
        val backup = Backup(
            AppDatabase.getDatabase(context).recordDao().loadAll(),
            AppDatabase.getDatabase(context).reviewDao().loadAll(),
            AppDatabase.getDatabase(context).productionDao().loadAll()
        )

        val gson = GsonBuilder().run {
            setPrettyPrinting()
            create()
        }
        val json = gson.toJson(backup)

        try {
            // The PUT below needs its parent collection to exist, so the folder is created on
            // first use.
            if (!sardine.exists(address + "leekRecord/")) {
                sardine.createDirectory(address + "leekRecord/")
            }

            // Deleting any earlier backup first makes the PUT replace it outright.
            if (sardine.exists(address + "leekRecord/backup.json")) {
                sardine.delete(address + "leekRecord/backup.json")
            }

            val outputStream: FileOutputStream = context.openFileOutput("backup.json", Context.MODE_PRIVATE)
            outputStream.write(json.toByteArray())
            outputStream.close()

            val file = File(context.filesDir.toString() + "/backup.json")

            sardine.put(address + "leekRecord/backup.json", file, "application/x-www-form-urlencoded")

            // The message code is 1 for success and 0 for failure; download uses the same codes.
            handler?.sendMessage(Message().apply { what = 1 })
        } catch (e: Exception) {
            // Any network, file or database exception lands here, so the handler gets 0 whichever
            // step failed.
            handler?.sendMessage(Message().apply { what = 0 })
            e.printStackTrace()
        }
    }

    fun download(context: Context, handler: Handler?) {
        val sharedPreferences = context.getSharedPreferences("asyncSetting", Context.MODE_PRIVATE)
        val address = sharedPreferences.getString("address", "")

        val account = sharedPreferences.getString("account", "")
        val password = sharedPreferences.getString("password", "")

        sardine.setCredentials(account, password)

        try {
            // A missing folder or backup file reports 0 and returns early, so local data is left
            // untouched.
            if (!sardine.exists(address + "leekRecord/")) {
                handler?.sendMessage(Message().apply { what = 0 })
                return
            }

            if (!sardine.exists(address + "leekRecord/backup.json")) {
                handler?.sendMessage(Message().apply { what = 0 })
                return
            }

            val stream = sardine.get(address + "leekRecord/backup.json")
            val path = context.filesDir.toString() + "/backup.json"
            val fileOutputStream = FileOutputStream(path)
            val buffer = ByteArray(1024)
            var len = 0
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream; use closes
            // both streams when a read fails too.
            stream.use { fileOutputStream.use {
                while (stream.read(buffer).also { len = it } != -1) {
                    fileOutputStream.write(buffer, 0, len)
                }
            } }

            val json = File(path).readText()

            val gson = GsonBuilder().run {
                setPrettyPrinting()
                create()
            }
            val backup: Backup = gson.fromJson(json, Backup::class.java)

            // Local tables change only after the download and parse have both succeeded.
            mergeData(context, backup)

            Log.e("云同步完成", "======================")
            handler?.sendMessage(Message().apply { what = 1 })
        } catch (e: Exception) {
            handler?.sendMessage(Message().apply { what = 0 })
            e.printStackTrace()
        }
    }

    /**
     * Replaces rather than merges: all three tables are cleared first, then each row is inserted,
     * so an empty list in the backup leaves that table empty.
     */
    private fun mergeData(context: Context, backup: Backup) {
        val recordDao = AppDatabase.getDatabase(context).recordDao()
        val reviewDao = AppDatabase.getDatabase(context).reviewDao()
        val productDao = AppDatabase.getDatabase(context).productionDao()

        recordDao.deleteAll()
        reviewDao.deleteAll()
        productDao.deleteAll()

        for (item in backup.records) {
            recordDao.insert(item)
        }
        for (item in backup.reviews) {
            reviewDao.insert(item)
        }
        for (item in backup.productions) {
            productDao.insert(item)
        }
    }
}
