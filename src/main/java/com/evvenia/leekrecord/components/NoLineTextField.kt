/*
 * Draws a borderless text input on top of BasicTextField, with a faded grey placeholder shown
 * while the text is empty. The caller owns the text through value and onValueChange. The Done key
 * hides the soft keyboard, runs the caller's onDone, then clears focus.
 */
package com.evvenia.leekrecord.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

@ExperimentalComposeUiApi
@Composable
fun NoLineTextField(
    placeholder: String,
    value: String,
    textAlign: TextAlign = TextAlign.Left,
    readOnly: Boolean = false,
    color: Color = Color(0xFF384259),
    keyboardOptions: KeyboardOptions = KeyboardOptions(
        keyboardType = KeyboardType.Text,
        imeAction = ImeAction.Done
    ),
    singleLine: Boolean = true,
    fontSize: TextUnit = 16.sp,
    lineHeight: TextUnit = 24.sp,
    onValueChange: (String) -> Unit = {},
    onDone: () -> Unit = {}
) {
    // padding() with no arguments adds zero inset, so the field spans the full width with no
    // spacing.
    val myModifier = Modifier
        .fillMaxWidth()
        .padding()

    // The controller can be null, so the safe call below skips hiding when no soft keyboard
    // controller is available.
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current

    val taTextStyle = TextStyle(
        color = color,
        fontSize = fontSize,
        textAlign = textAlign,
        lineHeight = lineHeight
    )

    // Only the Done action is handled; other IME actions set through keyboardOptions do nothing
    // here. onDone runs before focus is cleared, so it still sees the field focused.
    val taKeyboardActions = KeyboardActions(onDone = {
        keyboardController?.hide()
        onDone()
        focusManager.clearFocus()
    })

    // The cursor takes the theme's primary colour instead of the text colour.
    BasicTextField(value = value,
        onValueChange = onValueChange,
        modifier = myModifier ,
        readOnly = readOnly,
        textStyle = taTextStyle,
        keyboardOptions = keyboardOptions,
        keyboardActions = taKeyboardActions,
        singleLine = singleLine ,
        cursorBrush = SolidColor(MaterialTheme.colors.primary),
        decorationBox = { innerTextField ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The test is isEmpty, not isBlank, so a value of " " hides the placeholder. The
                // placeholder uses a fixed grey at 60% alpha and ignores color, but it matches
                // fontSize and textAlign.
                if (value.isEmpty()) {
                    Text(text = placeholder,
                        modifier = Modifier
                            .weight(1f)
                            .alpha(0.6f),
                        color = Color(0xFF999999),
                        fontSize = fontSize,
                        textAlign = textAlign
                    )
                }
            }
            innerTextField()
        },

        )
}
