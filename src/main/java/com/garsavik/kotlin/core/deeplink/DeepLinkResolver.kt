/*
 * Maps a link URI to a DeepLinkDestination. resolve takes the first route segment from a route
 * query parameter, a soar host or path, or an https path on the given linking domain, then matches
 * that segment case-insensitively; parsePath splits a path into that segment and the rest.
 */
package com.garsavik.kotlin.core.deeplink

import android.net.Uri

object DeepLinkResolver {
    fun resolve(uri: Uri, linkingDomain: String = ""): DeepLinkDestination? {
        val scheme = uri.scheme ?: return null

        // Skip auth callbacks
        if (scheme == "soar" && uri.host == "auth-callback") return null

        // Extract the route path from the URI
        val (prefix, path) = when {
            uri.getQueryParameter("route") != null -> {
                parsePath(uri.getQueryParameter("route") ?: "")
            }
            scheme == "soar" -> {
                val host = uri.host.orEmpty()
                if (host.isNotEmpty()) {
                    // soar://component -> host is first segment
                    val pathSegment = uri.path?.removePrefix("/")?.ifEmpty { null }
                    Pair(host, pathSegment)
                } else {
                    parsePath(uri.path ?: "")
                }
            }
            scheme == "https" -> {
                val domain = linkingDomain.trim()
                // With the default empty linkingDomain, every https link returns null.
                if (domain.isBlank() || uri.host != domain) return null
                parsePath(uri.path ?: "")
            }
            else -> return null
        }

        return when (prefix.lowercase()) {
            "", "home" -> DeepLinkDestination.Home
            "showcase" -> DeepLinkDestination.Showcase
            "paywall" -> DeepLinkDestination.Paywall
            "todos" -> DeepLinkDestination.Todos
            "profile" -> DeepLinkDestination.PersonalInfo
            "me" -> DeepLinkDestination.Me
            "redeem-code" -> DeepLinkDestination.RedeemCode
            "refer" -> DeepLinkDestination.Refer
            "permissions" -> DeepLinkDestination.Permissions
            "notifications" -> DeepLinkDestination.Notifications
            "component", "components" -> DeepLinkDestination.Component
            else -> null
        }
    }

    private fun parsePath(path: String): Pair<String, String?> {
        val cleaned = path.removePrefix("/")
        val segment = cleaned.substringBefore("/")
        val remainder = cleaned.substringAfter("/", "")
        return segment to remainder.ifEmpty { null }
    }
}
