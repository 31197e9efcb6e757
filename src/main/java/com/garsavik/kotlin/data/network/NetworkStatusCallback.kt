/*
 * Receives each online or offline status reported by a NetworkStatusSource.
 */
package com.garsavik.kotlin.data.network

fun interface NetworkStatusCallback {
    fun onStatusChanged(isOnline: Boolean)
}
