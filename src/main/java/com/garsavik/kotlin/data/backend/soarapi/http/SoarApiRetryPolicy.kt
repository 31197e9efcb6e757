/*
 * Each policy carries an attempt count: 1 for Never and 3 for Idempotent.
 */
package com.garsavik.kotlin.data.backend.soarapi.http

internal enum class SoarApiRetryPolicy(val attempts: Int) {
    Never(1),
    Idempotent(3),
}
