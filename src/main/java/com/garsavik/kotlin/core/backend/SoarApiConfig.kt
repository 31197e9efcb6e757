/*
 * Validates and normalizes the SoarApi base URL and origin from build values. It throws
 * BackendConfigurationException at the first rule the values break.
 */
package com.garsavik.kotlin.core.backend

import java.net.URI

data class SoarApiConfig(
    val baseUrl: String,
    val origin: String,
) {
    companion object {
        fun parse(baseUrl: String, origin: String, isDebug: Boolean): SoarApiConfig {
            // Trailing slashes are removed, so a root written with or without a final slash is
            // stored the same way.
            val normalizedBaseUrl = baseUrl.trim().trimEnd('/')
            // Malformed URI syntax reports the same message as a wrong scheme.
            val uri = try { URI(normalizedBaseUrl) } catch (e: Throwable) {
                throw BackendConfigurationException("SOAR_API_BASE_URL must be an absolute HTTP(S) URL.")
            }
            // The scheme is compared as written, so an uppercase "HTTPS" fails this check.
            if (uri.scheme !in setOf("https", "http") || uri.host.isNullOrBlank()) {
                throw BackendConfigurationException("SOAR_API_BASE_URL must be an absolute HTTP(S) URL.")
            }
            // Plain http passes only when isDebug is true.
            if (!isDebug && uri.scheme != "https") {
                throw BackendConfigurationException("Release builds require an HTTPS SOAR_API_BASE_URL.")
            }
            // Any base path that contains the versioned API prefix is rejected because the stored
            // value must be the service root.
            if (uri.path.contains("/api/app/v1")) {
                throw BackendConfigurationException("SOAR_API_BASE_URL must be the service root, not an /api/app/v1 endpoint.")
            }

            val normalizedOrigin = origin.trim()
            if (!normalizedOrigin.matches(Regex("[A-Za-z][A-Za-z0-9+.-]*://"))) {
                throw BackendConfigurationException("SOAR_API_ORIGIN must be a scheme origin such as soar://.")
            }
            return SoarApiConfig(baseUrl = normalizedBaseUrl, origin = normalizedOrigin)
        }
    }
}
