/*
 * Drives the onboarding screen in Compose under Robolectric and records every value passed to
 * onFinished, so the test can check both that Skip and Get started finish and which number each
 * one reports.
 */
package com.garsavik.kotlin.feature.onboarding

import com.garsavik.kotlin.feature.FeatureComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OnboardingScreenTest {
    @get:Rule val compose = FeatureComposeRule.create()

    @Test
    fun nextWalksTheSlidesAndGetStartedOrSkipFinishesWithTheSlideCount() {
        val finished = mutableListOf<Int>()
        compose.setContent { OnboardingScreen(onFinished = { finished += it }) }

        compose.onNodeWithText("Slide 1 of 4").assertExists()
        compose.onNodeWithText("Skip").performClick()
        // The callback only records the value and does not leave the screen, so after Skip the
        // screen is still showing and three Next taps move it from slide 1 to slide 4.
        repeat(3) { compose.onNodeWithText("Next").performClick() }
        compose.onNodeWithText("Slide 4 of 4").assertExists()
        compose.onNodeWithText("Go further").assertExists()
        compose.onNodeWithText("Skip").assertDoesNotExist()
        compose.onNodeWithText("Get started").performClick()

        // Both finishes report 4, the slide count, even though Skip was tapped while slide 1 was
        // showing.
        assertEquals(listOf(4, 4), finished)
    }
}
