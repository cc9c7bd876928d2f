/*
 * Shows a bottom-sheet form that edits the pending quantity held in the view model's
 * newProductionSum LiveData and saves it. The text field both reads and writes that LiveData, so
 * each keystroke flows into the view model and comes back through observeAsState to redraw the
 * field. The save button passes the caller's coroutine scope and sheet state to
 * vm.updateProduction, which acts on the edited value.
 */
package com.evvenia.leekrecord.pages.productDetail.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Surface
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evvenia.leekrecord.pages.productDetail.ProductDetailViewModel

import kotlinx.coroutines.CoroutineScope

@ExperimentalMaterialApi
@Composable
fun AddBottomSheet(scope: CoroutineScope, sheetState: ModalBottomSheetState, vm: ProductDetailViewModel) {
    // observeAsState subscribes for as long as this composable is shown, and the State it returns
    // is read below, so any change to the LiveData recomposes the form.
    vm.newProductionSum.observeAsState().also { state ->

        Column(modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 30.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "修改持仓",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom=10.dp),
                fontSize = 16.sp,
                textAlign = TextAlign.Center
            )
            // The field shows the observed value as text. Typed text is written straight back to
            // the same LiveData, so the view model always holds what the user sees.
            OutlinedTextField(
                value = state.value.toString(),
                onValueChange = { vm.newProductionSum.value = it },
                modifier = Modifier
                    .fillMaxWidth(),
                label = { Text("数量") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            )
            // Surface clips its content to its shape, which gives the full-width button its 8dp
            // rounded corners.
            Surface(
                modifier= Modifier.padding(top = 20.dp),
                shape = RoundedCornerShape(8.dp),
            ) {
                // Hands over the scope and sheet state so the view model can work with the sheet
                // from outside this composable.
                Button(
                    onClick = { vm.updateProduction(scope, sheetState) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(55.dp),
                    elevation = ButtonDefaults.elevation(0.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = MaterialTheme.colors.primary,
                        contentColor = Color(0xffffffff)
                    )
                ) {
                    Text("保存", fontSize = 16.sp)
                }
            }
        }
    }
}
