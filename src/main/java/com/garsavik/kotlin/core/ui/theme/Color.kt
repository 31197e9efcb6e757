/*
 * Holds fixed ARGB colors for a light palette, a dark palette and a set of light/dark pairs, plus
 * ColorScheme extension properties that read them. Each paired property chooses its light or dark
 * value from the luminance of the scheme's own background. It does not read the app's theme
 * setting, so the result follows whichever scheme it is called on. The label and tint properties
 * forward to onSurface and primary, while labelSecondary returns one color for both modes.
 */
package com.garsavik.kotlin.core.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance

val iosTint = Color(0xFF007AFF)

val LightBackground = Color(0xFFFFFFFF)
val LightForeground = Color(0xFF0A0A0A)
val LightPrimary = iosTint
val LightPrimaryForeground = Color(0xFFFFFFFF)
val LightSecondary = Color(0xFFF5F5F5)
val LightSecondaryForeground = Color(0xFF171717)
val LightMuted = Color(0xFFF5F5F5)
val LightMutedForeground = Color(0xFF737373)
val LightBorder = Color(0xFFE5E5E5)
val LightInput = Color(0xFFE5E5E5)
val LightRing = Color(0xFFA1A1A1)

val DarkBackground = Color(0xFF0A0A0A)
val DarkForeground = Color(0xFFFAFAFA)
/**
 * The dark primary reuses the light one, so the accent color is identical in both palettes.
 */
val DarkPrimary = LightPrimary
val DarkPrimaryForeground = Color(0xFFFFFFFF)
val DarkSecondary = Color(0xFF262626)
val DarkSecondaryForeground = Color(0xFFFAFAFA)
val DarkMuted = Color(0xFF262626)
val DarkMutedForeground = Color(0xFFA3A3A3)
val DarkBorder = Color(0xFF262626)
val DarkInput = Color(0xFF262626)
val DarkRing = Color(0xFF737373)

val iosDestructive = Color(0xFFFF3B30)
val iosIndigo = Color(0xFF5856D6)
val iosOrange = Color(0xFFF59E0B)
val iosGreen = Color(0xFF10B981)
/**
 * This has no light/dark pair because labelSecondary returns it for every scheme.
 */
val IosLabelSecondary = Color(0xFF8E8E93)
val IosLabelTertiaryLight = Color(0xFFC7C7CC)
val IosLabelTertiaryDark = Color(0xFF515156)
val IosFillPressedLight = Color(0xFFE5E5EA)
val IosFillPressedDark = Color(0xFF38383A)
val IosGroupedBackgroundLight = Color(0xFFF2F2F7)
val IosGroupedBackgroundDark = Color(0xFF000000)
val IosGroupedSurfaceLight = Color(0xFFFFFFFF)
val IosGroupedSurfaceDark = Color(0xFF1C1C1E)
val IosGroupedInputLight = Color(0xFFF2F2F7)
val IosGroupedInputDark = Color(0xFF2C2C2E)
val IosSeparatorLight = Color(0xFFC6C6C8)
val IosSeparatorDark = Color(0xFF38383A)
val IosSeparatorSoftLight = Color(0xFFD1D1D6)
val IosSeparatorSoftDark = Color(0xFF38383A)

val ColorScheme.label: Color get() = onSurface
val ColorScheme.labelSecondary: Color get() = IosLabelSecondary
/**
 * This property and each one below it with an if call isLight on the receiving scheme every time
 * they are read.
 */
val ColorScheme.labelTertiary: Color get() = if (isLight()) IosLabelTertiaryLight else IosLabelTertiaryDark
val ColorScheme.fillPressed: Color get() = if (isLight()) IosFillPressedLight else IosFillPressedDark
val ColorScheme.groupedBackground: Color get() = if (isLight()) IosGroupedBackgroundLight else IosGroupedBackgroundDark
val ColorScheme.groupedSurface: Color get() = if (isLight()) IosGroupedSurfaceLight else IosGroupedSurfaceDark
val ColorScheme.groupedInput: Color get() = if (isLight()) IosGroupedInputLight else IosGroupedInputDark
val ColorScheme.separator: Color get() = if (isLight()) IosSeparatorLight else IosSeparatorDark
val ColorScheme.separatorSoft: Color get() = if (isLight()) IosSeparatorSoftLight else IosSeparatorSoftDark
val ColorScheme.tint: Color get() = primary

/**
 * Luminance runs from 0 to 1, and a background exactly at 0.5 counts as dark. LightBackground
 * (white) gives 1.0, which is light. DarkBackground (0x0A per channel) gives about 0.003, which is
 * dark.
 */
private fun ColorScheme.isLight(): Boolean =
    background.luminance() > 0.5f
