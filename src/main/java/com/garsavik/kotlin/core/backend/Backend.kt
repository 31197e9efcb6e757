package com.garsavik.kotlin.core.backend

import com.garsavik.kotlin.domain.service.BackendServices

/**
 * App-facing handle for the selected backend and the services it provides.
 */
interface Backend {
    /**
     * mode records which implementation supplies services, so callers can branch on it.
     */
    val mode: BackendMode
    val services: BackendServices
}
