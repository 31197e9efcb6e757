package com.garsavik.kotlin.feature

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.garsavik.kotlin.core.locale.AppLanguage
import com.garsavik.kotlin.core.ui.theme.AppTheme
import com.garsavik.kotlin.domain.model.Profile
import com.garsavik.kotlin.domain.model.UserID
import com.garsavik.kotlin.feature.main.AppDrawer
import com.garsavik.kotlin.feature.main.ShellTab
import com.garsavik.kotlin.feature.profile.MeScreen
import com.garsavik.kotlin.feature.profile.MeUiState
import com.garsavik.kotlin.feature.profile.PersonalInfoField
import com.garsavik.kotlin.feature.profile.PersonalInfoScreen
import com.garsavik.kotlin.feature.profile.PersonalInfoUiState
import com.garsavik.kotlin.feature.todos.TodosRoute
import com.garsavik.kotlin.feature.todos.TodosViewModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The Todos and Me screens and the shell drawer driven as a user drives them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w400dp-h1000dp")
class ShellScreensTest {
    /**
     * Order 0 applies this rule outside the compose rule, so the backend is set up before the host
     * activity starts and torn down after it.
     */
    @get:Rule(order = 0) val backend = ShellStandIn()

    @get:Rule(order = 1) val compose = FeatureComposeRule.create()

    /**
     * Polls for up to 10 seconds until at least one node matches, for screens that change only
     * after backend work finishes.
     */
    private fun ComposeTestRule.waitFor(matcher: SemanticsMatcher) =
        waitUntil(10_000) { onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun todosAskAGuestToSignInThenAddToggleAndDeleteRows() {
        var signInRequests = 0
        val viewModel = TodosViewModel(backend.session, backend.todos)
        compose.setContent { TodosRoute(onSignInRequired = { signInRequests++ }, viewModel = viewModel) }
        compose.onNodeWithText("Sign in to see your todos.").assertExists()
        // As a guest, the screen only asks the user to sign in, and the button calls
        // onSignInRequired exactly once.
        compose.onNodeWithText("Sign in").performClick()
        assertEquals(1, signInRequests)

        // Signing up through the backend while the screen is showing turns the guest view into the
        // empty list.
        backend.signUp("ann@example.com")
        compose.waitFor(hasText("No todos yet."))
        compose.onNode(hasSetTextAction()).performTextInput("Buy milk")
        compose.onNodeWithText("Add").performClick()
        // The typed title stays in the field until the backend has added the row.
        compose.waitFor(hasContentDescription("Delete"))
        compose.onNodeWithText("Buy milk").assertExists()
        compose.onNodeWithText("Completed").performClick()
        compose.waitFor(hasText("No completed todos."))
        compose.onNodeWithText("All").performClick()
        compose.onNodeWithContentDescription("Delete").performClick()
        compose.waitFor(hasText("No todos yet."))
    }

    @Test
    fun meShowsAGuestTheSignInAndASignedInUserTheirNameAndSignOut() {
        // Held in mutableStateOf, so assigning state below recomposes MeScreen in place.
        var state by mutableStateOf(MeUiState())
        val taps = mutableListOf<String>()
        compose.setContent {
            MeScreen(
                state = state,
                onEditProfile = { taps += "personal" },
                onAccountSecurity = { taps += "security" },
                onOpenPermissions = { taps += "permissions" },
                onOpenNotifications = { taps += "notifications" },
                onOpenLegal = { taps += "legal" },
                onOpenPaywall = { taps += "paywall" },
                onOpenSubscription = { taps += "subscription" },
                onOpenEntitlements = { taps += "redeem" },
                onSignInRequired = { taps += "sign in" },
                onSignOut = { taps += "sign out" },
                isSigningOut = false,
                onErrorShown = { state = state.copy(errorMessage = null) },
            )
        }
        // As a guest, Sign in, Get the template, Personal info and Legal record "sign in",
        // "paywall", "personal" and "legal", and no Sign out is shown.
        compose.onNodeWithText("Guest").assertExists()
        compose.onNodeWithText("Sign in").performClick()
        compose.onNodeWithText("Get the template").performClick()
        compose.onNodeWithText("Personal info").performClick()
        compose.onNodeWithText("Legal").performClick()
        compose.onNodeWithText("Sign out").assertDoesNotExist()

        // Signed in with a license, the initials AL come from the fallback name, and the license
        // entry reads Manage license and opens the subscription instead of the paywall.
        state = MeUiState(isSignedIn = true, email = "ann@example.com", fallbackName = "Ann Lee", isLicenseOwned = true)
        compose.onNodeWithText("AL").assertExists()
        compose.onNodeWithText("ann@example.com").assertExists()
        compose.onNodeWithText("Manage license").performClick()
        compose.onNodeWithText("Sign out").performClick()
        // Checks the full order of taps, which also shows that each control fired once.
        assertEquals(listOf("sign in", "paywall", "personal", "legal", "subscription", "sign out"), taps)
    }

    @Test
    fun personalInfoKeepsTheBioAndARowInEditWithTheSpinnerWhileTheSaveRunsAndTheDraftWhenItFails() {
        var state by mutableStateOf(PersonalInfoUiState(isSignedIn = true, email = "ann@example.com", profile = Profile(UserID("u1"), name = "Ann Lee")))
        // The save callback records field and value and marks that field as saving, so the screen
        // shows its spinner until state is changed again.
        val saves = mutableListOf<Pair<PersonalInfoField, String>>()
        compose.setContent {
            PersonalInfoScreen(
                state = state,
                onBack = {},
                onSaveField = { field, value -> saves += field to value; state = state.copy(savingField = field) },
                onThemeSelected = {},
                onLanguageSelected = {},
            )
        }
        // The first Edit is the bio's; once it is in edit, the first is the full name's, and its field and Save come second.
        listOf(0 to "Likes tea", 1 to "Ann Smith").forEach { (index, draft) ->
            compose.onAllNodesWithContentDescription("Edit")[0].performClick()
            // index picks the field in edit: 0 for the bio on the first pass, and 1 for the full
            // name on the second, because the bio's field stays open ahead of it.
            compose.onAllNodes(hasSetTextAction())[index].performTextReplacement(draft)
            compose.onAllNodesWithText("Save")[index].performClick()
            // The spinner takes the saving field's label; the bio's Save stays while the row saves.
            assertEquals(index, compose.onAllNodesWithText("Save").fetchSemanticsNodes().size)
            // Ending the save with an error must leave the typed draft on screen.
            state = state.copy(savingField = null, errorMessage = "Network down")
            compose.onNodeWithText(draft).assertExists()
        }
        // Each field is saved once with its draft, the bio first and then the full name.
        assertEquals(listOf(PersonalInfoField.Bio to "Likes tea", PersonalInfoField.FullName to "Ann Smith"), saves)
    }

    @Test
    fun drawerSwitchesTabsThemeAndLanguageAndOffersTheAccountEntries() {
        // signedIn switches the drawer between its guest and signed-in account entries.
        var signedIn by mutableStateOf(false)
        val taps = mutableListOf<Any>()
        compose.setContent {
            AppDrawer(
                currentTab = ShellTab.Home,
                onTabSelected = { taps += it },
                selectedTheme = AppTheme.System,
                onThemeSelected = { taps += it },
                selectedLanguage = AppLanguage.English,
                onLanguageSelected = { taps += it },
                onSubscription = { taps += "subscription" },
                onRefer = { taps += "refer" },
                onSignIn = { taps += "sign in" },
                onSignOut = { taps += "sign out" },
                isSignedIn = signedIn,
                isSigningOut = false,
            )
        }
        // Each tap must reach its callback in this order: Showcase tab, Dark theme, Chinese
        // language, then subscription, refer and sign in.
        listOf("Showcase", "Dark", "中文", "Subscription", "Refer a friend", "Sign in").forEach { compose.onNodeWithText(it).performClick() }
        signedIn = true
        // Once signed in, Sign in is replaced by Sign out.
        compose.onNodeWithText("Sign in").assertDoesNotExist()
        compose.onNodeWithText("Sign out").performClick()
        assertEquals(listOf(ShellTab.Showcase, AppTheme.Dark, AppLanguage.Chinese, "subscription", "refer", "sign in", "sign out"), taps)
    }
}
