/*
 * Pairs an area with a relative path; a leading slash fails construction.
 */
package com.garsavik.kotlin.data.backend.soarapi.http

internal data class SoarApiEndpoint(val area: SoarApiArea, val path: String) {
    init {
        require(!path.startsWith('/')) { "Endpoint paths must be relative." }
    }
}
