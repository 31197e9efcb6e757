/*
 * Reports whether the device is online, counting the active network as online only when it has
 * both the internet and validated capabilities. Callers read the current state with isOnline or
 * pass a callback to register. Register asks ConnectivityManager for events on networks with the
 * internet capability, and each event re-derives the active network's status and pushes it to the
 * callback. Closing the returned Closeable unregisters that system callback.
 */
package com.garsavik.kotlin.data.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import java.io.Closeable

internal class AndroidNetworkStatusSource(
    context: Context,
) : NetworkStatusSource {
    /**
     * The !! makes construction throw if the system returns no ConnectivityManager.
     */
    private val connectivityManager = context.getSystemService(ConnectivityManager::class.java)!!

    override fun isOnline(): Boolean {
        // With no active network the device is offline, and no capabilities are checked.
        val activeNetwork = connectivityManager.activeNetwork ?: return false
        return isNetworkOnline(activeNetwork)
    }

    override fun register(callback: NetworkStatusCallback): Closeable {
        val networkCallback =
            object : ConnectivityManager.NetworkCallback() {
                // The new network may not be the active one, so the active network's state is reported.
                override fun onAvailable(network: Network) {
                    callback.onStatusChanged(isOnline())
                }

                // The lost network may not be the active one, so re-check the current state.
                override fun onLost(network: Network) {
                    callback.onStatusChanged(isOnline())
                }

                override fun onCapabilitiesChanged(
                    network: Network,
                    networkCapabilities: NetworkCapabilities,
                ) {
                    // The changed capabilities decide only for the active network; a change on
                    // another network re-checks the active one.
                    callback.onStatusChanged(
                        if (network == connectivityManager.activeNetwork) isOnline(networkCapabilities) else isOnline(),
                    )
                }
            }
        val request =
            NetworkRequest
                .Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build()

        connectivityManager.registerNetworkCallback(request, networkCallback)

        return object : Closeable {
            override fun close() {
                connectivityManager.unregisterNetworkCallback(networkCallback)
            }
        }
    }

    private fun isNetworkOnline(network: Network): Boolean {
        // Null capabilities, for example when the network vanished after activeNetwork was read,
        // count as offline.
        val networkCapabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        return isOnline(networkCapabilities)
    }

    /**
     * A network that has internet but has not been validated, such as one behind a captive portal,
     * counts as offline.
     */
    private fun isOnline(networkCapabilities: NetworkCapabilities): Boolean =
        networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
}
