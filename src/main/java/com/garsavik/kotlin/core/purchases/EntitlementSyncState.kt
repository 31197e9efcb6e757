package com.garsavik.kotlin.core.purchases

/**
 * Sync progress for entitlements, held as one of three states.
 */
enum class EntitlementSyncState {
    Idle,
    Syncing,
    Pending,
}
