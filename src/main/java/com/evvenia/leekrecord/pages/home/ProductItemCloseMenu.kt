/*
 * Hides a product item's menu by setting the shared flag to false.
 */
package com.evvenia.leekrecord.pages.home

import androidx.compose.runtime.MutableState

class ProductItemCloseMenu(private val showMenu: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showMenu.value = false
    }
}
