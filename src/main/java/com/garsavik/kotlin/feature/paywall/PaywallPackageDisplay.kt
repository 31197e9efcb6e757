/*
 * Maps RevenueCat package types to paywall ordering, label kinds, period hints and analytics tier
 * and period pairs. Monthly, Annual and Lifetime each get their own handling, and any other type
 * falls into a catch-all: priority 99, the Fallback label, no period hint and a Pro monthly
 * classification.
 */
package com.garsavik.kotlin.feature.paywall

import com.revenuecat.purchases.PackageType

object PaywallPackageDisplay {
  /**
   * Primary plan ordering: Monthly, then Annual, then Lifetime.
   */
  fun priority(type: PackageType): Int = when (type) {
    PackageType.MONTHLY -> 0
    PackageType.ANNUAL -> 1
    PackageType.LIFETIME -> 2
    else -> 99
  }

  /**
   * sortedBy is stable, so types with equal priority keep their input order.
   */
  fun sortedPackageTypes(types: List<PackageType>): List<PackageType> = types.sortedBy(::priority)
  /**
   * Annual wins whenever it is present; otherwise the lowest priority wins, so [LIFETIME, MONTHLY]
   * gives MONTHLY, and an empty list gives null.
   */
  fun preferredPackageType(types: List<PackageType>): PackageType? =
    sortedPackageTypes(types).firstOrNull { it == PackageType.ANNUAL }
      ?: sortedPackageTypes(types).firstOrNull()

  fun labelKind(type: PackageType): PaywallPackageLabelKind = when (type) {
    PackageType.MONTHLY -> PaywallPackageLabelKind.Monthly
    PackageType.ANNUAL -> PaywallPackageLabelKind.Annual
    PackageType.LIFETIME -> PaywallPackageLabelKind.LifetimeOneTime
    else -> PaywallPackageLabelKind.Fallback
  }

  fun hasPeriodHint(type: PackageType): Boolean =
    type == PackageType.MONTHLY || type == PackageType.ANNUAL

  fun hasSubscriptionOption(types: List<PackageType>): Boolean =
    types.any { it == PackageType.MONTHLY || it == PackageType.ANNUAL }

  fun classify(type: PackageType): PaywallPackageClassification = when (type) {
    PackageType.ANNUAL -> PaywallPackageClassification(PlanTier.Pro, PlanPeriod.Year)
    PackageType.LIFETIME -> PaywallPackageClassification(PlanTier.Lifetime, PlanPeriod.OneTime)
    else -> PaywallPackageClassification(PlanTier.Pro, PlanPeriod.Month)
  }
}
