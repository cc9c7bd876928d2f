/*
 * One shared object serves as a product row's delete handler and has no effect.
 */
package com.evvenia.leekrecord.pages.home

import com.evvenia.leekrecord.database.entity.Production

/**
 * Menu-delete callback of a product row that does nothing when called.
 */
object ProductItemNoOpDelete: (Production) -> Unit{
    override fun invoke(production: Production) {

    }
}
