/*
 * Exposes each stored app preference as a Flow that re-emits from the shared DataStore, and writes
 * each one through a suspend setter that runs a DataStore edit transaction. Reads and writes go
 * through the same keys in the companion object, so a setter's write shows up on the matching
 * flow. A flow yields null when its key has never been written or has been removed.
 */
package com.garsavik.kotlin.data.local

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Typed wrapper over the Preferences DataStore for the app's preference values.
 */
@Singleton
class AppPreferences @Inject constructor(
    private val dataStore: DataStore<Preferences>,
) {
    /**
     * Each flow maps the whole preferences snapshot to one key, so it emits again when any other
     * key changes too, repeating an unchanged value.
     */
    val themeTag: Flow<String?> = dataStore.data.map { it[KEY_THEME_TAG] }
    val languageTag: Flow<String?> = dataStore.data.map { it[KEY_LANGUAGE_TAG] }
    val dynamicColorEnabled: Flow<Boolean?> = dataStore.data.map { it[KEY_DYNAMIC_COLOR_ENABLED] }
    val onboardingCompleted: Flow<Boolean?> = dataStore.data.map { it[KEY_ONBOARDING_COMPLETED] }
    val biometricEnabled: Flow<Boolean?> = dataStore.data.map { it[KEY_BIOMETRIC_ENABLED] }
    val acceptedLegalVersion: Flow<String?> = dataStore.data.map { it[KEY_ACCEPTED_LEGAL_VERSION] }
    val dismissedSoftUpdateVersion: Flow<String?> = dataStore.data.map {
        it[KEY_DISMISSED_SOFT_UPDATE_VERSION]
    }

    // Rating prompts.
    val ratingActionCount: Flow<Int?> = dataStore.data.map { it[KEY_RATING_ACTION_COUNT] }
    val ratingLastPromptedAt: Flow<Long?> = dataStore.data.map { it[KEY_RATING_LAST_PROMPTED_AT] }
    val ratingLastPromptedVersion: Flow<String?> = dataStore.data.map {
        it[KEY_RATING_LAST_PROMPTED_VERSION]
    }

    /**
     * The edit suspends until the change is persisted, and a failed write throws to the caller
     * instead of being ignored.
     */
    suspend fun setThemeTag(tag: String) {
        dataStore.edit { it[KEY_THEME_TAG] = tag }
    }

    suspend fun setLanguageTag(tag: String) {
        dataStore.edit { it[KEY_LANGUAGE_TAG] = tag }
    }

    suspend fun setDynamicColorEnabled(enabled: Boolean) {
        dataStore.edit { it[KEY_DYNAMIC_COLOR_ENABLED] = enabled }
    }

    suspend fun setOnboardingCompleted(completed: Boolean) {
        dataStore.edit { it[KEY_ONBOARDING_COMPLETED] = completed }
    }

    suspend fun setBiometricEnabled(enabled: Boolean) {
        dataStore.edit { it[KEY_BIOMETRIC_ENABLED] = enabled }
    }

    /**
     * Null removes the key instead of storing a value, so acceptedLegalVersion emits null again,
     * the same as a value that was never set.
     */
    suspend fun setAcceptedLegalVersion(version: String?) {
        dataStore.edit {
            if (version == null) it.remove(KEY_ACCEPTED_LEGAL_VERSION)
            else it[KEY_ACCEPTED_LEGAL_VERSION] = version
        }
    }

    /**
     * Follows the same null-removes-key rule as setAcceptedLegalVersion, which clears the
     * dismissed version.
     */
    suspend fun setDismissedSoftUpdateVersion(version: String?) {
        dataStore.edit {
            if (version == null) it.remove(KEY_DISMISSED_SOFT_UPDATE_VERSION)
            else it[KEY_DISMISSED_SOFT_UPDATE_VERSION] = version
        }
    }

    /**
     * Stores the count as given rather than adding to it, so an increment is a read of
     * ratingActionCount followed by this call, and those two steps do not run as one transaction.
     */
    suspend fun setRatingActionCount(count: Int) {
        dataStore.edit { it[KEY_RATING_ACTION_COUNT] = count }
    }

    /**
     * Null clears the stored timestamp, so ratingLastPromptedAt goes back to null rather than
     * holding zero.
     */
    suspend fun setRatingLastPromptedAt(epochMillis: Long?) {
        dataStore.edit {
            if (epochMillis == null) it.remove(KEY_RATING_LAST_PROMPTED_AT)
            else it[KEY_RATING_LAST_PROMPTED_AT] = epochMillis
        }
    }

    suspend fun setRatingLastPromptedVersion(version: String?) {
        dataStore.edit {
            if (version == null) it.remove(KEY_RATING_LAST_PROMPTED_VERSION)
            else it[KEY_RATING_LAST_PROMPTED_VERSION] = version
        }
    }

    /**
     * These string names are the identifiers stored on disk, so renaming one leaves values already
     * saved under the old name unreadable through the new key.
     */
    internal companion object {
        val KEY_THEME_TAG = stringPreferencesKey("theme_tag")
        val KEY_LANGUAGE_TAG = stringPreferencesKey("language_tag")
        val KEY_DYNAMIC_COLOR_ENABLED = booleanPreferencesKey("dynamic_color_enabled")
        val KEY_ONBOARDING_COMPLETED = booleanPreferencesKey("onboarding_completed")
        val KEY_BIOMETRIC_ENABLED = booleanPreferencesKey("biometric_enabled")
        val KEY_ACCEPTED_LEGAL_VERSION = stringPreferencesKey("accepted_legal_version")
        val KEY_DISMISSED_SOFT_UPDATE_VERSION = stringPreferencesKey("dismissed_soft_update_version")
        val KEY_RATING_ACTION_COUNT = intPreferencesKey("rating_action_count")
        val KEY_RATING_LAST_PROMPTED_AT = longPreferencesKey("rating_last_prompted_at")
        val KEY_RATING_LAST_PROMPTED_VERSION = stringPreferencesKey("rating_last_prompted_version")
    }
}
