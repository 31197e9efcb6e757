/*
 * Parses ISO-8601 instants, yielding null rather than throwing on malformed text.
 */
package com.garsavik.kotlin.data.backend.supabase.dto

import java.time.Instant

internal fun String.toInstantOrNull(): Instant? = runCatching { Instant.parse(this) }.getOrNull()
