/*
 * Holds one bar entry: label text, drawable icon id and a route string.
 */
package com.evvenia.leekrecord.pages.index.components

import androidx.annotation.DrawableRes

data class BottomItem(
    val label: String,
    @DrawableRes val icon: Int,
    val route: String,
)
