package com.garsavik.kotlin.core.rating

import android.app.Activity
import android.content.Context
import com.garsavik.kotlin.core.update.AppVersion
import com.garsavik.kotlin.data.local.AppPreferences
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.tasks.await

/**
 * Decides whether to nudge the user to rate the app, and when to call the Play in-app
 * review API.
 *
 * A prompt is requested only when:
 *   - ≥ 3 actions have been recorded since the last prompt
 *   - ≥ 90 days have passed since the last prompt
 *   - the current app version differs from the version we last prompted on
 *
 * Counters are reset only when the review flow was launched successfully.
 */
@Singleton
class RatingController @Inject constructor(
    @ApplicationContext private val context: Context,
    private val appPreferences: AppPreferences,
) {

    /** Created on first use. */
    private val reviewManager: ReviewManager by lazy {
        ReviewManagerFactory.create(context)
    }

    suspend fun recordTrigger(activity: Activity, reason: String): Boolean {
        // Counts this trigger before gating, so a stored 2 becomes 3 and meets the threshold.
        val current = (appPreferences.ratingActionCount.first() ?: 0) + 1
        if (!canRequestReview(current)) {
            appPreferences.setRatingActionCount(current)
            return false
        }
        val result = tryShowReview(activity)
        if (result) {
            resetCounters()
        } else {
            // Keep the running count so we retry on the next trigger.
            appPreferences.setRatingActionCount(current)
        }
        return result
    }

    /**
     * Requests a review without checking the gating thresholds.
     */
    suspend fun requestReviewNow(activity: Activity): Boolean {
        val result = tryShowReview(activity)
        // Bypasses the gates but still resets them, so automatic prompts then wait 90 days and a
        // new version.
        if (result) resetCounters()
        return result
    }

    // region — gating helpers

    private suspend fun canRequestReview(actionCount: Int): Boolean {
        if (actionCount < MIN_ACTIONS_BEFORE_PROMPT) return false
        val lastPromptedVersion = appPreferences.ratingLastPromptedVersion.first()
        // Blocks on the same version no matter how many days or actions have accumulated.
        if (lastPromptedVersion == AppVersion.current) return false
        val lastPromptedAt = appPreferences.ratingLastPromptedAt.first()
        // Null means no prompt has been recorded, so only the action and version gates apply.
        if (lastPromptedAt != null) {
            // Fractional days, so 89.5 days since the last prompt still blocks.
            val daysSince = (System.currentTimeMillis() - lastPromptedAt) / MILLIS_PER_DAY.toDouble()
            if (daysSince < MIN_DAYS_BETWEEN_PROMPTS) return false
        }
        return true
    }

    private suspend fun tryShowReview(activity: Activity): Boolean {
        // A failed request returns false without launching and leaves the counters untouched.
        val request = runCatching { reviewManager.requestReviewFlow().await() }
            .getOrNull() ?: return false
        val launch = runCatching { reviewManager.launchReviewFlow(activity, request).await() }
        // True only means the launch did not throw.
        return launch.isSuccess
    }

    private suspend fun resetCounters() {
        appPreferences.setRatingActionCount(0)
        appPreferences.setRatingLastPromptedAt(System.currentTimeMillis())
        appPreferences.setRatingLastPromptedVersion(AppVersion.current)
    }

    // endregion

    private companion object {
        const val MIN_ACTIONS_BEFORE_PROMPT = 3
        const val MIN_DAYS_BETWEEN_PROMPTS = 90.0
        const val MILLIS_PER_DAY = 24 * 60 * 60 * 1000L
    }
}
