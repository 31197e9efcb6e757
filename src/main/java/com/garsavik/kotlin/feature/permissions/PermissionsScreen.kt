/*
 * Lists the runtime permissions the app wants, one card each, showing the current status and an
 * Enable button until the permission is granted. Statuses live in a map keyed by permission id.
 * The map is seeded from the system on first composition, set to Granted or Denied when a system
 * request returns, and refreshed from the system on every resume. A single shared launcher serves
 * all cards, and pendingId tells it which item a result belongs to. Continue only calls onBack.
 */
package com.garsavik.kotlin.feature.permissions

import android.Manifest
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.TrackChanges
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import com.garsavik.kotlin.R
import com.garsavik.kotlin.core.ui.components.AppButton
import com.garsavik.kotlin.core.ui.components.AppButtonSize
import com.garsavik.kotlin.core.ui.components.AppButtonVariant
import com.garsavik.kotlin.core.ui.components.AppCard
import com.garsavik.kotlin.core.ui.theme.groupedBackground
import com.garsavik.kotlin.core.ui.theme.iosGreen
import com.garsavik.kotlin.core.ui.theme.labelSecondary
import com.garsavik.kotlin.core.ui.theme.tint

/**
 * The runtime permissions the app asks for. Tracking is activity recognition, the runtime
 * permission behind tracking what the user is doing; like notifications it was granted at
 * install time on older releases.
 */
internal val permissionItems: List<PermissionItem> = listOf(
    PermissionItem(
        id = PermissionId.Notifications,
        permission = Manifest.permission.POST_NOTIFICATIONS,
        titleRes = R.string.permissions_notifications_title,
        bodyRes = R.string.permissions_notifications_body,
        icon = Icons.Filled.Notifications,
        preGrantedBelowSdk = Build.VERSION_CODES.TIRAMISU,
    ),
    PermissionItem(
        id = PermissionId.Camera,
        permission = Manifest.permission.CAMERA,
        titleRes = R.string.permissions_camera_title,
        bodyRes = R.string.permissions_camera_body,
        icon = Icons.Filled.PhotoCamera,
    ),
    PermissionItem(
        id = PermissionId.Tracking,
        permission = Manifest.permission.ACTIVITY_RECOGNITION,
        titleRes = R.string.permissions_tracking_title,
        bodyRes = R.string.permissions_tracking_body,
        icon = Icons.Filled.TrackChanges,
        preGrantedBelowSdk = Build.VERSION_CODES.Q,
    ),
)

/**
 * One card per permission with its status; Enable asks the system for it. Continue leaves through
 * [onBack].
 */
@Composable
fun PermissionsScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // remember keeps the map across recompositions, so seeding from the system runs only on first
    // composition. After that, only the launcher callback and the resume effect write to it.
    // Because the map is snapshot state, each write recomposes the cards.
    val statuses = remember {
        mutableStateMapOf<PermissionId, PermissionStatus>().apply {
            permissionItems.forEach { put(it.id, it.currentStatus(context)) }
        }
    }
    // The item whose request is on screen; the launcher result belongs to it.
    var pendingId by remember { mutableStateOf<PermissionId?>(null) }
    // One launcher serves every card. RequestPermission returns a single boolean for the
    // permission string passed to launch.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        pendingId?.let { id ->
            statuses[id] = if (granted) PermissionStatus.Granted else PermissionStatus.Denied
        }
        // pendingId is cleared after every result. If a result arrives while pendingId is null, it
        // changes nothing.
        pendingId = null
    }
    // A grant made in system settings shows on return. currentStatus never says Denied, so a
    // refused request keeps its Denied until a grant replaces it.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        // Worked cases: stored Denied with system NotRequested stays Denied, and stored Denied
        // with system Granted becomes Granted. Stored NotRequested or Granted always takes the
        // system value, so revoking a grant in settings moves the card off Granted.
        permissionItems.forEach { item ->
            val current = item.currentStatus(context)
            if (current == PermissionStatus.Granted || statuses[item.id] != PermissionStatus.Denied) {
                statuses[item.id] = current
            }
        }
    }

    // verticalScroll comes before padding, so the padding is part of the scrolled content. The
    // cards scroll once they outgrow the screen.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.groupedBackground)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp, vertical = 20.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(
                text = stringResource(R.string.permissions_heading),
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                text = stringResource(R.string.permissions_subtitle),
                color = MaterialTheme.colorScheme.labelSecondary,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        // Each card's status comes from the map, falling back to NotRequested if the id is
        // missing. Enable sets pendingId before launching so the callback knows which entry to
        // update.
        permissionItems.forEach { item ->
            PermissionCard(
                item = item,
                status = statuses[item.id] ?: PermissionStatus.NotRequested,
                onEnable = {
                    pendingId = item.id
                    launcher.launch(item.permission)
                },
            )
        }
        // Continue calls onBack and does not check whether any permission was granted.
        AppButton(
            onClick = onBack,
            modifier = Modifier.fillMaxWidth(),
            size = AppButtonSize.Large,
            content = PermissionsScreenLabels.continueButtonLabel,
        )
    }
}

/**
 * Lays out an icon tile beside the title, body and status text. Below them it adds the Enable
 * button whenever the status is not Granted.
 */
@Composable
private fun PermissionCard(
    item: PermissionItem,
    status: PermissionStatus,
    onEnable: () -> Unit,
) {
    AppCard(modifier = Modifier.fillMaxWidth()) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(MaterialTheme.colorScheme.tint),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = item.icon,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = Color.White,
                )
            }
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                Text(
                    text = stringResource(item.titleRes),
                    style = MaterialTheme.typography.bodyLarge,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(
                    text = stringResource(item.bodyRes),
                    color = MaterialTheme.colorScheme.labelSecondary,
                    style = MaterialTheme.typography.bodyMedium,
                )
                // Joins two localized strings with a colon and a space: the status heading, then
                // the label for the status. Only Granted is shown in green.
                Text(
                    text = stringResource(R.string.permissions_status) + ": " + stringResource(status.labelResId()),
                    color = if (status == PermissionStatus.Granted) iosGreen else MaterialTheme.colorScheme.labelSecondary,
                    style = MaterialTheme.typography.bodySmall,
                    fontWeight = FontWeight.Medium,
                )
            }
        }
        // Once granted there is nothing left to ask for.
        if (status != PermissionStatus.Granted) {
            // The Secondary variant and a 12 dp top gap set the button apart from the text row
            // above it.
            AppButton(
                onClick = onEnable,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp),
                variant = AppButtonVariant.Secondary,
            ) {
                Text(stringResource(R.string.permissions_enable))
            }
        }
    }
}

/**
 * This when has no else branch, so it must cover every PermissionStatus value. Adding a status
 * will not compile until it is mapped to a label here.
 */
private fun PermissionStatus.labelResId(): Int = when (this) {
    PermissionStatus.Granted -> R.string.permissions_granted
    PermissionStatus.Denied -> R.string.permissions_denied
    PermissionStatus.NotRequested -> R.string.permissions_not_requested
}
