/*
 * Gives the current online state and pushes changes until the returned registration closes.
 */
package com.garsavik.kotlin.data.network

import java.io.Closeable

interface NetworkStatusSource {
    fun isOnline(): Boolean

    fun register(callback: NetworkStatusCallback): Closeable
}
