package com.garsavik.kotlin.data.network

import java.io.Closeable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class NetworkObserverTest {
    @Test
    fun `seeds from the source, follows its callbacks and unregisters when the scope ends`() {
        val registered = mutableListOf<NetworkStatusCallback>()
        val source = object : NetworkStatusSource {
            override fun isOnline() = false

            override fun register(callback: NetworkStatusCallback): Closeable {
                registered += callback
                return Closeable { registered -= callback }
            }
        }
        val scope = CoroutineScope(Job())
        val observer = NetworkObserver(source, scope)
        assertFalse(observer.isOnline.value)

        registered.single().onStatusChanged(true)
        assertTrue(observer.isOnline.value)

        scope.cancel()
        assertEquals(emptyList<NetworkStatusCallback>(), registered)
    }
}
