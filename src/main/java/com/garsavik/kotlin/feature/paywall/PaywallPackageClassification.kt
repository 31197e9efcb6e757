/*
 * Pairs a PlanTier with a PlanPeriod as one value, compared field by field as a data class.
 */
package com.garsavik.kotlin.feature.paywall

data class PaywallPackageClassification(
    val tier: PlanTier,
    val period: PlanPeriod,
)
