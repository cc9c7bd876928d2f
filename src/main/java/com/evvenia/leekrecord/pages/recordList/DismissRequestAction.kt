/*
 * Forwards each invocation straight to onDismissRequest, adding no state or checks.
 */
package com.evvenia.leekrecord.pages.recordList

import kotlin.Unit

/**
 * Wraps the dismiss callback as a Function0 for places expecting a plain () -> Unit.
 */
internal class DismissRequestAction(
    private val onDismissRequest: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        onDismissRequest()
    }
}
