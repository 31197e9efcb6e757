package com.garsavik.kotlin.feature.upload

// Default content type for list items: none.
private object UploadBodyDefaultContentType : (UploadJob) -> Any? {
    /**
     * Returning null for every job puts all rows in one content type.
     */
    override fun invoke(item: UploadJob): Any? = null
}
