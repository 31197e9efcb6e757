/*
 * Lists the supported backend modes and maps the raw build value to one of them.
 */
package com.garsavik.kotlin.core.backend

enum class BackendMode(val configValue: String) {
    Supabase("supabase"),
    SoarApi("soarApi"),
    ;

    companion object {
        fun parse(rawValue: String): BackendMode {
            // Input is trimmed and compared case-insensitively, so " SOARAPI " selects SoarApi; an
            // unmatched value throws BackendConfigurationException.
            return entries.firstOrNull { it.configValue.equals(rawValue.trim(), ignoreCase = true) }
                ?: throw BackendConfigurationException(
                    "Invalid SOAR_BACKEND_MODE '$rawValue'. Use 'supabase' or 'soarApi'.",
                )
        }
    }
}
