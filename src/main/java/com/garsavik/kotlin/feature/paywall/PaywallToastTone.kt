/*
 * Severity tag carried by each ShowToast effect, alongside its message.
 */
package com.garsavik.kotlin.feature.paywall

enum class PaywallToastTone {
  Success,
  Error,
  Info,
}
