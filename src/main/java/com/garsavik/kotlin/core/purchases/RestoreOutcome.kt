package com.garsavik.kotlin.core.purchases

import com.revenuecat.purchases.CustomerInfo
import com.garsavik.kotlin.core.result.AppError

/** Outcome of an explicit restore-purchases action. */
sealed interface RestoreOutcome {

    /** Restore completed with the refreshed customer info. */
    data class Success(val customerInfo: CustomerInfo) : RestoreOutcome

    data object AccountConflict : RestoreOutcome

    data object RequiresSignIn : RestoreOutcome

    /**
     * The remaining case, carrying the AppError that describes why the restore did not complete.
     */
    data class Failure(val error: AppError) : RestoreOutcome
}
