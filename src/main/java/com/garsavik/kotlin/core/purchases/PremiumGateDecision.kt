package com.garsavik.kotlin.core.purchases

/**
 * Premium gate result: still loading, show the content, or locked.
 */
enum class PremiumGateDecision {
    Loading,
    Content,
    Locked,
}
