package com.garsavik.kotlin.data.backend.supabase.dto

/** Maps SubscriptionStatus to and from its wire values. */
internal object SubscriptionStatusSerializer : LenientEnumSerializer<SubscriptionStatus>(
    serialName = "SubscriptionStatus",
    fromWire = SubscriptionStatus::fromWire,
    toWire = SubscriptionStatus::wireValue,
)
