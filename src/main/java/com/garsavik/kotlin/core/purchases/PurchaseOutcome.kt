package com.garsavik.kotlin.core.purchases

import com.revenuecat.purchases.CustomerInfo
import com.garsavik.kotlin.core.result.AppError

/**
 * Purchase results: Success carries updated CustomerInfo and Failure an AppError, while the
 * objects mark cancellation, sign-in need or account conflict.
 */
sealed interface PurchaseOutcome {
    data class Success(val customerInfo: CustomerInfo) : PurchaseOutcome
    data object UserCancelled : PurchaseOutcome
    data object RequiresSignIn : PurchaseOutcome
    data object AccountConflict : PurchaseOutcome
    data class Failure(val error: AppError) : PurchaseOutcome
}
