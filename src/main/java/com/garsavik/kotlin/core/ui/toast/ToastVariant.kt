/*
 * Lists the three toast styles; ToastHost maps each to a background colour.
 */
package com.garsavik.kotlin.core.ui.toast

enum class ToastVariant { Info, Success, Error }
