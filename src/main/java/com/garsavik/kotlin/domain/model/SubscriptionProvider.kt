/*
 * Seven subscription provider constants: six named providers followed by Unknown.
 */
package com.garsavik.kotlin.domain.model

enum class SubscriptionProvider {
    Zpay,
    Creem,
    Stripe,
    Polar,
    AppStore,
    PlayStore,
    Unknown,
}
