/*
 * Device readiness for strong biometrics, as reported by currentStatus.
 */
package com.garsavik.kotlin.core.biometric

enum class BiometricStatus {
    Ready,
    NotEnrolled,
    Unavailable,
}
