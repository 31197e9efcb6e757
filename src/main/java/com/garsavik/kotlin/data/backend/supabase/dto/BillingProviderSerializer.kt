/*
 * Binds BillingProvider to the lenient string serializer through fromWire and wireValue.
 */
package com.garsavik.kotlin.data.backend.supabase.dto

internal object BillingProviderSerializer :
    LenientEnumSerializer<BillingProvider>("BillingProvider", BillingProvider::fromWire, BillingProvider::wireValue)
