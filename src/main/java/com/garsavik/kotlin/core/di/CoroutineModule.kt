package com.garsavik.kotlin.core.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Provides a single app-wide [CoroutineScope] backed by a supervisor job on the main dispatcher.
 */
@Module
@InstallIn(SingletonComponent::class)
object CoroutineModule {
    /**
     * SupervisorJob keeps one failed child from cancelling the scope and its siblings.
     * Main.immediate skips redispatch when already on main.
     */
    @Provides
    @Singleton
    fun provideApplicationScope(): CoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate + uncaughtErrorHandler)

    /**
     * Receives what the scope's coroutines throw and don't catch. AppErrorBus sets it when built;
     * until then an error goes to the thread's own handler, as it would with no handler here.
     */
    @Volatile
    var uncaughtErrorSink: ((Throwable) -> Unit)? = null

    private val uncaughtErrorHandler =
        CoroutineExceptionHandler { _, throwable ->
            uncaughtErrorSink?.invoke(throwable)
                ?: Thread.currentThread().let { it.uncaughtExceptionHandler?.uncaughtException(it, throwable) }
        }
}
