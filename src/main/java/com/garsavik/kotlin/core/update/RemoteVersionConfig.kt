/*
 * Optional update thresholds, link and message; null means unset.
 */
package com.garsavik.kotlin.core.update

data class RemoteVersionConfig(
    val minVersion: String? = null,
    val latestVersion: String? = null,
    val updateUrl: String? = null,
    val message: String? = null,
)
