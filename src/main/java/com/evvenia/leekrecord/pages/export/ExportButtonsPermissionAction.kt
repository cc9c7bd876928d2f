/*
 * Wraps a permission launcher as a no-argument function that requests write and read external
 * storage in one call; the result goes to whatever callback the launcher was registered with.
 */
package com.evvenia.leekrecord.pages.export

import android.Manifest
import androidx.activity.compose.ManagedActivityResultLauncher

internal class ExportButtonsPermissionAction(private val launcher: ManagedActivityResultLauncher<Array<String>, Map<@JvmSuppressWildcards String, @JvmSuppressWildcards Boolean>>) :
	() -> Unit {
	override fun invoke() {
		val permissions = arrayOf(
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE
		)
		launcher.launch(permissions)
	}

}
