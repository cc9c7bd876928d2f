package com.evvenia.leekrecord.pages.productDetail

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material.ExperimentalMaterialApi
import androidx.lifecycle.ViewModelProvider
import com.evvenia.leekrecord.theme.LeekRecordTheme

class ProductDetailActivity : ComponentActivity() {
    @ExperimentalMaterialApi
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "productionId" extra falls back to 0.
        val productionId = intent.getLongExtra("productionId", 0)
        val viewModel = ViewModelProvider(this, ProductDetailViewModel.ViewModeFactory(this))
            .get(ProductDetailViewModel::class.java)
        // The id is set before setProduction runs. Both run again on each onCreate, even when the
        // view model is reused.
        viewModel.productionId.value = productionId
        viewModel.setProduction(productionId)
        setContent {
            LeekRecordTheme {
                AppScaffold(viewModel)
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }
}
