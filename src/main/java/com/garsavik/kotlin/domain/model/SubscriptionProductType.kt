/*
 * Four subscription product types: OneTime, Month, Year and Unknown.
 */
package com.garsavik.kotlin.domain.model

enum class SubscriptionProductType {
    OneTime,
    Month,
    Year,
    Unknown,
}
