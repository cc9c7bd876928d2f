/*
 * Top-level @JvmField lambdas for the product screen: productTopBar builds a TopAppBar whose title
 * slot is productTitle, so the bar reads 持仓, while addIcon and iconPlaceholder supply an add icon
 * and an empty slot. @JvmField exposes each as a plain static field, not through a getter.
 */
package com.evvenia.leekrecord.pages.product

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Stateless composables held as fields, so every recomposition reuses one lambda instance instead
 * of allocating a new one.
 */
@kotlin.jvm.JvmField
val productTitle: @Composable () -> Unit = {
    Text(text = "持仓")
}

@kotlin.jvm.JvmField
val productTopBar: @Composable () -> Unit = {
    TopAppBar(
        title = productTitle
    )
}

/**
 * No tint is passed, so the icon takes the ambient content colour of wherever it is placed.
 */
@kotlin.jvm.JvmField
val addIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Filled.Add, contentDescription = "")
}

/**
 * Draws nothing; it only reserves a centred, fixed 26 by 26 dp space.
 */
@kotlin.jvm.JvmField
val iconPlaceholder: @Composable () -> Unit = {
    Box(
        modifier = Modifier.width(26.dp).height(26.dp),
        contentAlignment = Alignment.Center
    ) {
    }
}
