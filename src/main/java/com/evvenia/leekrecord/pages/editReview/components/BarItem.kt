/*
 * Holds one bar's label, its percentage, and whether it grew.
 */
package com.evvenia.leekrecord.pages.editReview.components

data class BarItem(
    var label: String,
    var percent: Float,
    var isGrow: Boolean
    )
