/*
 * Decides whether the app must or may update, and launches the update. The remote config is
 * combined with the stored dismissed soft-update version and resolved into an UpdateGateState.
 * startUpdateFlow reads that state to pick an immediate or a flexible in-app update. When an
 * in-app update can't be used, it opens a store or configured link instead.
 */
package com.garsavik.kotlin.core.update

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.garsavik.kotlin.data.local.AppPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.tasks.await

@Singleton
class UpdateController @Inject constructor(
    @ApplicationContext private val context: Context,
    private val appPreferences: AppPreferences,
    applicationScope: CoroutineScope,
) {
    /**
     * Created on first use, which is only inside startUpdateFlow.
     */
    private val appUpdateManager: AppUpdateManager by lazy {
        AppUpdateManagerFactory.create(context)
    }
    /**
     * Starts from the build defaults; overrideRemoteConfig replaces the whole value, and state is
     * resolved again.
     */
    private val _remoteConfig = MutableStateFlow(readBuildConfig())

    /**
     * Eager sharing keeps state current with no collectors, since startUpdateFlow reads
     * state.value directly; it stays Idle until both sources have emitted.
     */
    val state: StateFlow<UpdateGateState> = combine(
        _remoteConfig,
        appPreferences.dismissedSoftUpdateVersion,
    ) { remote, dismissedVersion ->
        resolveState(remote, dismissedVersion)
    }.stateIn(
        scope = applicationScope,
        started = SharingStarted.Eagerly,
        initialValue = UpdateGateState.Idle,
    )

    fun start() {
    }

    fun overrideRemoteConfig(config: RemoteVersionConfig) {
        _remoteConfig.value = config
    }

    /**
     * resolveState hides the soft prompt only while the stored value equals latestVersion, so a
     * newer latest version shows it again.
     */
    suspend fun dismissSoftUpdate(version: String) {
        appPreferences.setDismissedSoftUpdateVersion(version)
    }

    suspend fun startUpdateFlow(activity: Activity): Boolean {
        // Idle means no gate applies, so the user goes straight to the external link.
        val updateType = when (state.value) {
            is UpdateGateState.ForceUpdate -> AppUpdateType.IMMEDIATE
            is UpdateGateState.SoftUpdate -> AppUpdateType.FLEXIBLE
            UpdateGateState.Idle -> return openExternalFallback(activity)
        }

        // Any failure fetching update info becomes null and falls back to the external link, unless
        // the caller was cancelled meanwhile: then the cancellation ends this call.
        val appUpdateInfo = runCatching { appUpdateManager.appUpdateInfo.await() }.getOrNull()
        currentCoroutineContext().ensureActive()
        if (appUpdateInfo == null || appUpdateInfo.updateAvailability() != UpdateAvailability.UPDATE_AVAILABLE ||
            !appUpdateInfo.isUpdateTypeAllowed(updateType)
        ) {
            return openExternalFallback(activity)
        }

        // Once update info allows this type, failures are no longer sent to the external link: any
        // failure to launch the flow returns false.
        val options = AppUpdateOptions.newBuilder(updateType).build()
        return runCatching {
            appUpdateManager.startUpdateFlow(appUpdateInfo, activity, options).await()
            true
        }.getOrDefault(false)
    }

    private fun openExternalFallback(activity: Activity): Boolean {
        // A configured updateUrl takes precedence; otherwise the Play Store page for this package
        // name is used.
        val fallbackUrl = _remoteConfig.value.updateUrl
            ?: "https://play.google.com/store/apps/details?id=${context.packageName}"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl)).apply {
            // If startActivity throws, for example when no app can handle the link, the method
            // returns false.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return runCatching {
            activity.startActivity(intent)
            true
        }.getOrDefault(false)
    }

    /**
     * Force takes precedence over soft, and blank versions count as unset. Example: current 1.0.0
     * with min null and latest 1.1.0 gives SoftUpdate(1.1.0) when dismissed is null, and Idle when
     * dismissed is "1.1.0".
     */
    private fun resolveState(
        remote: RemoteVersionConfig,
        dismissedVersion: String?,
    ): UpdateGateState {
        val currentVersion = AppVersion.current
        val minimumVersion = remote.minVersion?.takeIf { it.isNotBlank() }
        val latestVersion = remote.latestVersion?.takeIf { it.isNotBlank() }

        if (minimumVersion != null && AppVersion.compare(currentVersion, minimumVersion) < 0) {
            return UpdateGateState.ForceUpdate(
                targetVersion = minimumVersion,
                message = remote.message,
            )
        }

        // Dismissal is an exact string match, so a dismissed "1.1" doesn't hide a latest of
        // "1.1.0", even though the two compare equal.
        if (latestVersion != null && AppVersion.compare(currentVersion, latestVersion) < 0 &&
            dismissedVersion != latestVersion
        ) {
            return UpdateGateState.SoftUpdate(
                targetVersion = latestVersion,
                message = remote.message,
            )
        }

        return UpdateGateState.Idle
    }

    // Build-time defaults are empty, so every field resolves to null.
    private fun readBuildConfig(): RemoteVersionConfig =
        RemoteVersionConfig(
            minVersion = "".takeIf { it.isNotBlank() },
            latestVersion = "".takeIf { it.isNotBlank() },
            updateUrl = "".takeIf { it.isNotBlank() },
            message = "".takeIf { it.isNotBlank() },
        )
}
