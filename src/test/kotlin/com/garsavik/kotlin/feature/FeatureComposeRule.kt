/*
 * Wraps Compose's Android test rule so that, before the ComponentActivity host launches,
 * Robolectric's package manager knows that activity and resolves a launcher intent to it. apply
 * chains the registration as the outer rule, so it runs before the inner rule starts the activity.
 * Everything else the rule offers is delegated to the wrapped rule.
 */
package com.garsavik.kotlin.feature

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Shadows.shadowOf

/**
 * A compose rule whose host ComponentActivity is first registered with Robolectric's package
 * manager, since the app manifest does not declare it.
 */
class FeatureComposeRule private constructor(
    private val android: AndroidComposeTestRule<ActivityScenarioRule<ComponentActivity>, ComponentActivity>,
) : ComposeContentTestRule by android {
    /**
     * The launched host activity, read from the inner rule while it is running.
     */
    val activity: ComponentActivity get() = android.activity

    override fun apply(base: Statement, description: Description): Statement =
        RuleChain.outerRule(RegisterHostActivity()).around(android).apply(base, description)

    private class RegisterHostActivity : ExternalResource() {
        override fun before() {
            val context = ApplicationProvider.getApplicationContext<Application>()
            val component = ComponentName(context, ComponentActivity::class.java)
            val packageManager = shadowOf(context.packageManager)
            packageManager.addActivityIfNotPresent(component)
            // The MAIN/LAUNCHER filter lets a launch intent resolve to this component.
            packageManager.addIntentFilterForActivity(
                component,
                IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) },
            )
        }
    }

    companion object {
        /**
         * The constructor is private, so create is the only way to build the rule.
         */
        fun create() = FeatureComposeRule(createAndroidComposeRule<ComponentActivity>())
    }
}
