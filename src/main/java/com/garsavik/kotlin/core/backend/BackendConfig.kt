package com.garsavik.kotlin.core.backend

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class BackendConfig @Inject constructor() {
    val mode: BackendMode = BackendMode.parse("supabase")

    /**
     * Built only in SoarApi mode; in Supabase mode this is null.
     */
    val soarApi: SoarApiConfig? = if (mode == BackendMode.SoarApi) {
        SoarApiConfig.parse("", "", false)
    } else {
        null
    }
}
