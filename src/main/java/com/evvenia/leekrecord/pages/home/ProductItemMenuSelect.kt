/*
 * Handles a product menu choice: it closes the menu first, then calls the edit or delete callback
 * with this item if the label matches. Any other label only closes the menu.
 */
package com.evvenia.leekrecord.pages.home

import androidx.compose.runtime.MutableState
import com.evvenia.leekrecord.database.entity.Production

class ProductItemMenuSelect(
    private val showMenu: MutableState<Boolean>,
    private val onMenuEdit: (Production) -> Unit,
    private val item: Production,
    private val onMenuDelete: (Production) -> Unit,
) : (String)-> Unit {
    override fun invoke(menuItem: String) {
        showMenu.value = false
        if (menuItem == "编辑") {
            onMenuEdit(item)
        } else if (menuItem == "删除") {
            onMenuDelete(item)
        }
    }
}
