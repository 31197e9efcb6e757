/*
 * Checks a first launch from the launcher intent through onboarding and consent to home, with no
 * account and with the server AppDriver starts. Unlike passGates, it asserts each gate's heading
 * and opens the consent screen's document, so it also checks that back from that document returns
 * to consent.
 */
package com.garsavik.kotlin.start

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The manifest's SoarApp and MainActivity, built by the real component, lead a first run through its gates to home. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun launcherIntentLeadsThroughOnboardingAndConsentToHome() {
        AppDriver(compose).use { app ->
            app.launch()
            app.expectText("Welcome")
            app.perform("tap:Skip")
            app.expectText("Before you start")
            // A document read from the consent screen: system back returns to it.
            app.perform("tap:Read")
            app.expectText("These terms apply when you use the app.")
            app.perform("back")
            app.expectText("Before you start")
            app.perform("tap:Accept")
            // The home headline appears once consent is accepted.
            app.expectText("Ship your app faster")
        }
    }
}
