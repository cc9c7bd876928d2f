/*
 * One shared object serves as a product row's edit handler, taking a Production and changing
 * nothing.
 */
package com.evvenia.leekrecord.pages.home

import com.evvenia.leekrecord.database.entity.Production

/**
 * Menu-edit callback of a product row that ignores its argument and does nothing.
 */
object ProductItemNoOpEdit:  (Production)-> Unit {
    override fun invoke(production: Production) {

    }
}
