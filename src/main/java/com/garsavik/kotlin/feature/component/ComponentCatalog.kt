/*
 * Holds a fixed, ordered list of demo component entries and answers two lookups over it: every
 * entry in one group, and the single entry for a route. The list is built once, when the object is
 * first accessed. Both lookups scan it linearly, so within a group callers get entries back in the
 * order written in all. The entries are written in group blocks, but the lookups filter by group
 * rather than relying on that grouping.
 */
package com.garsavik.kotlin.feature.component

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.HourglassEmpty
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Password
import androidx.compose.material.icons.filled.Pin
import androidx.compose.material.icons.filled.TextFields
import androidx.compose.material.icons.filled.Title
import androidx.compose.material.icons.filled.TouchApp

/**
 * The list of demo components, each tagged with its [ComponentGroup] and
 * looked up by [ComponentRoute].
 */
object ComponentCatalog {
    /**
     * Eleven entries in group blocks: Controls has two, Inputs three, Containers two, Feedback
     * three and Media one. Each route appears once, so entry(route) finds exactly one match. If a
     * second entry used an existing route, entry would never return the later one.
     */
    val all: List<ComponentEntry> = listOf(
        // Controls
        ComponentEntry(
            route = ComponentRoute.Buttons,
            title = "Buttons",
            summary = "Primary, secondary, destructive, and text variants — plus loading and disabled states.",
            icon = Icons.Filled.TouchApp,
            group = ComponentGroup.Controls,
        ),
        ComponentEntry(
            route = ComponentRoute.ThemeToggle,
            title = "Theme toggle",
            summary = "Segmented control that switches the app between system, light, and dark.",
            icon = Icons.Filled.DarkMode,
            group = ComponentGroup.Controls,
        ),
        // Inputs
        ComponentEntry(
            route = ComponentRoute.TextFields,
            title = "Text fields",
            summary = "Labeled inputs with leading icons, secure entry, and inline error states.",
            icon = Icons.Filled.TextFields,
            group = ComponentGroup.Inputs,
        ),
        ComponentEntry(
            route = ComponentRoute.PasswordStrength,
            title = "Password strength",
            summary = "Three-segment meter that reacts as the password gets stronger.",
            icon = Icons.Filled.Password,
            group = ComponentGroup.Inputs,
        ),
        ComponentEntry(
            route = ComponentRoute.OtpInput,
            title = "OTP input",
            summary = "Six-box one-time-code entry that auto-submits when full.",
            icon = Icons.Filled.Pin,
            group = ComponentGroup.Inputs,
        ),
        // Containers
        ComponentEntry(
            route = ComponentRoute.Cards,
            title = "Cards",
            summary = "Grouped-surface container for rows, widgets, and form sections.",
            icon = Icons.Filled.CreditCard,
            group = ComponentGroup.Containers,
        ),
        ComponentEntry(
            route = ComponentRoute.SectionHeaders,
            title = "Section header",
            summary = "Uppercase eyebrow above grouped sections, Settings-style.",
            icon = Icons.Filled.Title,
            group = ComponentGroup.Containers,
        ),
        // Feedback
        ComponentEntry(
            route = ComponentRoute.States,
            title = "UI states",
            summary = "Loading, empty, error, and data placeholders for screen-level state.",
            icon = Icons.Filled.HourglassEmpty,
            group = ComponentGroup.Feedback,
        ),
        ComponentEntry(
            route = ComponentRoute.OfflineBanner,
            title = "Offline banner",
            summary = "Slim banner that drops in when the device loses connectivity.",
            icon = Icons.Filled.CloudOff,
            group = ComponentGroup.Feedback,
        ),
        ComponentEntry(
            route = ComponentRoute.Toast,
            title = "Toasts",
            summary = "Transient success, error, and info messages with haptics.",
            icon = Icons.Filled.Notifications,
            group = ComponentGroup.Feedback,
        ),
        // Media
        ComponentEntry(
            route = ComponentRoute.AsyncImage,
            title = "Remote image",
            summary = "Cached async image with a placeholder fallback for nil or failed loads.",
            icon = Icons.Filled.Image,
            group = ComponentGroup.Media,
        ),
    )

    /**
     * Returns a new list, in catalog order, holding only that group's entries; for example, Inputs
     * yields TextFields, PasswordStrength, then OtpInput. A group with no entries gives an empty
     * list rather than an error.
     */
    fun entries(group: ComponentGroup): List<ComponentEntry> = all.filter { it.group == group }

    /**
     * Returns the first entry whose route matches. first throws NoSuchElementException when no
     * entry carries the route, so any route passed here needs an entry in all.
     */
    fun entry(route: ComponentRoute): ComponentEntry = all.first { it.route == route }
}
