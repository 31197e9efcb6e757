/*
 * Billing period; wireValue is the string sent in purchase analytics events.
 */
package com.garsavik.kotlin.feature.paywall

enum class PlanPeriod(val wireValue: String) {
  Month("month"),
  Year("year"),
  OneTime("one_time"),
}
