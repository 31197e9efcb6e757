/*
 * Serializable enum of eleven component keys; kotlinx.serialization encodes each one by its
 * constant name.
 */
package com.garsavik.kotlin.feature.component

import kotlinx.serialization.Serializable

@Serializable
enum class ComponentRoute {
    Buttons,
    ThemeToggle,
    TextFields,
    PasswordStrength,
    OtpInput,
    Cards,
    SectionHeaders,
    States,
    OfflineBanner,
    Toast,
    AsyncImage,
}
