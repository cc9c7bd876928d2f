/*
 * Shows a product item's menu by setting the shared flag to true.
 */
package com.evvenia.leekrecord.pages.home

import androidx.compose.runtime.MutableState

class ProductItemOpenMenu(
    private val showMenu: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showMenu.value = true
    }
}
