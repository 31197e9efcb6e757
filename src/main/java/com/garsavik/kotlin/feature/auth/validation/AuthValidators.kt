package com.garsavik.kotlin.feature.auth.validation

private val EmailPattern = Regex("^[A-Za-z0-9+_.-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")

/** Validators return the first failing [AuthValidationError], or null when the value is valid. */
fun validateRequired(value: String): AuthValidationError? =
    if (value.isBlank()) AuthValidationError.Required else null

fun validateEmail(email: String): AuthValidationError? = when {
    email.isBlank() -> AuthValidationError.Required
    !EmailPattern.matches(email.trim()) -> AuthValidationError.InvalidEmail
    else -> null
}

/**
 * Password rules: at least 8 characters, and at least one letter plus one
 * number.
 */
fun validatePassword(password: String): AuthValidationError? {
    // Blank is checked before length, so "   " reports Required rather than PasswordTooShort.
    if (password.isBlank()) return AuthValidationError.Required
    // Length counts UTF-16 chars, not code points.
    if (password.length < 8) return AuthValidationError.PasswordTooShort
    val hasLetter = password.any { it.isLetter() }
    val hasNumber = password.any { it.isDigit() }
    return if (hasLetter && hasNumber) null else AuthValidationError.PasswordNeedsLetterAndNumber
}

/**
 * Password errors take priority; a mismatch is reported only once the password itself is valid.
 */
fun validatePasswordConfirmation(password: String, confirmation: String): AuthValidationError? =
    validatePassword(password) ?: if (confirmation != password) AuthValidationError.PasswordsDontMatch else null

/**
 * Passes only for exactly six characters that are all digits.
 */
fun validateOtp(otp: String): AuthValidationError? =
    if (otp.trim().length == 6 && otp.all { it.isDigit() }) null else AuthValidationError.EnterOtp
