package com.garsavik.kotlin.feature.profile

import android.app.Application
import com.garsavik.kotlin.core.biometric.BiometricController
import com.garsavik.kotlin.core.locale.LocaleController
import com.garsavik.kotlin.core.purchases.EntitlementController
import com.garsavik.kotlin.core.result.AppResult
import com.garsavik.kotlin.core.ui.theme.AppTheme
import com.garsavik.kotlin.core.ui.theme.ThemeController
import com.garsavik.kotlin.data.backend.supabase.auth.SupabaseAccountService
import com.garsavik.kotlin.data.backend.supabase.repository.SupabaseSubscriptionRepository
import com.garsavik.kotlin.feature.ShellStandIn
import com.garsavik.kotlin.feature.auth.validation.AuthValidationError
import com.garsavik.kotlin.feature.awaitMain
import com.garsavik.kotlin.feature.awaitValue
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfileViewModelsTest {
    @get:Rule val backend = ShellStandIn()

    private fun accountSecurity() = AccountSecurityViewModel(
        backend.auth,
        SupabaseAccountService(backend.client, backend.currentUser),
        BiometricController(backend.context, backend.preferences, backend.scope),
        backend.session.currentUser,
    )

    /**
     * single fails unless exactly one profiles row has the account's id.
     */
    private fun profileRow() = backend.server.rows("profiles").single { it["id"]!!.jsonPrimitive.content == backend.server.userId("ann@example.com") }

    @Test
    fun accountSecurityShowsFieldErrorsWithoutCallingTheBackend() {
        // No account is signed up here; inProgress staying null is what shows no request was
        // started.
        val security = accountSecurity()
        security.onEmailChange("not-an-email")
        security.changeEmail()
        // A two-digit code is rejected as EnterOtp before anything is sent.
        security.onNewEmailCodeChange("12")
        security.verifyEmailCode()
        security.onPasswordChange("short")
        // The current password was never entered, so one submit yields Required for it and
        // PasswordTooShort for the new one.
        security.changePassword()
        with(security.uiState.value) {
            assertEquals(AuthValidationError.InvalidEmail, emailError)
            assertEquals(AuthValidationError.EnterOtp, newEmailCodeError)
            assertEquals(AuthValidationError.Required, currentPasswordError)
            assertEquals(AuthValidationError.PasswordTooShort, passwordError)
            assertNull(inProgress)
        }
        // Editing the new password clears its error, and "longenough" has no digit, so the next
        // submit reports PasswordNeedsLetterAndNumber.
        security.onPasswordChange("longenough")
        assertNull(security.uiState.value.passwordError)
        security.changePassword()
        assertEquals(AuthValidationError.PasswordNeedsLetterAndNumber, security.uiState.value.passwordError)
    }

    @Test
    fun passwordAndEmailAreChangedWithTheCurrentPasswordAndTheEmailedCode() {
        backend.signUp("ann@example.com")
        val security = accountSecurity()
        // The email arrives from the session asynchronously, so the test waits for it to be
        // non-blank.
        assertEquals("ann@example.com", security.uiState.awaitValue { it.email.isNotBlank() }.email)

        security.onCurrentPasswordChange("wrong-1")
        security.onPasswordChange("better-2")
        security.changePassword()
        // A wrong current password yields an error message, keeps the typed new password and sets
        // no success message.
        val refused = security.uiState.awaitValue { it.errorMessage != null }
        assertEquals("better-2" to null, refused.newPassword to refused.successMessage)
        security.consumeError()
        security.onCurrentPasswordChange("secret-1")
        security.changePassword()
        val changed = security.uiState.awaitValue { it.successMessage != null }
        // On success, successMessage is the key password_updated and both password fields are
        // emptied.
        assertEquals(listOf("password_updated", "", ""), listOf(changed.successMessage, changed.currentPassword, changed.newPassword))

        security.consumeSuccess()
        security.onEmailChange("bea@example.com")
        security.changeEmail()
        assertTrue(security.uiState.awaitValue { it.successMessage != null }.pendingEmailVerification)
        // The code is the last email_change code the server issued for the new address.
        security.onNewEmailCodeChange(backend.server.lastCode("bea@example.com", "email_change")!!)
        security.verifyEmailCode()
        val verified = security.uiState.awaitValue { it.successMessage == "email_change_verified" }
        assertEquals(false, verified.pendingEmailVerification)

        // Signing in with the new email and the new password proves both changes reached the
        // server.
        runBlocking {
            backend.auth.signOut()
            assertTrue(backend.auth.signIn("bea@example.com", "better-2") is AppResult.Success)
        }
    }

    @Test
    fun deletingTheAccountAsksFirstThenClearsItsDataAndSignsOut() {
        backend.signUp("ann@example.com")
        runBlocking { backend.todos.add("todo", emptyList()) }
        val security = accountSecurity()
        // Requesting only opens the confirmation; cancelling closes it without deleting anything.
        security.requestDeleteAccount()
        assertTrue(security.uiState.value.showDeleteConfirm)
        security.cancelDeleteAccount()
        assertEquals(false, security.uiState.value.showDeleteConfirm)

        security.requestDeleteAccount()
        security.confirmDeleteAccount()
        val deleted = security.uiState.awaitValue { it.accountDeleted }
        assertEquals("account_deleted" to false, deleted.successMessage to deleted.showDeleteConfirm)
        // Deletion also signs out, which the current-user flow turning null shows.
        backend.session.currentUser.awaitValue { it == null }
        assertEquals(emptyList<Any>(), backend.server.rows("todos"))
        assertEquals(JsonNull, profileRow()["full_name"])
    }

    @Test
    fun meAndPersonalInfoFollowTheSessionAndSaveOrClearOneFieldAtATime() {
        // register creates the second account without leaving it signed in, as the guest checks
        // below confirm; it is used later for the switch.
        backend.register("bea@example.com", "secret-1", name = "Bea Ray")
        val me = MeViewModel(
            backend.session,
            backend.profiles,
            EntitlementController(SupabaseSubscriptionRepository(backend.client, backend.currentUser), backend.session.currentUser, backend.scope),
        )
        val personal = PersonalInfoViewModel(
            backend.session,
            backend.profiles,
            ThemeController(backend.preferences, backend.scope),
            LocaleController(backend.preferences, backend.scope),
        )
        // A guest's edit is dropped.
        personal.saveField(PersonalInfoField.Bio, "ignored")
        assertNull(personal.uiState.value.savingField)
        // A guest has no fallback name.
        assertEquals(false to null, me.uiState.value.isSignedIn to me.uiState.value.fallbackName)

        backend.signUp("ann@example.com", name = "Ann Lee")
        val signedIn = me.uiState.awaitValue { it.profile != null }
        // fallbackName and the profile name both come from the name given at sign-up; with no
        // subscription row, isLicenseOwned is false.
        assertEquals(listOf<Any?>(true, "ann@example.com", "Ann Lee", "Ann Lee", false), listOf(signedIn.isSignedIn, signedIn.email, signedIn.fallbackName, signedIn.profile?.name, signedIn.isLicenseOwned))

        personal.uiState.awaitValue { it.profile != null }
        // The bio is trimmed before saving: "  Likes tea  " is stored as "Likes tea" in both the
        // state and the row.
        personal.saveField(PersonalInfoField.Bio, "  Likes tea  ")
        assertEquals("Likes tea", personal.uiState.awaitValue { it.savingField == null && it.profile?.bio != null }.profile?.bio)
        assertEquals("Likes tea", profileRow()["bio"]!!.jsonPrimitive.content)
        // A blank bio clears the field to JSON null, and full_name is left untouched, so only the
        // one field changes.
        personal.saveField(PersonalInfoField.Bio, "   ")
        personal.uiState.awaitValue { it.savingField == null && it.profile?.bio == null }
        assertEquals(JsonNull, profileRow()["bio"])
        assertEquals("Ann Lee", profileRow()["full_name"]!!.jsonPrimitive.content)

        personal.selectTheme(AppTheme.Dark)
        // The theme choice shows up in uiState once the controller's value flows back.
        personal.uiState.awaitValue { it.selectedTheme == AppTheme.Dark }

        // Switching straight to another account shows none of the previous account's profile, even before its fetch.
        runBlocking { backend.auth.signIn("bea@example.com", "secret-1") }
        // Both view models must show the new account's email before their profiles are compared.
        awaitMain { me.uiState.value.email == "bea@example.com" && personal.uiState.value.email == "bea@example.com" }
        // Removing the new account's name leaves nothing only if every name shown belongs to the
        // new account or none has loaded yet.
        assertEquals(emptyList<String>(), listOfNotNull(me.uiState.value.profile?.name, personal.uiState.value.profile?.name) - "Bea Ray")
    }
}
