package com.evvenia.leekrecord.pages.home

import com.evvenia.leekrecord.database.entity.Production

/**
 * Product callback that ignores its argument and does nothing.
 */
object ProductItemNoOp1:  (Production)-> Unit {
    override fun invoke(production: Production) {

    }
}
