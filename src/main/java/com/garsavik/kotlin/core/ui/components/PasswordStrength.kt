package com.garsavik.kotlin.core.ui.components

/**
 * Strength levels from [passwordStrength]; [segments] is how many of the meter's three segments
 * PasswordStrengthBar fills.
 */
enum class PasswordStrength(val segments: Int) {
    Weak(segments = 1),
    Fair(segments = 2),
    Strong(segments = 3),
}
