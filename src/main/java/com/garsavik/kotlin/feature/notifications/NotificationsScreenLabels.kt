package com.garsavik.kotlin.feature.notifications

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.garsavik.kotlin.R

/**
 * The label lambda lives in an object so one instance is shared by every use of the button.
 */
internal object NotificationsScreenLabels {
    // Label content of the "clear inbox" button on the notifications screen.
    val clearInboxButtonContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.notifications_clear_inbox))
    }
}
