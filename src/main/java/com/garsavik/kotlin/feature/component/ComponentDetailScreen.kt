/*
 * Shows a catalog detail page: a route composable connects the injected view model to a stateless
 * screen, which then picks one live demo for the given ComponentRoute. The theme choice and the
 * toast requests go through the view model, so they are the only effects that reach outside this
 * file. Each demo keeps its own sample input in rememberSaveable state, so it survives recreation
 * but is not shared with other demos. All demos draw their labelled block through DemoSection,
 * which gives every detail page the same heading style and spacing.
 */
package com.garsavik.kotlin.feature.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.garsavik.kotlin.core.ui.components.AppButton
import com.garsavik.kotlin.core.ui.components.AppButtonVariant
import com.garsavik.kotlin.core.ui.components.AppCard
import com.garsavik.kotlin.core.ui.components.AppTextField
import com.garsavik.kotlin.core.ui.components.AsyncImage
import com.garsavik.kotlin.core.ui.components.EmptyState
import com.garsavik.kotlin.core.ui.components.ErrorState
import com.garsavik.kotlin.core.ui.components.LoadingState
import com.garsavik.kotlin.core.ui.components.OfflineBanner
import com.garsavik.kotlin.core.ui.components.OtpInput
import com.garsavik.kotlin.core.ui.components.PasswordStrengthBar
import com.garsavik.kotlin.core.ui.components.SectionHeader
import com.garsavik.kotlin.core.ui.components.ThemeToggle
import com.garsavik.kotlin.core.ui.theme.AppTheme
import com.garsavik.kotlin.core.ui.theme.groupedBackground
import com.garsavik.kotlin.core.ui.theme.labelSecondary
import com.garsavik.kotlin.core.ui.toast.ToastVariant

/**
 * Connects the screen to the view model. The selected theme is collected with lifecycle awareness,
 * so collection stops while the screen is not at least started, and the view model's methods are
 * passed down as plain callbacks.
 */
@Composable
fun ComponentDetailRoute(
    route: ComponentRoute,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: ComponentDemoViewModel = hiltViewModel()
) {
    val selectedTheme by viewModel.selectedTheme.collectAsStateWithLifecycle()
    ComponentDetailScreen(
        route = route,
        onBack = onBack,
        onShowToast = viewModel::showToast,
        selectedTheme = selectedTheme,
        onThemeSelected = viewModel::selectTheme,
        modifier = modifier
    )
}

/**
 * Takes all state and callbacks as parameters, so it can be rendered without a view model. The
 * title and summary come from the catalog entry for the route, and the body is the matching demo.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ComponentDetailScreen(
    route: ComponentRoute,
    onBack: () -> Unit,
    onShowToast: (String, ToastVariant) -> Unit,
    selectedTheme: AppTheme,
    onThemeSelected: (AppTheme) -> Unit,
    modifier: Modifier = Modifier
) {
    val entry = ComponentCatalog.entry(route)
    Scaffold(
        modifier = modifier,
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text(entry.title) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // The null content description leaves the back arrow unlabelled for
                        // accessibility services.
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, null)
                    }
                }
            )
        },
        containerColor = MaterialTheme.colorScheme.groupedBackground
    ) { padding ->
        Column(
            Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 20.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp)
        ) {
            Text(
                entry.summary,
                color = MaterialTheme.colorScheme.labelSecondary,
                style = MaterialTheme.typography.bodyLarge
            )
            // Each route value has its own demo branch, so adding a route to ComponentRoute needs
            // a branch here too. Only the theme toggle and the toast-based demos receive
            // callbacks, because they are the only demos that act beyond their own state.
            when (route) {
                ComponentRoute.Buttons -> ButtonsDemo()
                ComponentRoute.ThemeToggle -> ThemeToggleDemo(selectedTheme, onThemeSelected)
                ComponentRoute.TextFields -> TextFieldsDemo()
                ComponentRoute.PasswordStrength -> PasswordStrengthDemo()
                ComponentRoute.OtpInput -> OtpInputDemo(onShowToast)
                ComponentRoute.Cards -> CardsDemo()
                ComponentRoute.SectionHeaders -> SectionHeadersDemo()
                ComponentRoute.States -> StatesDemo()
                ComponentRoute.OfflineBanner -> OfflineBannerDemo()
                ComponentRoute.Toast -> ToastDemo(onShowToast)
                ComponentRoute.AsyncImage -> AsyncImageDemo()
            }
        }
    }
}

/**
 * The content lambda runs in this Column's scope, so a demo's children stack with 12 dp gaps under
 * the uppercased title. For example, "Variants" is shown as "VARIANTS".
 */
@Composable
private fun DemoSection(title: String, content: @Composable ColumnScope.() -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(
            title.uppercase(),
            color = MaterialTheme.colorScheme.labelSecondary,
            style = MaterialTheme.typography.labelSmall
        )
        content()
    }
}

/**
 * All four buttons get an empty lambda as their first argument, so tapping them does nothing
 * beyond the button's own visual feedback.
 */
@Composable
private fun ButtonsDemo() = DemoSection("Variants") {
    AppButton({}, Modifier.fillMaxWidth()) { Text("Primary") }
    AppButton({}, Modifier.fillMaxWidth(), variant = AppButtonVariant.Secondary) { Text("Secondary") }
    AppButton({}, Modifier.fillMaxWidth(), variant = AppButtonVariant.Outline) { Text("Outline") }
    AppButton({}, Modifier.fillMaxWidth(), variant = AppButtonVariant.Destructive) { Text("Destructive") }
}

/**
 * The toggle receives the theme and callback from the view model unchanged, so its selection
 * always reflects the shared state, not local state.
 */
@Composable
private fun ThemeToggleDemo(
    selectedTheme: AppTheme,
    onThemeSelected: (AppTheme) -> Unit
) = DemoSection("Appearance") {
    ThemeToggle(selectedTheme, onThemeSelected)
    Text(
        "Switches the whole app between system, light, and dark instantly.",
        color = MaterialTheme.colorScheme.labelSecondary
    )
}

/**
 * The error field starts as "short", and its errorText is passed on every recomposition. The error
 * message therefore stays visible whatever is typed, as far as this code is concerned.
 */
@Composable
private fun TextFieldsDemo() {
    val normal = rememberSaveable { mutableStateOf("") }
    val error = rememberSaveable { mutableStateOf("short") }
    DemoSection("Input states") {
        AppTextField(
            value = normal.value,
            onValueChange = { normal.value = it },
            label = "Email",
            leading = { Icon(Icons.Filled.Email, null) },
            placeholder = "you@example.com",
            helper = "Used for account notifications."
        )
        AppTextField(
            value = error.value,
            onValueChange = { error.value = it },
            label = "Password",
            leading = { Icon(Icons.Filled.Lock, null) },
            errorText = "Use at least 8 characters.",
            visualTransformation = PasswordVisualTransformation()
        )
        // The value is a constant and the change handler ignores input, so this field always shows
        // the same text even if it could receive edits.
        AppTextField(
            value = "Disabled value",
            onValueChange = {},
            label = "Disabled",
            enabled = false
        )
    }
}

/**
 * The field and the meter read the same saved state, so every keystroke recomposes both with the
 * same string. The starting value "abc" shows the meter in a non-empty state as soon as the page
 * opens.
 */
@Composable
private fun PasswordStrengthDemo() {
    val password = rememberSaveable { mutableStateOf("abc") }
    DemoSection("Interactive meter") {
        AppTextField(
            value = password.value,
            onValueChange = { password.value = it },
            label = "Password",
            leading = { Icon(Icons.Filled.Lock, null) }
        )
        PasswordStrengthBar(password.value)
        Text(
            "Type to watch the meter move: 8+ chars is fair, letters + numbers is strong.",
            color = MaterialTheme.colorScheme.labelSecondary
        )
    }
}

@Composable
private fun OtpInputDemo(onShowToast: (String, ToastVariant) -> Unit) {
    // The code is held here and fed back into OtpInput, so the input is controlled. Whatever it
    // passes to the change callback becomes the next value it displays.
    val code = rememberSaveable { mutableStateOf("") }
    DemoSection("One-time code") {
        // Completion only sends a success toast through the screen's callback. The entered code is
        // kept as it is, not cleared.
        OtpInput(code.value, { code.value = it }, onComplete = {
            onShowToast("Six-digit code complete", ToastVariant.Success)
        })
        Text(
            "Six-digit entry; filters non-digits and completes on the sixth.",
            color = MaterialTheme.colorScheme.labelSecondary
        )
    }
}

@Composable
private fun CardsDemo() {
    // The int state holds a primitive, and rememberSaveable keeps the count across recreation.
    // After three taps the label reads "Tapped 3 times".
    val taps = rememberSaveable { mutableIntStateOf(0) }
    DemoSection("Card styles") {
        AppCard(modifier = Modifier.fillMaxWidth()) { Text("Static card") }
        AppCard(modifier = Modifier.fillMaxWidth(), onClick = { taps.intValue++ }) {
            Text("Interactive card", fontWeight = FontWeight.SemiBold)
            Text("Tapped ${taps.intValue} times", color = MaterialTheme.colorScheme.labelSecondary)
        }
    }
}

@Composable
private fun SectionHeadersDemo() = DemoSection("Header variants") {
    SectionHeader("Profile", subtitle = "Shared chrome for screen sections")
    SectionHeader("Collapsed", subtitle = "Tap to expand", collapsible = true, defaultExpanded = false)
    SectionHeader("With action", action = "Edit", onActionClick = {})
}

@Composable
private fun StatesDemo() {
    // The demo starts in Loading, and nothing moves it out on its own. The loading view stays
    // until the user taps another chip.
    val demoState = rememberSaveable { mutableStateOf(DemoState.Loading) }
    DemoSection("UiState") {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // One chip is made per enum entry, and each is labelled with the entry's name. A chip
            // counts as selected when its entry equals the saved value, so exactly one chip is
            // highlighted at a time.
            DemoState.entries.forEach { entry ->
                FilterChip(
                    selected = demoState.value == entry,
                    onClick = { demoState.value = entry },
                    label = { Text(entry.name) }
                )
            }
        }
        // The fixed 240 dp height and zero padding give every state view the same box. Switching
        // chips therefore does not change the layout height.
        AppCard(modifier = Modifier
            .fillMaxWidth()
            .height(240.dp), padding = PaddingValues(0.dp)) {
            when (demoState.value) {
                DemoState.Loading -> LoadingState(message = "Loading sample data")
                DemoState.Empty -> EmptyState(
                    title = "Nothing here yet",
                    message = "Create an item to populate this state."
                )
                DemoState.Error -> ErrorState(
                    title = "Could not load",
                    message = "The retry action is ready for your ViewModel."
                ) {
                    // Retry sends the demo back to Loading. Because Loading never resolves by
                    // itself, the user must pick another chip to leave it.
                    demoState.value = DemoState.Loading
                }
            }
        }
    }
}

@Composable
private fun OfflineBannerDemo() {
    // The demo starts offline, so the banner is visible the first time the page opens.
    val offline = rememberSaveable { mutableStateOf(true) }
    DemoSection("Connectivity") {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("Simulate offline mode")
            Switch(checked = offline.value, onCheckedChange = { offline.value = it })
        }
        // The banner is always composed and receives the flag, instead of being added and removed
        // with an if like the hint below it.
        OfflineBanner(offline.value)
        // The hint only appears while the switch is off, which is the simulated online state.
        if (!offline.value) {
            Text(
                "The banner animates away when connectivity returns.",
                color = MaterialTheme.colorScheme.labelSecondary
            )
        }
    }
}

/**
 * Each button sends a fixed message and variant to onShowToast. From the route, this is the view
 * model's showToast, so the toast is raised outside this screen.
 */
@Composable
private fun ToastDemo(onShowToast: (String, ToastVariant) -> Unit) = DemoSection("Global feedback") {
    AppButton({ onShowToast("Informational toast", ToastVariant.Info) }, Modifier.fillMaxWidth(), variant = AppButtonVariant.Outline) { Text("Informational toast") }
    AppButton({ onShowToast("Changes saved", ToastVariant.Success) }, Modifier.fillMaxWidth(), variant = AppButtonVariant.Secondary) { Text("Success toast") }
    AppButton({ onShowToast("Something went wrong", ToastVariant.Error) }, Modifier.fillMaxWidth(), variant = AppButtonVariant.Destructive) { Text("Error toast") }
}

/**
 * The fixed 180 dp height and the 20 dp rounded clip give the image area a set size and shape,
 * which also apply to the fallback.
 */
@Composable
private fun AsyncImageDemo() = DemoSection("Fallback state") {
    // An empty URL never loads, so the fallback is shown.
    AsyncImage(
        url = "",
        contentDescription = "Broken image placeholder",
        modifier = Modifier
            .fillMaxWidth()
            .height(180.dp)
            .clip(RoundedCornerShape(20.dp))
    )
}
