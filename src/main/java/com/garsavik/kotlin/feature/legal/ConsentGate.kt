/*
 * Shows the wrapped content only once the current legal version has been accepted, and otherwise
 * shows a consent screen or a single legal document in its place. ConsentGate reads hydration and
 * acceptance from ConsentController and picks one of four screens from these and a saved document
 * tag. Tapping a document row stores its tag, and both the back arrow and system back clear it.
 * Accept launches the controller's acceptCurrentVersion in a coroutine tied to the composition,
 * while an isAccepting flag disables the button and shows a spinner. Extension functions map each
 * LegalDocId to the icon and badge color of its row.
 */
package com.garsavik.kotlin.feature.legal

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Gavel
import androidx.compose.material.icons.filled.Policy
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.garsavik.kotlin.R
import com.garsavik.kotlin.core.legal.ConsentController
import com.garsavik.kotlin.core.legal.LegalDocId
import com.garsavik.kotlin.core.legal.LegalDocument
import com.garsavik.kotlin.core.legal.legalDocumentFor
import com.garsavik.kotlin.core.legal.legalDocuments
import com.garsavik.kotlin.core.ui.components.AppButton
import com.garsavik.kotlin.core.ui.components.AppButtonSize
import com.garsavik.kotlin.core.ui.components.LoadingState
import com.garsavik.kotlin.core.ui.theme.groupedBackground
import com.garsavik.kotlin.core.ui.theme.groupedSurface
import com.garsavik.kotlin.core.ui.theme.iosGreen
import com.garsavik.kotlin.core.ui.theme.iosIndigo
import com.garsavik.kotlin.core.ui.theme.labelSecondary
import com.garsavik.kotlin.core.ui.theme.labelTertiary
import com.garsavik.kotlin.core.ui.theme.separatorSoft
import com.garsavik.kotlin.core.ui.theme.tint
import kotlinx.coroutines.launch

/**
 * Single-version consent gate. While `hasAcceptedCurrent` is false, only the
 * gate screen is shown; the wrapped [content] is rendered once the user
 * accepts the current legal version.
 */
@Composable
fun ConsentGate(
    consentController: ConsentController,
    modifier: Modifier = Modifier,
    content: @Composable (Modifier) -> Unit,
) {
    // collectAsState is called without an initial value, so both properties are state flows, and
    // the first frame reads their current values.
    val isHydrated by consentController.isHydrated.collectAsState()
    val hasAcceptedCurrent by consentController.hasAcceptedCurrent.collectAsState()
    val scope = rememberCoroutineScope()

    // The selection is saved as a String tag rather than a LegalDocId, and a String can go into
    // saved state as it is, so an open document survives recreation. The id is derived from the
    // tag again on every recomposition.
    var selectedTag by rememberSaveable { mutableStateOf<String?>(null) }
    // This is plain remember, not rememberSaveable, so the flag goes back to false when the screen
    // is recreated.
    var isAccepting by remember { mutableStateOf(false) }
    // This is null when no tag is stored, or when fromTag gives null for the stored tag, and the
    // gate then falls through to the consent screen.
    val selectedId = selectedTag?.let { LegalDocId.fromTag(it) }

    when {
        // The branch order matters. Hydration is checked first so that a not-yet-loaded acceptance
        // value never shows the consent screen for a moment. Acceptance comes before the
        // selection, so a tag left behind is ignored once the user has accepted.
        !isHydrated -> LoadingState(modifier = modifier)
        hasAcceptedCurrent -> content(modifier)
        selectedId != null -> {
            // System back does what the document's back arrow does: it returns to the consent screen.
            BackHandler { selectedTag = null }
            // onDismiss and the BackHandler both clear the same tag, so the two ways back lead to
            // the same consent screen.
            LegalDocumentScreen(
                document = legalDocumentFor(selectedId),
                onDismiss = { selectedTag = null },
                modifier = modifier,
            )
        }
        else -> {
            ConsentScreen(
                isAccepting = isAccepting,
                onDocumentClick = { selectedTag = it.tag },
                onAccept = {
                    if (!isAccepting) {
                        // The flag is set before the coroutine starts, so a second tap handled
                        // before it runs is already blocked.
                        isAccepting = true
                        // The coroutine belongs to this composable's scope, so it is cancelled if
                        // ConsentGate leaves the composition before acceptCurrentVersion returns.
                        scope.launch {
                            consentController.acceptCurrentVersion()
                            // This runs only after the suspend call returns, so the button stays
                            // disabled for the whole accept call.
                            isAccepting = false
                        }
                    }
                },
                modifier = modifier,
            )
        }
    }
}

/**
 * Lays out the consent page as a bottom-anchored sheet: badge, title and subtitle, a grouped list
 * of documents, a disclaimer and the accept button. All user actions go back to the caller through
 * the two callbacks.
 */
@Composable
private fun ConsentScreen(
    isAccepting: Boolean,
    onDocumentClick: (LegalDocId) -> Unit,
    onAccept: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // BottomCenter alignment keeps the content against the bottom edge when the screen is taller
    // than the column.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.groupedBackground),
        contentAlignment = Alignment.BottomCenter,
    ) {
        // heightIn comes before verticalScroll, so the column is at most 720dp tall and scrolls
        // when its content is taller than the space it has.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = 720.dp)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 24.dp),
            verticalArrangement = Arrangement.spacedBy(18.dp),
        ) {
            Box(
                modifier = Modifier
                    .size(52.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(MaterialTheme.colorScheme.tint),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.Filled.VerifiedUser,
                    contentDescription = null,
                    modifier = Modifier.size(28.dp),
                    tint = Color.White,
                )
            }
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(
                    stringResource(R.string.legal_consent_title),
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(
                    stringResource(R.string.legal_consent_subtitle),
                    color = MaterialTheme.colorScheme.labelSecondary,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.groupedSurface,
                shape = RoundedCornerShape(14.dp),
            ) {
                Column {
                    // Rows follow the order of legalDocuments, and each row passes only its
                    // document id up to the caller.
                    legalDocuments.forEachIndexed { index, doc ->
                        ConsentDocumentRow(
                            document = doc,
                            onClick = { onDocumentClick(doc.id) },
                        )
                        // Dividers go only between rows. With three documents, indices 0 and 1
                        // have dividers and index 2, the lastIndex, has none.
                        if (index < legalDocuments.lastIndex) {
                            // The 56dp start inset equals the row's 14dp padding plus the 30dp
                            // icon badge plus the 12dp spacer, so the line starts under the title
                            // text.
                            HorizontalDivider(
                                modifier = Modifier.padding(start = 56.dp),
                                color = MaterialTheme.colorScheme.separatorSoft,
                            )
                        }
                    }
                }
            }
            Text(
                stringResource(R.string.legal_consent_disclaimer),
                color = MaterialTheme.colorScheme.labelSecondary,
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.padding(horizontal = 4.dp),
            )
            // Disabling the button while a request runs works together with the isAccepting check
            // in ConsentGate's onAccept, which blocks taps the disabled state has not caught yet.
            AppButton(
                onClick = onAccept,
                enabled = !isAccepting,
                size = AppButtonSize.Large,
                modifier = Modifier.fillMaxWidth(),
            ) {
                // While accepting, the label becomes a small spinner and the common loading text.
                // The spinner uses onPrimary so it stays visible on the button's fill.
                if (isAccepting) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(18.dp),
                        strokeWidth = 2.dp,
                        color = MaterialTheme.colorScheme.onPrimary,
                    )
                    Spacer(modifier = Modifier.size(10.dp))
                    Text(stringResource(R.string.common_loading))
                } else {
                    Text(stringResource(R.string.legal_accept))
                }
            }
        }
    }
}

/**
 * Draws one tappable document row: a colored icon badge, the title taking up the free width, a
 * read label and a chevron.
 */
@Composable
private fun ConsentDocumentRow(document: LegalDocument, onClick: () -> Unit) {
    // clickable comes before padding, so the touch target and ripple cover the padded area as well
    // as the content.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 13.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(30.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(document.iconBackground()),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = document.icon(),
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = Color.White,
            )
        }
        Spacer(modifier = Modifier.size(12.dp))
        // weight(1f) gives the title all the leftover width, which pushes the read label and
        // chevron to the end of the row.
        Text(
            text = stringResource(document.titleResId),
            style = MaterialTheme.typography.bodyLarge,
            modifier = Modifier.weight(1f),
        )
        Text(
            stringResource(R.string.legal_read),
            color = MaterialTheme.colorScheme.tint,
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(modifier = Modifier.size(8.dp))
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.labelTertiary,
        )
    }
}

/**
 * The when has no else branch, so a new LegalDocId case must be given an icon here before this
 * compiles.
 */
internal fun LegalDocument.icon(): ImageVector = when (id) {
    LegalDocId.Terms -> Icons.Filled.Gavel
    LegalDocId.Privacy -> Icons.Filled.Policy
    LegalDocId.Eula -> Icons.Filled.Description
}

/**
 * This must be composable because the Terms case reads the theme's tint, the same color as the
 * header badge. Privacy and Eula use fixed colors that do not depend on the theme.
 */
@Composable
internal fun LegalDocument.iconBackground(): Color = when (id) {
    LegalDocId.Terms -> MaterialTheme.colorScheme.tint
    LegalDocId.Privacy -> iosGreen
    LegalDocId.Eula -> iosIndigo
}
