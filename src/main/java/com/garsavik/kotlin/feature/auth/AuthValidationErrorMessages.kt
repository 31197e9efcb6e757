package com.garsavik.kotlin.feature.auth

import androidx.annotation.StringRes
import com.garsavik.kotlin.R
import com.garsavik.kotlin.feature.auth.validation.AuthValidationError

/** The string shown under a field for this validation error. */
@StringRes
fun AuthValidationError.messageResId(): Int = when (this) {
    AuthValidationError.Required -> R.string.auth_email_and_password_required
    AuthValidationError.InvalidEmail -> R.string.auth_invalid_email
    AuthValidationError.PasswordTooShort -> R.string.auth_password_too_short
    AuthValidationError.PasswordNeedsLetterAndNumber -> R.string.auth_password_needs_letter_and_number
    AuthValidationError.PasswordsDontMatch -> R.string.auth_passwords_dont_match
    AuthValidationError.EnterOtp -> R.string.auth_enter_otp
}
