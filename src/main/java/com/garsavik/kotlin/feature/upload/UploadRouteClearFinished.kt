/*
 * Wraps the view model's clearFinished call as a no-argument callback.
 */
package com.garsavik.kotlin.feature.upload

private class UploadRouteClearFinished(private val receiver: UploadViewModel) : () -> Unit {
    override fun invoke() {
        receiver.clearFinished()
    }
}
