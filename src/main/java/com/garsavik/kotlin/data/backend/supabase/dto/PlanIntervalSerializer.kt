/*
 * Binds PlanInterval to the lenient string serializer through fromWire and wireValue.
 */
package com.garsavik.kotlin.data.backend.supabase.dto

internal object PlanIntervalSerializer :
    LenientEnumSerializer<PlanInterval>("PlanInterval", PlanInterval::fromWire, PlanInterval::wireValue)
