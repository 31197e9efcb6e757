package com.garsavik.kotlin.feature.upload

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// Renders the row for the job at the given list index.
private class UploadBodyItemContent(private val items: List<UploadJob>) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // Index comes from the lazy list and must lie within items.
        val job = items[index]
        UploadJobRow(job)
    }
}
