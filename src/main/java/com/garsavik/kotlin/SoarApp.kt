/*
 * Application entry point. After Hilt_SoarApp injects its fields, onCreate starts four injected
 * services one after another on the main thread.
 */
package com.garsavik.kotlin

import android.app.Application
import com.garsavik.kotlin.core.analytics.AnalyticsController
import com.garsavik.kotlin.core.error.SentryReporter
import com.garsavik.kotlin.core.purchases.EntitlementForegroundRefresher
import com.garsavik.kotlin.core.purchases.PurchasesController
import com.garsavik.kotlin.core.update.UpdateController
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

/**
 * The Application::class argument names the framework superclass, since SoarApp extends the Hilt
 * base class directly.
 */
@HiltAndroidApp(Application::class)
class SoarApp : Hilt_SoarApp() {

    // Held only so the controller is built at launch: building it configures RevenueCat.
    @Inject lateinit var purchasesController: PurchasesController
    @Inject lateinit var sentryReporter: SentryReporter
    @Inject lateinit var analyticsController: AnalyticsController
    @Inject lateinit var updateController: UpdateController
    @Inject lateinit var entitlementForegroundRefresher: EntitlementForegroundRefresher

    override fun onCreate() {
        // Hilt_SoarApp injects the fields in its onCreate, so this call must come first.
        super.onCreate()
        // Each start runs synchronously in this order, so an exception from one skips the ones
        // after it.
        sentryReporter.start()
        analyticsController.start()
        updateController.start()
        entitlementForegroundRefresher.start()
    }
}
