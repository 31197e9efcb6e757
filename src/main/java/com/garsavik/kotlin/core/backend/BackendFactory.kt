/*
 * Returns the backend implementation for the configured mode. Both backends are injected as
 * Providers, so only the one chosen in create is constructed, and the other's dependencies are
 * never built.
 */
package com.garsavik.kotlin.core.backend

import com.garsavik.kotlin.data.backend.soarapi.SoarApiBackend
import com.garsavik.kotlin.data.backend.supabase.SupabaseBackend
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

/**
 * Creates the single backend for this build; only the selected one is constructed.
 */
@Singleton
class BackendFactory @Inject constructor(
    private val config: BackendConfig,
    private val supabaseBackend: Provider<SupabaseBackend>,
    private val soarApiBackend: Provider<SoarApiBackend>,
) {
    /**
     * The when covers every BackendMode, so adding a mode requires a new branch here.
     */
    fun create(): Backend = when (config.mode) {
        BackendMode.Supabase -> supabaseBackend.get()
        BackendMode.SoarApi -> soarApiBackend.get()
    }
}
