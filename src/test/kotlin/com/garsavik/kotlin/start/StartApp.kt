/*
 * Turns the start property into a list of steps and hands them to an AppDriver, which use closes
 * once the steps end or one of them throws. The compose rule starts empty, so the driver decides
 * how the activity is launched, and every show call comes after the action it records.
 */
package com.garsavik.kotlin.start

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start: `mvn test -Dtest=StartApp -Dstart="STEP;STEP;..."`. Starts the chosen backend's stand-in, launches
 * SoarApp and MainActivity through its launcher intent (or the `soar://` link given as first step), and after start
 * and after each step prints the texts on screen and saves a PNG of it in target/start/.
 * Steps (README lists them): `tap:TEXT`, `type:LABEL=VALUE`, `code:LABEL=EMAIL`, `toggle:TEXT`, `allow`, `deny`,
 * `pick:NAME:BYTES`, `biometric:ok`, `biometric:fail`, `away:SECONDS`, `back`.
 * Its name matches none of surefire's default test patterns, so a plain `mvn test` doesn't run it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        // A bare -Dstart arrives as "true".
        val steps = System.getProperty("start").orEmpty().split(';').map(String::trim).filter { it.isNotEmpty() && it != "true" }
        val link = steps.firstOrNull()?.takeIf { it.startsWith("soar://") }
        AppDriver(compose).use { app ->
            app.launch(link)
            app.show("start" + (link?.let { " $it" } ?: ""))
            steps.drop(if (link == null) 0 else 1).forEach { step ->
                app.perform(step)
                app.show(step)
            }
        }
    }
}
