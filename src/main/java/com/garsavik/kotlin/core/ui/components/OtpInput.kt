/*
 * Numeric one-time-code entry that keeps all text in a single text field and draws that text as a
 * row of fixed-size digit boxes through the field's decoration. Each edit is reduced to digits,
 * cut to digitCount and reported to the caller, who owns the value and must pass it back in for
 * the boxes to change. The box at index value.length shows the caret. A non-null error recolours
 * every box and adds a message below the row.
 */
package com.garsavik.kotlin.core.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.garsavik.kotlin.core.ui.theme.groupedInput
import com.garsavik.kotlin.core.ui.theme.separator

/**
 * Verification-code entry rendered as a row of digit boxes, backed by a single
 * [BasicTextField]. The boxes are visual only; tapping the row focuses the field.
 */
@Composable
fun OtpInput(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    digitCount: Int = 6,
    error: String? = null,
    onComplete: (() -> Unit)? = null,
) {
    // Remembered so the requester attached to the field is the same one the row's click handler
    // calls.
    val fieldFocus = remember { FocusRequester() }
    // Remembered and passed with a null indication so tapping the boxes shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        BasicTextField(
            value = value,
            onValueChange = { input ->
                val digits = input.filter(Char::isDigit).take(digitCount)
                if (digits != value) {
                    // Reached only when filtering changes the text. Typing "a" after "123" filters
                    // back to "123" and is dropped, so the field keeps showing the caller's value.
                    // Pasting "12-34 5678" filters to "12345678", which take(6) cuts to "123456".
                    onValueChange(digits)
                    // Runs in the same callback right after onValueChange, before the new value
                    // can come back in. It fires on every change that yields a full-length string,
                    // so deleting and retyping the last digit fires it again.
                    if (digits.length == digitCount) onComplete?.invoke()
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(fieldFocus),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            // Hide the field's own cursor; the boxes draw their own caret.
            cursorBrush = SolidColor(Color.Transparent),
            decorationBox = {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(interactionSource = interactionSource, indication = null) {
                            // A tap anywhere on the row focuses the hidden field and opens the
                            // numeric keyboard.
                            fieldFocus.requestFocus()
                        },
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    for (index in 0 until digitCount) {
                        // Only the first empty position matches. When value holds digitCount
                        // characters, no index matches, so no caret or primary border is drawn.
                        val isCaret = value.length == index
                        // An error outranks the caret, so in the error state every box, including
                        // the caret box, gets the error colour.
                        val border = when {
                            error != null -> MaterialTheme.colorScheme.error
                            isCaret -> MaterialTheme.colorScheme.primary
                            else -> MaterialTheme.colorScheme.separator
                        }
                        // Error makes every border 2dp. Otherwise only the caret box is thicker.
                        val borderWidth = if (isCaret || error != null) 2.dp else 1.dp
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .height(56.dp)
                                .background(MaterialTheme.colorScheme.groupedInput, RoundedCornerShape(10.dp))
                                .border(borderWidth, border, RoundedCornerShape(10.dp)),
                            contentAlignment = Alignment.Center,
                        ) {
                            // Null for every index at or past value.length, which leaves those
                            // boxes empty.
                            val char = value.getOrNull(index)
                            if (char != null) {
                                Text(
                                    char.toString(),
                                    style = MaterialTheme.typography.titleLarge,
                                    fontWeight = FontWeight.SemiBold,
                                )
                            } else if (isCaret) {
                                // This bar replaces the field's cursor, which is drawn
                                // transparent.
                                Box(
                                    modifier = Modifier
                                        .width(2.dp)
                                        .height(22.dp)
                                        .background(MaterialTheme.colorScheme.primary, RoundedCornerShape(1.dp)),
                                )
                            }
                        }
                    }
                }
            },
        )

        // Any non-null error, even an empty string, shows this line and recolours the boxes.
        if (error != null) {
            Text(
                text = error,
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.error,
            )
        }
    }
}
