/*
 * API areas, each mapping to the URL path prefix its endpoints use.
 */
package com.garsavik.kotlin.data.backend.soarapi.http

enum class SoarApiArea(val pathPrefix: String) {
    Auth("/api/auth"),
    App("/api/app/v1")
}
