package com.garsavik.kotlin.core.di

import javax.inject.Qualifier

/**
 * Qualifier for an app-wide coroutine scope.
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class ApplicationScope
