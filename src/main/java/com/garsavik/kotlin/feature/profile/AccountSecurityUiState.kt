/*
 * Holds one immutable snapshot of an account security screen: email change with a code step,
 * password change, biometric setting, delete confirmation and result messages.
 */
package com.garsavik.kotlin.feature.profile

import com.garsavik.kotlin.core.biometric.BiometricStatus
import com.garsavik.kotlin.feature.auth.validation.AuthValidationError

/**
 * Every property has a default, so a no-argument instance is a blank form with no errors, a null
 * inProgress action and an Unavailable biometric status.
 */
data class AccountSecurityUiState(
    val email: String = "",
    val emailError: AuthValidationError? = null,
    val pendingEmailVerification: Boolean = false,
    val emailConfirmationPending: Boolean = false,
    val newEmailCode: String = "",
    val newEmailCodeError: AuthValidationError? = null,
    val currentPassword: String = "",
    val currentPasswordError: AuthValidationError? = null,
    val newPassword: String = "",
    val passwordError: AuthValidationError? = null,
    val isPasswordVisible: Boolean = false,
    val inProgress: SecurityAction? = null,
    val biometricEnabled: Boolean = false,
    val biometricStatus: BiometricStatus = BiometricStatus.Unavailable,
    val showDeleteConfirm: Boolean = false,
    val errorMessage: String? = null,
    val successMessage: String? = null,
    val accountDeleted: Boolean = false,
)
