/*
 * Keeps the sync settings (address, account, password) as LiveData, loaded from the "asyncSetting"
 * shared preferences when the ViewModel is built. Saving and clearing write those preferences
 * back, update isSettingComplete and hide the caller's bottom sheet. Backup and recovery run only
 * while isSettingComplete is true. They call DataSync on the Default dispatcher and hand it a
 * main-looper Handler that turns the result into a toast or a restart dialog. The nested factory
 * builds the ViewModel with the given context.
 */
package com.evvenia.leekrecord.pages.sync

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.evvenia.leekrecord.common.DataSync
import com.evvenia.leekrecord.pages.index.IndexActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SyncViewModel(private val context: Context) : ViewModel() {
    /**
     * Gates backup and recovery. It starts false, becomes true when all three settings load
     * non-blank or after a save passes validation, and becomes false again after a clear.
     */
    var isSettingComplete = MutableLiveData(false)
    /**
     * Only held in memory; nothing in this class persists or reads it beyond handleAutoSetting.
     */
    var isAutoSync = MutableLiveData(false)
    var address = MutableLiveData("")
    var account = MutableLiveData("")
    var password = MutableLiveData("")

    init {
        getSetting()
    }

    private fun getSetting() {
        val preferences = context.getSharedPreferences("asyncSetting", Context.MODE_PRIVATE)
        address.value = preferences.getString("address", "")
        account.value = preferences.getString("account", "")
        password.value = preferences.getString("password", "")
        // getString falls back to "" for missing keys, so a fresh install leaves the flag false;
        // for example a stored address and account with an empty password also leave it false.
        if (address.value?.isNotBlank() == true && account.value?.isNotBlank() == true && password.value?.isNotBlank() == true) {
            isSettingComplete.value = true
        }
    }

    @ExperimentalMaterialApi
    fun saveSetting(sheetState: ModalBottomSheetState, scope: CoroutineScope) {
        // The checks run in order, so only the first empty field is reported, and only an exact
        // empty string is rejected.
        if (address.value == "") {
            Toast.makeText(context, "请输入地址", Toast.LENGTH_SHORT).show()
            return
        }
        if (account.value == "") {
            Toast.makeText(context, "请输入账号", Toast.LENGTH_SHORT).show()
            return
        }
        if (password.value == "") {
            Toast.makeText(context, "请输入应用密码", Toast.LENGTH_SHORT).show()
            return
        }
        val preferences = context.getSharedPreferences("asyncSetting", Context.MODE_PRIVATE)
        val editor = preferences.edit()
        editor.putString("address", address.value)
        editor.putString("account", account.value)
        editor.putString("password", password.value)
        // apply() writes in the background, while the LiveData values already hold the new
        // settings, so the flag can be set at once.
        editor.apply()
        Toast.makeText(context, "保存配置成功", Toast.LENGTH_SHORT).show()
        isSettingComplete.value = true
        // hide() is a suspend function, so it has to run inside the caller's coroutine scope.
        scope.launch {
            sheetState.hide()
        }
    }

    @ExperimentalMaterialApi
    fun clearSetting(sheetState: ModalBottomSheetState, scope: CoroutineScope) {
        val preferences = context.getSharedPreferences("asyncSetting", Context.MODE_PRIVATE)
        val editor = preferences.edit()
        editor.remove("address")
        editor.remove("account")
        editor.remove("password")
        editor.apply()
        Toast.makeText(context, "配置已清除", Toast.LENGTH_SHORT).show()
        // Only the stored keys and the flag are reset; the address, account and password LiveData
        // keep their current text.
        isSettingComplete.value = false
        scope.launch {
            sheetState.hide()
        }
    }

    fun handleAutoSetting(value: Boolean) {
        isAutoSync.value = value
    }

    fun handleBackup() {
        if (isSettingComplete.value != true) {
            Toast.makeText(context, "请完成WebDAV配置", Toast.LENGTH_SHORT).show()
            return
        }
        // The handler runs on the main looper, so the toasts appear on the UI thread even though
        // the upload runs elsewhere. A message with what == 1 counts as success; any other value
        // counts as failure.
        val handler = Handler(Looper.getMainLooper()) { msg ->
            if (msg.what == 1) {
                Toast.makeText(context, "备份成功", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(context, "备份失败，请核实填写信息", Toast.LENGTH_SHORT).show()
            }
            true
        }
        // withContext moves DataSync off the main thread, and viewModelScope cancels the job when
        // the ViewModel is cleared.
        viewModelScope.launch {
            withContext(Dispatchers.Default) {
                DataSync.upload(context, handler)
            }
        }
    }

    fun handleRecovery() {
        if (isSettingComplete.value != true) {
            Toast.makeText(context, "请完成WebDAV配置", Toast.LENGTH_SHORT).show()
            return
        }
        val handler = Handler(Looper.getMainLooper()) { msg ->
            if (msg.what == 1) {
                val builder = AlertDialog.Builder(context)
                builder.setTitle("温馨提示")
                builder.setMessage("数据恢复成功，重启应用后生效，请点击确定！")
                builder.setPositiveButton(
                    "确定"
                ) { _: DialogInterface?, _: Int ->
                    val i = Intent(context, IndexActivity::class.java)
                    // CLEAR_TASK together with NEW_TASK discards the current task and starts
                    // IndexActivity fresh, so the restored data is read from a clean start.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    ContextCompat.startActivity(context, i, null)
                }
                builder.create().show()
            } else {
                Toast.makeText(context, "恢复失败，请核实填写信息", Toast.LENGTH_SHORT).show()
            }
            true
        }
        viewModelScope.launch {
            withContext(Dispatchers.Default) {
                DataSync.download(context, handler)
            }
        }
    }

    class ViewModelFactory(private val context: Context) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Ignores modelClass and always returns a SyncViewModel; the cast is unchecked.
            return SyncViewModel(context) as T
        }
    }
}
