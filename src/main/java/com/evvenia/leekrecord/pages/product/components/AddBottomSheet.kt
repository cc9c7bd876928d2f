/*
 * Shows a bottom-sheet form for adding a holding, with a name, a quantity and a product kind. Each
 * field reads a LiveData on ProductViewModel through observeAsState and writes every edit straight
 * back to that LiveData, so the view model always holds the current form input. The save button
 * hands the coroutine scope and sheet state to vm.saveProduction.
 */
package com.evvenia.leekrecord.pages.product.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvenia.leekrecord.database.entity.Product
import com.evvenia.leekrecord.pages.editRecord.RadioGroup
import com.evvenia.leekrecord.pages.product.ProductViewModel
import kotlinx.coroutines.CoroutineScope

@ExperimentalMaterialApi
@Composable
fun AddBottomSheet(scope: CoroutineScope, sheetState: ModalBottomSheetState, vm: ProductViewModel) {
	val name by vm.newProductionName.observeAsState()
	val sum by vm.newProductionSum.observeAsState()
	// Labels follow Product.values() declaration order; the RadioGroup callback at the selection
	// line turns the chosen index back into Product.values()[it], so both must use that same
	// order.
	val productList = Product.values().map { it.label }
	val selectedProduct by vm.newProductionProduct.observeAsState()

	Column(
		modifier = Modifier
			.fillMaxWidth()
			.padding(start = 20.dp, end = 20.dp, top = 20.dp, bottom = 30.dp),
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.Start
	) {
		Text(
			modifier = Modifier
				.fillMaxWidth()
				.padding(bottom = 10.dp),
			text = "新增持仓",
			fontSize = 16.sp,
			textAlign = TextAlign.Center,
		)
		// A controlled field: each keystroke sets the LiveData, which recomposes the field with
		// the new text.
		OutlinedTextField(
			value = name.toString(),
			onValueChange = { vm.newProductionName.value = it },
			modifier = Modifier.fillMaxWidth(),
			label = { Text(text = "名称") },
		)
		// The number keyboard only changes which keys are offered; the quantity stays a raw string
		// and is not parsed here.
		OutlinedTextField(
			value = sum.toString(),
			onValueChange = { vm.newProductionSum.value = it },
			modifier = Modifier.fillMaxWidth(),
			label = { Text(text = "数量") },
			keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
		)

		// Requires newProductionProduct to already hold a value before first composition, because
		// !! throws on null.
		RadioGroup(productList, selectedProduct!!.label) { vm.newProductionProduct.value = Product.values()[it] }

		val buttonShape = RoundedCornerShape(8.dp)

		// The Surface carries the 8dp rounded shape around the button.
		Surface(
			modifier = Modifier.padding(top = 20.dp),
			shape = buttonShape
		) {
			// Passing scope and sheetState lets saveProduction act on the sheet itself.
			Button(
				modifier = Modifier
					.fillMaxWidth()
					.height(55.dp),

				onClick = {
					vm.saveProduction(scope, sheetState)
				},
				colors = ButtonDefaults.buttonColors(
					backgroundColor = MaterialTheme.colors.primary,
					contentColor = Color(0xFFFFFFFF)
				),
				elevation = ButtonDefaults.elevation(
					defaultElevation = 0.dp,
				),

				) {
				Text("保存", fontSize = 16.sp)
			}
		}
	}
}
