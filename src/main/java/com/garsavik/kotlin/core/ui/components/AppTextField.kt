/*
 * Wraps OutlinedTextField with fixed defaults: full width, 12dp rounded corners and single-line
 * input unless told otherwise. Optional strings become slot lambdas only when they are non-null,
 * so absent labels, placeholders and supporting text take no space.
 */
package com.garsavik.kotlin.core.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

/**
 * Full-width text field. [errorText] puts the field in its error state and shows below it; while
 * there is no error, [helper] shows there instead. [capitalizeCharacters] asks the keyboard for
 * capital letters.
 */
@Composable
fun AppTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    placeholder: String? = null,
    leading: (@Composable () -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    helper: String? = null,
    errorText: String? = null,
    enabled: Boolean = true,
    singleLine: Boolean = true,
    capitalizeCharacters: Boolean = false,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
) {
    // errorText wins over helper. With errorText "Required" and helper "Up to 20 letters", only
    // "Required" shows, in the error style; with a null errorText, the helper shows.
    val supporting = errorText ?: helper
    // isError follows errorText alone, so helper text never colors the field as an error.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth(),
        enabled = enabled,
        label = label?.let { { Text(it) } },
        placeholder = placeholder?.let { { Text(it) } },
        leadingIcon = leading,
        trailingIcon = trailingIcon,
        supportingText = supporting?.let { { Text(it) } },
        isError = errorText != null,
        visualTransformation = visualTransformation,
        keyboardOptions = if (capitalizeCharacters) {
            // copy keeps the caller's other keyboard options, such as imeAction, and replaces only
            // capitalization.
            keyboardOptions.copy(capitalization = KeyboardCapitalization.Characters)
        } else {
            // Without capitalizeCharacters, the caller's options pass through unchanged, including
            // any capitalization they set.
            keyboardOptions
        },
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        shape = RoundedCornerShape(12.dp),
    )
}
