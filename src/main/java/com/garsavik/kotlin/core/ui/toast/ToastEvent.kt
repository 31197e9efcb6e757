/*
 * One toast's text, style, display time and id, as emitted to collectors.
 */
package com.garsavik.kotlin.core.ui.toast

data class ToastEvent(
    val id: Long,
    val message: String,
    val variant: ToastVariant,
    val durationMs: Long,
)
