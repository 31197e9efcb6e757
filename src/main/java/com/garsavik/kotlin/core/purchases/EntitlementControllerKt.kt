@file:JvmName("EntitlementControllerKt")

package com.garsavik.kotlin.core.purchases

import java.time.Instant

/** Fast client-side preview, server remains authoritative. */
fun EntitlementState.isEntitled(now: Instant = Instant.now()): Boolean =
    (this as? EntitlementState.Loaded)?.subscription?.isEntitled == true
