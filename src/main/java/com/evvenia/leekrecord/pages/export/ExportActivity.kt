package com.evvenia.leekrecord.pages.export

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material.Scaffold
import androidx.compose.material.rememberScaffoldState
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.core.view.WindowCompat
import com.google.accompanist.insets.ProvideWindowInsets
import com.evvenia.leekrecord.theme.LeekRecordTheme

class ExportActivity : ComponentActivity() {

	@ExperimentalComposeUiApi
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Content draws behind the system bars; ProvideWindowInsets supplies the inset values that
		// children need to pad themselves.
		WindowCompat.setDecorFitsSystemWindows(window, false)
		setContent {
			LeekRecordTheme {
				ProvideWindowInsets {
					val scaffoldState = rememberScaffoldState()
					Scaffold(scaffoldState = scaffoldState, topBar = {
						TopBar(title = "导出操作记录")
					}) {

					}
				}
			}
		}
	}
}
