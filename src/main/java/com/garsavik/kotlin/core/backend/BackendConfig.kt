/*
 * Reads the backend mode from build settings once and validates SoarApi settings only when that
 * mode is selected.
 */
package com.garsavik.kotlin.core.backend

import com.garsavik.kotlin.BuildConfig
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class BackendConfig @Inject constructor() {
    val mode: BackendMode = BackendMode.parse(BuildConfig.SOAR_BACKEND_MODE)

    /**
     * In Supabase mode this stays null and the SoarApi values are never parsed.
     */
    val soarApi: SoarApiConfig? = if (mode == BackendMode.SoarApi) {
        SoarApiConfig.parse(BuildConfig.SOAR_API_BASE_URL, BuildConfig.SOAR_API_ORIGIN, BuildConfig.DEBUG)
    } else {
        null
    }
}
