/*
 * Error thrown when backend build settings fail parsing or validation.
 */
package com.garsavik.kotlin.core.backend

class BackendConfigurationException(message: String) : IllegalStateException(message)
