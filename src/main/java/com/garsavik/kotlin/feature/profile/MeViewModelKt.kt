/*
 * License ownership delegates to isEntitled; the display name prefers the trimmed user name, else
 * the email's local part.
 */
@file:JvmName("MeViewModelKt")

package com.garsavik.kotlin.feature.profile

import com.garsavik.kotlin.core.purchases.EntitlementState
import com.garsavik.kotlin.core.purchases.isEntitled
import com.garsavik.kotlin.domain.model.AppUser

fun isProfileLicenseOwned(entitlementState: EntitlementState): Boolean = entitlementState.isEntitled()

internal fun AppUser.fallbackName(): String? {
    name?.trim()?.takeIf { it.isNotBlank() }?.let { return it }
    // An email without '@' is used whole; one starting with '@' yields null.
    return email?.substringBefore('@')?.takeIf { it.isNotBlank() }
}
