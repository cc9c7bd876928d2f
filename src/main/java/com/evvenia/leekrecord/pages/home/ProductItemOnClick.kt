/*
 * Forwards a product item click unchanged to the supplied callback.
 */
package com.evvenia.leekrecord.pages.home

class ProductItemOnClick(
    private val onClick: () -> Unit
) : ()-> Unit {
    override fun invoke() {
        onClick()
    }
}
