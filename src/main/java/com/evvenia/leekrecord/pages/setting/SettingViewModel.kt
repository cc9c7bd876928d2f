/*
 * Builds the settings page's view model, which creates its SettingModel over the app database's
 * record DAO as soon as it is constructed.
 */
package com.evvenia.leekrecord.pages.setting

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.evvenia.leekrecord.database.AppDatabase

class SettingViewModel(private val context: Context) : ViewModel() {

    private var settingModel = SettingModel(AppDatabase.getDatabase(context).recordDao())

    class ViewModelFactory(private val context: Context) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Returns a SettingViewModel for whatever modelClass is asked for, which is why the
            // cast is unchecked.
            return SettingViewModel(context) as T
        }
    }
}
