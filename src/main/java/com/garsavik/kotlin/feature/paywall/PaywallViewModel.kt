package com.garsavik.kotlin.feature.paywall

import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PackageType

private fun List<Package>.sortedByPaywall(): List<Package> =
  sortedBy { PaywallPackageDisplay.priority(it.packageType) }

private fun computeAnnualSavings(packages: List<Package>): Int? {
  // Only the first package of each type is compared.
  val monthly = packages.firstOrNull { it.packageType == PackageType.MONTHLY }
  val annual = packages.firstOrNull { it.packageType == PackageType.ANNUAL }
  if (monthly == null || annual == null) return null

  val monthlyMicros = monthly.product.price.amountMicros
  val annualMicros = annual.product.price.amountMicros
  if (monthlyMicros <= 0 || annualMicros <= 0) return null

  // Example: monthly 10,000,000 micros, annual 100,000,000 micros gives 1 - 8,333,333/10,000,000 ≈
  // 0.167, which truncates to 16.
  val ratio = 1.0 - (annualMicros / 12.0) / monthlyMicros.toDouble()
  // Savings of 5% or less are not shown.
  if (ratio.isNaN() || ratio <= 0.05) return null

  return (ratio * 100.0).toInt()
}
