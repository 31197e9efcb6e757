/*
 * Lists the four statuses a catalog entry can carry, each with a label resource and a colour
 * picked by tint.
 */
package com.garsavik.kotlin.core.showcase

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color

import com.garsavik.kotlin.R
import com.garsavik.kotlin.core.ui.theme.iosGreen
import com.garsavik.kotlin.core.ui.theme.iosOrange
import com.garsavik.kotlin.core.ui.theme.labelSecondary
import com.garsavik.kotlin.core.ui.theme.tint

enum class CapabilityStatus(val labelResId: Int) {
    LiveDemo(R.string.capability_status_live_demo),
    Configured(R.string.capability_status_configured),
    DeviceOnly(R.string.capability_status_device_only),
    RequiresKeys(R.string.capability_status_requires_keys),
    ;

    /**
     * LiveDemo and DeviceOnly return fixed colours whatever scheme is passed. Configured and
     * RequiresKeys read their colours from the given scheme, so they follow it.
     */
    fun tint(colorScheme: ColorScheme): Color = when (this) {
        LiveDemo -> iosGreen
        Configured -> colorScheme.tint
        DeviceOnly -> iosOrange
        RequiresKeys -> colorScheme.labelSecondary
    }
}
