/*
 * Chooses the label text for a package row; unlisted types use Fallback.
 */
package com.garsavik.kotlin.feature.paywall

enum class PaywallPackageLabelKind {
  Monthly,
  Annual,
  LifetimeOneTime,
  Fallback,
}
