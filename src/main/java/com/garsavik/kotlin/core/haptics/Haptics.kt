package com.garsavik.kotlin.core.haptics

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Semantic haptic feedback for user interactions.
 *
 * Wraps [VibrationEffect] in a single API that picks the right call path per
 * API level: predefined-effect primitives on API 29+, one-shot fallbacks on
 * older devices. Any failure while vibrating is swallowed — haptics are a
 * polish layer.
 */
@Singleton
class Haptics @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    /**
     * Resolved once on first use. Null when the device has no vibrator, which turns every call
     * into a no-op.
     */
    private val vibrator: Vibrator? by lazy { resolveVibrator() }

    /** Subtle tick. */
    fun selection() = playPredefined(PredefinedEffect.Tick, fallbackMillis = 10)

    /** Light tap. */
    fun light() = playPredefined(PredefinedEffect.Tick, fallbackMillis = 15)

    /** Medium tap. */
    fun medium() = playPredefined(PredefinedEffect.Click, fallbackMillis = 25)

    /** Heavy impact. */
    fun heavy() = playPredefined(PredefinedEffect.HeavyClick, fallbackMillis = 40)

    /** Positive feedback. Uses a compound waveform. */
    fun success() = playWaveform(longArrayOf(0, 30, 80, 40))

    /** Cautionary feedback. */
    fun warning() = playWaveform(longArrayOf(0, 40, 60, 40))

    /** Negative feedback. */
    fun error() = playWaveform(longArrayOf(0, 60, 60, 80))

    private fun playPredefined(effect: PredefinedEffect, fallbackMillis: Long) {
        // No vibrator means nothing to play; return without error.
        val vibrator = vibrator ?: return
        runCatching {
            vibrator.vibrate(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // createPredefined and the EFFECT_* constants exist only from API 29, so older
                    // devices take the one-shot branch with fallbackMillis at default amplitude.
                    VibrationEffect.createPredefined(effect.id())
                } else {
                    VibrationEffect.createOneShot(fallbackMillis, VibrationEffect.DEFAULT_AMPLITUDE)
                }
            )
        }
    }

    private fun playWaveform(timings: LongArray) {
        val vibrator = vibrator ?: return
        runCatching {
            // Timings alternate off/on, starting with a delay. For success: 0 ms wait, 30 on, 80
            // off, 40 on. Repeat index -1 plays the pattern once.
            vibrator.vibrate(VibrationEffect.createWaveform(timings, -1))
        }
    }

    private fun resolveVibrator(): Vibrator? {
        // VibratorManager exists only from API 31; earlier levels ask for the Vibrator service
        // directly.
        val resolved: Vibrator? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            context.getSystemService(VibratorManager::class.java)?.defaultVibrator
        } else {
            context.getSystemService(Vibrator::class.java)
        }
        // A service that reports no hardware is treated as absent.
        return resolved?.takeIf { it.hasVibrator() }
    }

    /**
     * Only called inside the API 29+ branch, where these constants exist.
     */
    private fun PredefinedEffect.id(): Int = when (this) {
        PredefinedEffect.Tick -> VibrationEffect.EFFECT_TICK
        PredefinedEffect.Click -> VibrationEffect.EFFECT_CLICK
        PredefinedEffect.HeavyClick -> VibrationEffect.EFFECT_HEAVY_CLICK
    }

    private enum class PredefinedEffect { Tick, Click, HeavyClick }
}
