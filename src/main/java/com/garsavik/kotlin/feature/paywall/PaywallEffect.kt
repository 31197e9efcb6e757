/*
 * One-shot paywall events: show a toast with a message and tone, or Close.
 */
package com.garsavik.kotlin.feature.paywall

sealed interface PaywallEffect {
    data class ShowToast(val message: String, val tone: PaywallToastTone) : PaywallEffect
    data object Close : PaywallEffect
}
