/*
 * Shows a modal dialog for entering or editing one name, with a title, a text field and a
 * Cancel/Confirm button row. The caller owns visibility through show, and this code never sets it
 * false: Cancel, the back key and a tap outside all call onDismissRequest, and Confirm hands the
 * typed text to onConfirm. The field edits a local copy seeded from name, so the caller sees no
 * text until Confirm is pressed.
 */
package com.evvenia.leekrecord.pages.home.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.SecureFlagPolicy

import com.evvenia.leekrecord.components.NoLineTextField

/**
 * The caller must flip show to false itself when either callback fires, or the dialog stays open.
 * A blank name puts the dialog in add mode and any other name puts it in edit mode.
 */
@ExperimentalComposeUiApi
@Composable
fun AddProductDialog(
    show: Boolean,
    name: String,
    onConfirm: (String) -> Unit,
    onDismissRequest: () -> Unit
) {
    // isBlank treats whitespace as empty. With name "  " the first title is chosen, yet the field
    // still starts with those two spaces.
    val title = if (name.isBlank()) {
        "添加持仓"
    } else {
        "编辑持仓"
    }
    // remember keeps this state across recompositions, so typed text stays; it starts again from
    // the incoming name each time the dialog opens or is given another name.
    val editName = remember(show, name) {
        mutableStateOf(name)
    }
    // When show is false nothing is emitted and the dialog leaves composition.
    if (show) {
        // Both dismiss paths go to onDismissRequest, the same lambda the Cancel button calls, so
        // the caller handles every way of closing without confirming in one place.
        Dialog(
            onDismissRequest = onDismissRequest,
            properties = DialogProperties(
                dismissOnBackPress = true,
                dismissOnClickOutside = true,
                securePolicy = SecureFlagPolicy.SecureOff,
                // A wrap-content dialog window and the single-line field's scroll keep re-measuring
                // each other without end, so the dialog takes the window's width less a margin.
                usePlatformDefaultWidth = false
            )
        ) {
            // Material Surface clips its content to its shape, so the white buttons at the bottom
            // follow the 8dp rounded corners.
            Surface(
                modifier = Modifier.padding(horizontal = 30.dp),
                shape = RoundedCornerShape(8.dp)
            ) {
                // Padding comes before background in this chain, so the white fill starts below
                // the 15dp top band, and the Surface's own colour shows in that band.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(top = 15.dp)
                        .background(Color(0xFFFFFFFF)),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The 20dp start padding matches the field Box below, so the title and the
                    // field's grey background line up on the left.
                    Text(
                        text = title,
                        modifier = Modifier.padding(start = 20.dp),
                        color = Color(0xFF384259),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Box(
                        Modifier.padding(start = 20.dp, top = 15.dp, end = 20.dp, bottom = 20.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Surface(
                            shape = RoundedCornerShape(4.dp),
                            color = Color(0xFFF5F5F5)
                        ) {
                            Box(
                                Modifier
                                    .fillMaxWidth()
                                    .height(46.dp)
                                    .padding(start = 10.dp),
                                contentAlignment = Alignment.CenterStart
                            ) {
                                // Each keystroke writes into editName, which recomposes the field
                                // with the new value. Nothing reaches the caller until Confirm
                                // reads editName.
                                NoLineTextField(
                                    placeholder = "请输入持仓名称",
                                    value = editName.value,
                                    onValueChange = {
                                        editName.value = it
                                    }
                                )
                            }
                        }
                    }
                    // This is a full-width 1dp grey rule between the field area and the button
                    // row.
                    Spacer(
                        modifier = Modifier
                            .height(1.dp)
                            .fillMaxWidth()
                            .background(Color(0xFFF5F5F5))
                    )
                    // The Row is not given fillMaxWidth, but its weighted children still share the
                    // Column's full width. For a width of W, the 1dp divider is taken first and
                    // each button gets (W − 1dp) / 2.
                    Row(
                        modifier = Modifier,
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Cancel calls onDismissRequest directly, so editName is not sent
                        // anywhere. Zero elevation and a white background make the button look
                        // flat, with only the text showing.
                        Button(
                            onClick = onDismissRequest,
                            modifier = Modifier
                                .weight(1f, true)
                                .height(50.dp),
                            elevation = ButtonDefaults.elevation(
                                defaultElevation = 0.dp
                            ),
                            colors = ButtonDefaults.buttonColors(
                                Color(0xFFFFFFFF)
                            )
                        ) {
                            Text(
                                text = "取消",
                                color = Color(0xFF6A6E8F),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Normal
                            )
                        }
                        // The vertical divider is 50dp tall to match the buttons, so it spans the
                        // full height of the row.
                        Spacer(
                            modifier = Modifier
                                .height(50.dp)
                                .width(1.dp)
                                .background(Color(0xFFF5F5F5))
                        )
                        // The current text is passed exactly as typed: it is not trimmed and may
                        // be blank. Whether Confirm also closes the dialog is left to the caller.
                        Button(
                            onClick = { onConfirm(editName.value) },
                            modifier = Modifier
                                .weight(1f, true)
                                .height(50.dp),
                            elevation = ButtonDefaults.elevation(
                                defaultElevation = 0.dp
                            ),
                            colors = ButtonDefaults.buttonColors(
                                Color(0xFFFFFFFF)
                            )
                        ) {
                            // Only the text colour sets the confirm button apart from Cancel,
                            // since both buttons share the same white background and zero
                            // elevation.
                            Text(
                                text = "确定",
                                color = Color(0xFF1671F5),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Normal
                            )
                        }
                    }
                }
            }
        }
    }
}
