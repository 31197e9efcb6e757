package com.garsavik.kotlin.feature.auth.validation

/** User-facing reasons a field value is invalid. */
enum class AuthValidationError {
    /**
     * Each validator returns at most one of these per call.
     */
    Required,
    InvalidEmail,
    PasswordTooShort,
    PasswordNeedsLetterAndNumber,
    PasswordsDontMatch,
    EnterOtp,
}
