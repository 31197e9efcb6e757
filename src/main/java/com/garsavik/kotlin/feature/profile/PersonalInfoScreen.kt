/*
 * Shows a profile and lets a signed-in user edit it. PersonalInfoRoute collects the view model's
 * UI state and passes it to the stateless PersonalInfoScreen, together with the view model's save,
 * theme and language handlers. The screen lays out a header with an avatar and name, a bio card, a
 * grouped card of name, email, phone and location rows, and theme and language pickers. Each
 * editable field keeps its own editing flag and draft, keyed on the stored value, so a save that
 * changes the value resets them. A save leaves through onSaveField tagged with its
 * PersonalInfoField. The state's savingField marks the field in flight, which shows a spinner on
 * that field and disables the edit buttons of the others.
 */
package com.garsavik.kotlin.feature.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.garsavik.kotlin.R
import com.garsavik.kotlin.core.locale.AppLanguage
import com.garsavik.kotlin.core.ui.components.AppAsyncImage
import com.garsavik.kotlin.core.ui.components.AppButton
import com.garsavik.kotlin.core.ui.components.AppButtonSize
import com.garsavik.kotlin.core.ui.components.AppButtonVariant
import com.garsavik.kotlin.core.ui.components.AppTextField
import com.garsavik.kotlin.core.ui.theme.AppTheme
import com.garsavik.kotlin.core.ui.theme.groupedBackground
import com.garsavik.kotlin.core.ui.theme.groupedSurface
import com.garsavik.kotlin.core.ui.theme.labelSecondary
import com.garsavik.kotlin.domain.model.Profile

/**
 * Connects the view model to the screen. The view model defaults to hiltViewModel(), but a caller
 * can pass its own instance instead.
 */
@Composable
fun PersonalInfoRoute(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: PersonalInfoViewModel = hiltViewModel(),
) {
    // collectAsState is called with no initial value, so uiState is a StateFlow, and each new
    // value it emits recomposes the screen.
    val uiState by viewModel.uiState.collectAsState()

    PersonalInfoScreen(
        state = uiState,
        onBack = onBack,
        onSaveField = viewModel::saveField,
        onThemeSelected = viewModel::selectTheme,
        onLanguageSelected = viewModel::selectLanguage,
        modifier = modifier,
    )
}

/**
 * Everything shown comes from state apart from the per-field edit state below, and every user
 * action goes out through a callback, so the screen can be driven without a view model.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PersonalInfoScreen(
    state: PersonalInfoUiState,
    onBack: () -> Unit,
    onSaveField: (PersonalInfoField, String) -> Unit,
    onThemeSelected: (AppTheme) -> Unit,
    onLanguageSelected: (AppLanguage) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Gates editing for the bio and the three editable rows, and picks the bio's guest text. Theme
    // and language stay selectable either way.
    val isSignedIn = state.isSignedIn

    // Inside the content, the scaffold padding comes before the background and scroll, so both sit
    // below the top bar. The inner 16dp padding comes after verticalScroll, so it scrolls with the
    // content.
    Scaffold(
        modifier = modifier,
        topBar = {
            CenterAlignedTopAppBar(
                title = PersonalInfoScreenLambdas.personalInfoTitle,
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = stringResource(R.string.common_back),
                        )
                    }
                },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .background(MaterialTheme.colorScheme.groupedBackground)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
        ) {
            // With a null profile the header falls back to the email and then to the guest label.
            // Email is passed separately because it comes from the state, not from the profile.
            HeaderBlock(profile = state.profile, fallbackEmail = state.email)

            // Bio
            SectionLabel(text = stringResource(R.string.profile_bio))
            // Bio is the only multi-line field, so it gets its own card rather than a row. The
            // isSaving and anyOtherSaving pair splits savingField three ways: this field shows a
            // spinner, another field disables the edit button, and null leaves everything idle.
            EditableCard(
                value = state.profile?.bio.orEmpty(),
                placeholder = stringResource(R.string.profile_bio),
                singleLine = false,
                isSaving = state.savingField == PersonalInfoField.Bio,
                anyOtherSaving = state.savingField != null && state.savingField != PersonalInfoField.Bio,
                fallback = if (isSignedIn) "-" else stringResource(R.string.profile_bio_guest),
                canEdit = isSignedIn,
                onSave = { onSaveField(PersonalInfoField.Bio, it) },
            )

            // Personal info
            SectionLabel(text = stringResource(R.string.profile_personal_info))
            GroupedCard {
                // Each editable value falls back to an empty string when the profile is null, and
                // the row then shows "-".
                EditableRow(
                    label = stringResource(R.string.profile_full_name),
                    value = state.profile?.name.orEmpty(),
                    placeholder = stringResource(R.string.profile_full_name),
                    isSaving = state.savingField == PersonalInfoField.FullName,
                    anyOtherSaving = state.savingField != null && state.savingField != PersonalInfoField.FullName,
                    canEdit = isSignedIn,
                    onSave = { onSaveField(PersonalInfoField.FullName, it) },
                )
                Separator()
                // Email is shown but never editable here. A null email shows the sign-in prompt
                // string in its place.
                ReadOnlyRow(
                    label = stringResource(R.string.auth_email),
                    value = state.email ?: stringResource(R.string.profile_sign_in_to_access),
                )
                Separator()
                // Differs from the other rows only in asking for the phone keyboard.
                EditableRow(
                    label = stringResource(R.string.profile_phone),
                    value = state.profile?.phone.orEmpty(),
                    placeholder = stringResource(R.string.profile_phone),
                    keyboardType = KeyboardType.Phone,
                    isSaving = state.savingField == PersonalInfoField.Phone,
                    anyOtherSaving = state.savingField != null && state.savingField != PersonalInfoField.Phone,
                    canEdit = isSignedIn,
                    onSave = { onSaveField(PersonalInfoField.Phone, it) },
                )
                Separator()
                EditableRow(
                    label = stringResource(R.string.profile_location),
                    value = state.profile?.location.orEmpty(),
                    placeholder = stringResource(R.string.profile_location),
                    isSaving = state.savingField == PersonalInfoField.Location,
                    anyOtherSaving = state.savingField != null && state.savingField != PersonalInfoField.Location,
                    canEdit = isSignedIn,
                    onSave = { onSaveField(PersonalInfoField.Location, it) },
                )
            }

            // Appearance
            SectionLabel(text = stringResource(R.string.profile_appearance))
            // Not gated by isSignedIn, so guests can change theme and language too.
            GroupedCard {
                ThemeRow(selected = state.selectedTheme, onSelected = onThemeSelected)
                Separator()
                LanguageRow(selected = state.selectedLanguage, onSelected = onLanguageSelected)
            }

            // Appears at the bottom of the scroll content, below the cards, and is not tied to any
            // one field.
            state.errorMessage?.let { message ->
                Text(
                    text = message,
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}

@Composable
private fun HeaderBlock(profile: Profile?, fallbackEmail: String?) {
    val displayName = profile?.name?.takeIf { it.isNotBlank() }
        ?: fallbackEmail?.substringBefore('@')
        ?: stringResource(R.string.profile_guest)
    // Keyed on displayName, so the initials are recomputed only when the name changes. "Ana Maria
    // Lopez" gives "AM", and a single word gives one letter.
    val initials = remember(displayName) { displayName.toInitials() }

    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // A non-blank image value shows the remote image. A null or blank one falls back to a 96dp
        // initials circle in the primary color.
        if (!profile?.image.isNullOrBlank()) {
            AppAsyncImage(
                model = profile?.image,
                contentDescription = null,
                modifier = Modifier
                    .size(96.dp)
                    .clip(CircleShape),
            )
        } else {
            Box(
                modifier = Modifier
                    .size(96.dp)
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.primary),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = initials,
                    color = MaterialTheme.colorScheme.onPrimary,
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
        Text(
            text = displayName,
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.SemiBold,
        )
        // The email line appears under the name whenever an email exists, even when the name
        // itself was taken from it.
        fallbackEmail?.let {
            Text(
                text = it,
                color = MaterialTheme.colorScheme.labelSecondary,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

/**
 * Uppercases the text here, so callers pass the normal-case string resources.
 */
@Composable
private fun SectionLabel(text: String) {
    Text(
        text = text.uppercase(),
        modifier = Modifier.padding(start = 4.dp),
        color = MaterialTheme.colorScheme.labelSecondary,
        style = MaterialTheme.typography.labelSmall,
    )
}

/**
 * Rows inside stack in a Column with no padding of their own. Each row adds its own 16dp
 * horizontal padding, and Separator is inset to match.
 */
@Composable
private fun GroupedCard(content: @Composable () -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.groupedSurface,
    ) {
        Column { content() }
    }
}

/**
 * Card form of an editable text value, used for the bio. It switches between a display row with an
 * edit button and a text field with cancel and save buttons.
 */
@Composable
private fun EditableCard(
    value: String,
    placeholder: String,
    singleLine: Boolean,
    isSaving: Boolean,
    anyOtherSaving: Boolean,
    fallback: String,
    canEdit: Boolean,
    onSave: (String) -> Unit,
) {
    // Both states are keyed on value. When a save changes the stored value, rememberSaveable drops
    // them, so the card leaves edit mode and the draft restarts from the new value. While the
    // value is unchanged, both survive recomposition and configuration changes.
    var editing by rememberSaveable(value) { mutableStateOf(false) }
    var draft by rememberSaveable(value) { mutableStateOf(value) }

    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.groupedSurface,
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            if (editing) {
                // Typing is blocked while this field's save runs, so the draft stays as it was
                // sent.
                AppTextField(
                    value = draft,
                    onValueChange = { draft = it },
                    placeholder = placeholder,
                    enabled = !isSaving,
                    singleLine = singleLine,
                )
                Spacer(Modifier.size(8.dp))
                // Cancel puts the draft back to the stored value before leaving edit mode, so the
                // next edit starts from the current value.
                EditButtons(
                    isSaving = isSaving,
                    onCancel = {
                        draft = value
                        editing = false
                    },
                    // Edit mode stays while the save runs, so the spinner shows and a failed save keeps
                    // the draft; a saved new value leaves edit mode through the key above. A draft that
                    // saves as the stored value changes nothing, so it leaves edit mode at once.
                    onSave = {
                        onSave(draft)
                        if (draft.trim() == value) editing = false
                    },
                )
            } else {
                Row(verticalAlignment = Alignment.Top) {
                    // A blank value shows the fallback instead: "-" for a signed-in user, or the
                    // guest bio text otherwise.
                    Text(
                        text = value.ifBlank { fallback },
                        style = MaterialTheme.typography.bodyLarge,
                        modifier = Modifier.weight(1f),
                    )
                    if (canEdit) {
                        // Opening the editor reseeds the draft from value. The button is disabled
                        // while a different field is saving, but a field that is already open
                        // stays open.
                        AppButton(
                            onClick = {
                                draft = value
                                editing = true
                            },
                            enabled = !anyOtherSaving,
                            variant = AppButtonVariant.Link,
                            size = AppButtonSize.Small,
                        ) {
                            Icon(Icons.Filled.Edit, contentDescription = stringResource(R.string.profile_edit))
                        }
                    }
                }
            }
        }
    }
}

/**
 * Row form of the same editor. When idle, label and value sit side by side. When editing, the
 * label sits above a single-line field with the given keyboard type. Edit state and save rules
 * match EditableCard.
 */
@Composable
private fun EditableRow(
    label: String,
    value: String,
    placeholder: String,
    keyboardType: KeyboardType = KeyboardType.Text,
    isSaving: Boolean,
    anyOtherSaving: Boolean,
    canEdit: Boolean,
    onSave: (String) -> Unit,
) {
    // Keyed on value, as in EditableCard. If the value moves from "Paris" to "Lyon" after a save,
    // the key changes, editing resets to false and the draft becomes "Lyon".
    var editing by rememberSaveable(value) { mutableStateOf(false) }
    var draft by rememberSaveable(value) { mutableStateOf(value) }

    Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
        if (editing) {
            Text(
                text = label,
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.labelSecondary,
            )
            Spacer(Modifier.size(6.dp))
            AppTextField(
                value = draft,
                onValueChange = { draft = it },
                placeholder = placeholder,
                enabled = !isSaving,
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
            )
            Spacer(Modifier.size(8.dp))
            // With value "Paris", saving "Paris " trims to the stored value, so the row closes at
            // once. Saving "Lyon" keeps the row open with the spinner until the new value arrives
            // and the key resets it. A failed save leaves the row open with the draft intact.
            EditButtons(
                isSaving = isSaving,
                onCancel = {
                    draft = value
                    editing = false
                },
                // Same save rule as EditableCard.
                onSave = {
                    onSave(draft)
                    if (draft.trim() == value) editing = false
                },
            )
        } else {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = label,
                    style = MaterialTheme.typography.bodyLarge,
                    modifier = Modifier.weight(1f),
                )
                // Blank values show "-". Unlike EditableCard, there is no guest-specific fallback.
                Text(
                    text = value.ifBlank { "-" },
                    style = MaterialTheme.typography.bodyLarge,
                    color = MaterialTheme.colorScheme.labelSecondary,
                )
                if (canEdit) {
                    Spacer(Modifier.size(8.dp))
                    AppButton(
                        onClick = {
                            draft = value
                            editing = true
                        },
                        enabled = !anyOtherSaving,
                        variant = AppButtonVariant.Link,
                        size = AppButtonSize.Small,
                    ) {
                        Icon(Icons.Filled.Edit, contentDescription = stringResource(R.string.profile_edit))
                    }
                }
            }
        }
    }
}

/**
 * Same layout as an idle EditableRow, without the edit button.
 */
@Composable
private fun ReadOnlyRow(label: String, value: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = label,
            style = MaterialTheme.typography.bodyLarge,
            modifier = Modifier.weight(1f),
        )
        Text(
            text = value,
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.labelSecondary,
        )
    }
}

/**
 * Offers every AppTheme entry in declaration order, each labelled from its labelResId.
 */
@Composable
private fun ThemeRow(selected: AppTheme, onSelected: (AppTheme) -> Unit) {
    OptionRow(
        title = stringResource(R.string.profile_theme),
        options = AppTheme.entries.map { it to stringResource(it.labelResId) },
        selected = selected,
        onSelected = onSelected,
    )
}

/**
 * Offers every AppLanguage entry in declaration order, labelled the same way as the themes.
 */
@Composable
private fun LanguageRow(selected: AppLanguage, onSelected: (AppLanguage) -> Unit) {
    OptionRow(
        title = stringResource(R.string.profile_language),
        options = AppLanguage.entries.map { it to stringResource(it.labelResId) },
        selected = selected,
        onSelected = onSelected,
    )
}

/**
 * Generic button group. The option equal to selected, compared with ==, gets the Default variant
 * and the rest get Outline. Tapping any option, including the selected one, calls onSelected with
 * its value.
 */
@Composable
private fun <T> OptionRow(
    title: String,
    options: List<Pair<T, String>>,
    selected: T,
    onSelected: (T) -> Unit,
) {
    Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
        Text(title, style = MaterialTheme.typography.bodyLarge)
        Spacer(Modifier.size(8.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Each pair is destructured into the value sent back to onSelected and the label shown
            // on the button.
            options.forEach { (value, label) ->
                val variant = if (value == selected) {
                    AppButtonVariant.Default
                } else {
                    AppButtonVariant.Outline
                }
                AppButton(
                    onClick = { onSelected(value) },
                    modifier = Modifier,
                    variant = variant,
                    size = AppButtonSize.Small,
                ) {
                    Text(label)
                }
            }
        }
    }
}

/**
 * The weighted Spacer pushes cancel and save to the trailing edge. Both buttons are disabled while
 * saving, and save swaps its label for a 16dp spinner drawn in onPrimary so it stands out on the
 * filled button.
 */
@Composable
private fun EditButtons(isSaving: Boolean, onCancel: () -> Unit, onSave: () -> Unit) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Spacer(Modifier.weight(1f))
        AppButton(
            onClick = onCancel,
            enabled = !isSaving,
            variant = AppButtonVariant.Ghost,
            size = AppButtonSize.Small,
        ) {
            Icon(Icons.Filled.Close, contentDescription = null)
        }
        AppButton(
            onClick = onSave,
            enabled = !isSaving,
            variant = AppButtonVariant.Default,
            size = AppButtonSize.Small,
        ) {
            if (isSaving) {
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    color = MaterialTheme.colorScheme.onPrimary,
                    strokeWidth = 2.dp,
                )
            } else {
                Text(stringResource(R.string.profile_save))
            }
        }
    }
}

@Composable
private fun Separator() {
    // Inset 16dp at the start to line up with the rows' horizontal padding, leaving the card's
    // leading edge unbroken.
    HorizontalDivider(
        modifier = Modifier.padding(start = 16.dp),
        color = MaterialTheme.colorScheme.outlineVariant,
    )
}

// Up to two uppercase initials from the words of the name, or "?" when there are none.
internal fun String.toInitials(): String =
    split(' ', '\t')
        .filter { it.isNotBlank() }
        .take(2)
        .mapNotNull { it.firstOrNull()?.uppercaseChar() }
        .joinToString("")
        .ifEmpty { "?" }
