package com.garsavik.kotlin.jobs

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.garsavik.kotlin.BuildConfig
import com.garsavik.kotlin.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The main backend jobs on an app built for the SoarApi backend, against its stand-in. A plain `mvn test` leaves this
 * class out (pom property default.test.excludes); it runs as `mvn test -Dsoar.backend.mode=soarApi -Dtest=SoarApiModeJobsTest`.
 */
@RunWith(RobolectricTestRunner::class)
class SoarApiModeJobsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun signUpWithEmailCodeThenSignInAndAddATodo() = AppDriver(compose).use { driver ->
        assertEquals("soarApi", BuildConfig.SOAR_BACKEND_MODE)
        val email = "ada@example.com"
        driver.launch()
        driver.passGates()
        listOf("tap:Me", "tap:Sign in", "tap:Create one", "type:Name=Ada Lovelace", "type:Email=$email", "type:Password=Analyt1cal",
            "tap:Create account", "type:Email code=000000", "tap:Verify email").forEach(driver::perform)
        // The code typed by hand is refused with this message before the e-mailed one is used.
        driver.expectText("Invalid OTP")
        listOf("code:Email code=$email", "tap:Verify email").forEach(driver::perform)
        // After verification, the address appears on screen.
        driver.expectText(email)
        // Signed out, the Me tab offers "Sign in" again; only a signed-in user's todos screen takes a new todo.
        listOf("tap:Sign out", "tap:Sign in", "type:Email=$email", "type:Password=Analyt1cal", "tap:Sign in", "tap:Home").forEach(driver::perform)
        listOf("tap:Plan", "type:What needs to be done?=Buy milk", "tap:Add").forEach(driver::perform)
        driver.expectText("Buy milk")
    }
}
