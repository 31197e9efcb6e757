package com.garsavik.kotlin.feature.paywall

/**
 * Plan tiers and their wire values.
 */
enum class PlanTier(val wireValue: String) {
  /**
   * classify always pairs Lifetime with OneTime and Pro with Month or Year.
   */
  Pro("pro"),
  Lifetime("lifetime"),
}
