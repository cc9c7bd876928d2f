package com.evvenia.leekrecord.pages.home

import com.evvenia.leekrecord.database.entity.Production

/**
 * A second product callback that does nothing when called.
 */
object ProductItemNoOp2: (Production) -> Unit{
    override fun invoke(production: Production) {

    }
}
