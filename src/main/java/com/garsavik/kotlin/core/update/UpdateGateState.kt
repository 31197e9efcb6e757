/*
 * The three outcomes of the update check: no prompt, a dismissible soft update, or a forced
 * update.
 */
package com.garsavik.kotlin.core.update

sealed interface UpdateGateState {
    data object Idle : UpdateGateState

    data class SoftUpdate(
        val targetVersion: String,
        val message: String?,
    ) : UpdateGateState

    data class ForceUpdate(
        val targetVersion: String?,
        val message: String?,
    ) : UpdateGateState
}
