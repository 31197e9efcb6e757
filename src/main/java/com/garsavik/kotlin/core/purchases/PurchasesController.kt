package com.garsavik.kotlin.core.purchases

import android.app.Activity
import android.app.Application
import android.content.Context
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.LogLevel
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import com.revenuecat.purchases.PurchasesErrorCode
import com.revenuecat.purchases.PurchasesException
import com.revenuecat.purchases.awaitCustomerInfo
import com.revenuecat.purchases.awaitLogIn
import com.revenuecat.purchases.awaitOfferings
import com.revenuecat.purchases.awaitPurchase
import com.revenuecat.purchases.awaitRestore
import com.revenuecat.purchases.interfaces.UpdatedCustomerInfoListener
import com.garsavik.kotlin.core.auth.SessionController
import com.garsavik.kotlin.core.result.AppError
import com.garsavik.kotlin.core.result.AppResult
import com.garsavik.kotlin.core.result.appSuspendRunCatching
import com.garsavik.kotlin.domain.model.UserID
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Orchestrates the Google Play Billing lifecycle in lockstep with auth state. RevenueCat is
 * configured in anonymous mode, and a signed-in user is linked through an awaited logIn. The bridge
 * observes [SessionController] and keeps the SDK's identity in sync with the current user,
 * deduplicating on [UserID] so no-op updates don't re-log in. All state is exposed as [StateFlow]s;
 * calls that use `.sharedInstance` run only when [isConfigured] is true (a non-empty key),
 * otherwise they short-circuit to a not-configured result.
 */
@Singleton
class PurchasesController @Inject constructor(
    @ApplicationContext context: Context,
    private val applicationScope: CoroutineScope,
    sessionController: SessionController,
    private val entitlementController: EntitlementController,
) {
    /**
     * Throws ClassCastException if the application context is not an Application.
     */
    private val application: Application = context.applicationContext as Application

    /**
     * Trimmed so that a whitespace-only key counts as not configured.
     */
    private val apiKey: String = "".trim()
    val isConfigured: Boolean = apiKey.isNotEmpty()

    private val _isReady = MutableStateFlow(false)
    val isReady: StateFlow<Boolean> = _isReady.asStateFlow()

    private val _customerInfo = MutableStateFlow<CustomerInfo?>(null)
    val customerInfo: StateFlow<CustomerInfo?> = _customerInfo.asStateFlow()

    private val _currentOffering = MutableStateFlow<Offering?>(null)
    val currentOffering: StateFlow<Offering?> = _currentOffering.asStateFlow()

    /** The user the auth layer currently points at. */
    private val _currentUserId = MutableStateFlow<UserID?>(null)

    /** The user the RevenueCat SDK is currently linked to once a logIn has succeeded. */
    private val _syncedUserId = MutableStateFlow<UserID?>(null)

    /** True when the last logIn attempt for the current user failed. */
    private val _identitySyncFailed = MutableStateFlow(false)

    /**
     * True once RevenueCat's identity matches the current auth user and entitlements are safe to
     * trust.
     */
    val isIdentityReady: StateFlow<Boolean> =
        combine(_currentUserId, _syncedUserId) { current, synced ->
            current != null && current == synced
        }.stateIn(applicationScope, SharingStarted.Eagerly, false)

    init {
        if (isConfigured) {
            Purchases.logLevel = LogLevel.WARN
            // configure must run before any sharedInstance access, including the listener
            // assignment just below.
            Purchases.configure(
                PurchasesConfiguration.Builder(application, apiKey)
                    // No appUserID is set here; identity is linked later through an awaited logIn.
                    .build(),
            )

            Purchases.sharedInstance.updatedCustomerInfoListener =
                UpdatedCustomerInfoListener { info ->
                    // Drop listener deliveries that fire mid-identity-sync: CustomerInfo changes
                    // during a logIn / logOut.
                    if (!isIdentityReady.value) return@UpdatedCustomerInfoListener
                    _customerInfo.value = info
                    // The listener is not a suspend context, so the entitlement refresh is
                    // launched on the application scope.
                    applicationScope.launch { entitlementController.refresh() }
                }

            applicationScope.launch {
                loadOfferings()
                // Anonymous state has identity ready immediately. Once signed in, syncIdentity
                // flips isReady false at its start and true once the logIn settles, so it is
                // left to gate readiness rather than publishing early from here.
                if (_currentUserId.value == null) {
                    _isReady.value = true
                }
            }

            // Watch the session boundary. Dedup on UserID so re-emissions of the same user don't
            // re-run logIn.
            applicationScope.launch {
                sessionController.currentUser
                    .map { it?.id }
                    .distinctUntilChanged()
                    .collect { userId ->
                        _currentUserId.value = userId
                        // The collect block runs one emission at a time, so the next user change
                        // is only handled after this syncIdentity or signOut returns.
                        if (userId == null) signOut() else syncIdentity(userId.rawValue)
                    }
            }
        } else {
            // No key to configure with: surface ready and stay silent.
            _isReady.value = true
        }
    }

    /**
     * Links RevenueCat to [userId], then loads offerings and opens the readiness gate. A failed
     * login marks the sync as failed; a stale one is dropped. Dedup is enforced upstream by [init]'s
     * distinctUntilChanged.
     */
    private suspend fun syncIdentity(userId: String) {
        // Re-arm the readiness gate: back to false until identity settles (or fails).
        _isReady.value = false
        // Clear the failure flag up front so identityGate reports RequiresSignIn rather than the
        // previous attempt's failure while this logIn is pending.
        _identitySyncFailed.value = false
        // Clear the previous account's CustomerInfo before the sync. isIdentityReady gates
        // consumers on id-match only, so without this a fresh login could reflect the prior user's
        // entitlements momentarily.
        _customerInfo.value = null

        val logInResult = appSuspendRunCatching {
            Purchases.sharedInstance.awaitLogIn(userId).customerInfo
        }

        // Only commit a result if this sync is still about the current user (handles rapid
        // login -> logout -> login, and a logout racing the logIn).
        if (_currentUserId.value != UserID(userId)) return

        when (logInResult) {
            is AppResult.Success -> {
                // Identity now matches; CustomerInfo is for this user.
                _syncedUserId.value = UserID(userId)
                _customerInfo.value = logInResult.data
                // Offerings are reloaded after logIn so the current offering matches the linked
                // user. A failed reload keeps the previous offering because loadOfferings ignores
                // failures.
                loadOfferings()
                // Open the readiness gate.
                _isReady.value = true
                // Launched rather than awaited, so the readiness gate above is not held open by
                // the entitlement refresh.
                applicationScope.launch { entitlementController.refresh() }
            }
            is AppResult.Failure -> {
                // Identity stays unlinked; readiness opens so callers can surface the sync failure.
                _syncedUserId.value = null
                _identitySyncFailed.value = true
                // Readiness opens even on failure so waiters are not blocked forever. identityGate
                // then turns the failed flag into the sync-failed message.
                _isReady.value = true
            }
        }
    }

    /** Clears the linked identity and customer data on signout, then reloads offerings. */
    private suspend fun signOut() {
        // With the synced id cleared, isIdentityReady is false, so purchase and restore return
        // RequiresSignIn until the next successful logIn.
        _syncedUserId.value = null
        _customerInfo.value = null
        _identitySyncFailed.value = false
        loadOfferings()
        // Readiness opens whether or not the offerings reload succeeded.
        _isReady.value = true
    }

    private suspend fun loadOfferings() {
        val offeringsResult = appSuspendRunCatching { Purchases.sharedInstance.awaitOfferings() }
        // Failures are ignored and currentOffering keeps its last value. A successful load with no
        // current offering sets it to null.
        if (offeringsResult is AppResult.Success) {
            _currentOffering.value = offeringsResult.data.current
        }
    }

    /** Re-fetches offerings into [currentOffering]; a failure when purchases are unconfigured. */
    suspend fun refreshOfferings(): AppResult<Offering?> {
        // Checked before touching sharedInstance, which is only configured when isConfigured is
        // true.
        if (!isConfigured) return notConfiguredFailure()
        return try {
            val offerings = Purchases.sharedInstance.awaitOfferings()
            _currentOffering.value = offerings.current
            AppResult.Success(offerings.current)
        } catch (error: PurchasesException) {
            // Only PurchasesException becomes a Failure; any other exception reaches the caller. A
            // null message falls back to the generic text.
            AppResult.Failure(AppError(message = error.message ?: GENERIC_PURCHASE_ERROR, cause = error))
        }
    }

    /** Re-fetches [customerInfo] from RevenueCat; a failure when purchases are unconfigured. */
    suspend fun refreshCustomerInfo(): AppResult<CustomerInfo?> {
        if (!isConfigured) return notConfiguredFailure()
        // Identity not yet matched to the signed-in user: CustomerInfo may belong to the anonymous
        // or a prior ID, so don't fetch.
        if (!isIdentityReady.value) return AppResult.Success(null)
        return try {
            val info = Purchases.sharedInstance.awaitCustomerInfo()
            _customerInfo.value = info
            applicationScope.launch { entitlementController.refresh() }
            AppResult.Success(info)
        } catch (error: PurchasesException) {
            AppResult.Failure(AppError(message = error.message ?: GENERIC_PURCHASE_ERROR, cause = error))
        }
    }

    /**
     * Launches the Play Billing purchase sheet for [pkg] from [activity]. On success folds the
     * returned CustomerInfo into state and kicks an entitlement poll; store errors are returned as
     * outcomes.
     */
    suspend fun purchasePackage(activity: Activity, pkg: Package): PurchaseOutcome {
        if (!isConfigured) {
            return PurchaseOutcome.Failure(AppError(NOT_CONFIGURED_MESSAGE))
        }
        // Gate purchases until RevenueCat is linked to the signed-in user, so the purchase is
        // credited to that user rather than an anonymous id.
        identityGate()?.let { return it }
        return try {
            val params = PurchaseParams.Builder(activity, pkg).build()
            val result = Purchases.sharedInstance.awaitPurchase(params)
            // Taken directly from the purchase result; identityGate has already confirmed that the
            // SDK is linked to the signed-in user.
            _customerInfo.value = result.customerInfo
            // Fire-and-forget: poll for the entitlement to surface rather than awaiting it.
            applicationScope.launch { entitlementController.pollAfterPurchase() }
            PurchaseOutcome.Success(result.customerInfo)
        } catch (error: PurchasesException) {
            when (error.code) {
                // A user cancelling the sheet is its own outcome, not an error.
                PurchasesErrorCode.PurchaseCancelledError -> PurchaseOutcome.UserCancelled
                // A receipt already tied to another RevenueCat user is surfaced as an account
                // conflict instead of a failure.
                PurchasesErrorCode.ReceiptAlreadyInUseError -> PurchaseOutcome.AccountConflict
                else -> PurchaseOutcome.Failure(
                    AppError(message = error.message ?: GENERIC_PURCHASE_ERROR, cause = error),
                )
            }
        }
    }

    /**
     * Restores prior purchases. Folds CustomerInfo; if the Pro entitlement is active, polls
     * entitlements, otherwise refreshes them. A receipt held by another account maps to
     * AccountConflict.
     */
    suspend fun restorePurchases(): RestoreOutcome {
        if (!isConfigured) {
            return RestoreOutcome.Failure(AppError(NOT_CONFIGURED_MESSAGE))
        }
        // Same identity prerequisite as purchase(): restore under the wrong id mis-attributes.
        identityGate()?.let { return it.toRestoreOutcome() }
        return try {
            val info = Purchases.sharedInstance.awaitRestore()
            _customerInfo.value = info
            // A restore that brings back an active pro entitlement gets the same polling as a new
            // purchase; otherwise a single refresh is enough.
            val isPro = info.entitlements.active.containsKey(PRO_ENTITLEMENT_ID)
            if (isPro) {
                applicationScope.launch { entitlementController.pollAfterPurchase() }
            } else {
                applicationScope.launch { entitlementController.refresh() }
            }
            RestoreOutcome.Success(info)
        } catch (error: PurchasesException) {
            when (error.code) {
                PurchasesErrorCode.ReceiptAlreadyInUseError -> RestoreOutcome.AccountConflict
                else -> RestoreOutcome.Failure(
                    AppError(message = error.message ?: GENERIC_RESTORE_ERROR, cause = error),
                )
            }
        }
    }

    /**
     * Returns a blocking outcome if the RevenueCat identity isn't linked to the signed-in user,
     * else null: [PurchaseOutcome.RequiresSignIn] while the login is pending, or a plain
     * unavailable message ([PurchaseOutcome.Failure]) when it failed.
     */
    private fun identityGate(): PurchaseOutcome? = when {
        // Order matters: a matched identity wins even if a stale failure flag remains, and a
        // failed logIn is reported before the pending case so it isn't shown as needing sign-in.
        // When signed out, both flags are false and the result is RequiresSignIn.
        isIdentityReady.value -> null
        _identitySyncFailed.value -> PurchaseOutcome.Failure(AppError(IDENTITY_SYNC_FAILED_MESSAGE))
        else -> PurchaseOutcome.RequiresSignIn
    }

    // Maps an identity-gate outcome onto the restore outcome type.
    private fun PurchaseOutcome.toRestoreOutcome(): RestoreOutcome = when (this) {
        is PurchaseOutcome.Failure -> RestoreOutcome.Failure(error)
        else -> RestoreOutcome.RequiresSignIn
    }

    /**
     * Generic so each AppResult-returning method can share it.
     */
    private fun <T> notConfiguredFailure(): AppResult<T> =
        AppResult.Failure(AppError(NOT_CONFIGURED_MESSAGE))

    companion object {
        // Matched against the keys of active entitlements in restorePurchases.
        const val PRO_ENTITLEMENT_ID: String = "pro"
        private const val GENERIC_PURCHASE_ERROR = "Unable to complete purchase."
        private const val GENERIC_RESTORE_ERROR = "Unable to restore purchases."
        private const val NOT_CONFIGURED_MESSAGE = "In-app purchases are not configured for this build."
        private const val IDENTITY_SYNC_FAILED_MESSAGE =
            "We couldn't reach the store for your account. Check your connection and try again."
    }
}
