/*
 * Checks NetworkObserver and AndroidNetworkStatusSource. The first test hands the observer a
 * source that records its callbacks, showing that isOnline starts from the source's current
 * answer, follows later callbacks, and closes its registration when the observer's scope is
 * cancelled. The second feeds callbacks through Robolectric's connectivity shadow and checks that
 * the reported status follows the active network's validation rather than that of any network.
 */
package com.garsavik.kotlin.data.network

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import java.io.Closeable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class NetworkObserverTest {
    @Test
    fun `seeds from the source, follows its callbacks and unregisters when the scope ends`() {
        // Holds the live registrations; the Closeable returned by register removes its callback,
        // so an empty list after cancel shows the registration was closed.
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

        // single() also asserts that the observer registered exactly once.
        registered.single().onStatusChanged(true)
        assertTrue(observer.isOnline.value)

        scope.cancel()
        assertEquals(emptyList<NetworkStatusCallback>(), registered)
    }

    @Test
    fun `another network that comes up or changes unvalidated leaves the validated active network online`() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val manager = context.getSystemService(ConnectivityManager::class.java)!!
        val connectivity = shadowOf(manager)
        fun capabilities(vararg capabilities: Int) = ShadowNetworkCapabilities.newInstance()
            .also { caps -> capabilities.forEach { shadowOf(caps).addCapability(it) } }
        // The active network is given both the internet and the validated capability.
        val active = manager.activeNetwork!!
        connectivity.setNetworkCapabilities(active, capabilities(NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED))
        // A second network, with id 99, that has internet but is not validated.
        val other = ShadowNetwork.newInstance(99)
        val unvalidated = capabilities(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        connectivity.setNetworkCapabilities(other, unvalidated)
        val statuses = mutableListOf<Boolean>()
        // use closes the registration when the block ends.
        AndroidNetworkStatusSource(context).register { statuses += it }.use {
            val callback = connectivity.networkCallbacks.single()
            // The other network coming up or changing each yields true, because the validated
            // active network is still online; only the active network losing validation yields
            // false, giving true, true, false.
            callback.onAvailable(other)
            callback.onCapabilitiesChanged(other, unvalidated)
            callback.onCapabilitiesChanged(active, unvalidated)
        }
        assertEquals(listOf(true, true, false), statuses)
    }
}
