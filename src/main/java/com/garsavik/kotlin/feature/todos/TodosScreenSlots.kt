package com.garsavik.kotlin.feature.todos

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.garsavik.kotlin.R

/**
 * Each val is built once, when the object is first used. None of these lambdas captures state, so
 * every call site shares the same instance. Strings are still looked up by stringResource on each
 * composition.
 */
internal object TodosScreenSlots {
    /**
     * The RowScope receiver fits row-scoped content slots. The filter and icon lambdas take no
     * receiver.
     */
    internal val signInLambda: @Composable RowScope.() -> Unit =
        { Text(text = stringResource(id = R.string.common_sign_in)) }

    /**
     * Has the same RowScope shape as signInLambda, so it can fill a button's content slot
     * directly.
     */
    internal val addActionLambda: @Composable RowScope.() -> Unit =
        { Text(text = stringResource(R.string.todos_add_action)) }

    /**
     * The three filter labels differ only in their string resource. A new filter needs its own val
     * of this same no-receiver type.
     */
    internal val filterAllLambda: @Composable () -> Unit =
        { Text(text = stringResource(R.string.todos_filter_all)) }

    internal val filterActiveLambda: @Composable () -> Unit =
        { Text(text = stringResource(R.string.todos_filter_active)) }

    internal val filterCompletedLambda: @Composable () -> Unit =
        { Text(text = stringResource(R.string.todos_filter_completed)) }

    internal val closeLambda: @Composable RowScope.() -> Unit =
        { Text(text = stringResource(R.string.common_close)) }

    internal val cancelLambda: @Composable RowScope.() -> Unit =
        { Text(text = stringResource(R.string.todos_cancel)) }

    internal val saveLambda: @Composable RowScope.() -> Unit =
        { Text(text = stringResource(R.string.todos_save)) }

    /**
     * No tint is given, so the icon takes the surrounding content color, unlike deleteIconLambda.
     * The content description comes from resources so accessibility services can announce it.
     */
    internal val editIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Edit,
            contentDescription = stringResource(R.string.todos_edit)
        )
    }

    /**
     * The error color is read from MaterialTheme on each composition, so it follows the current
     * theme.
     */
    internal val deleteIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Delete,
            contentDescription = stringResource(R.string.todos_delete),
            tint = MaterialTheme.colorScheme.error
        )
    }
}
