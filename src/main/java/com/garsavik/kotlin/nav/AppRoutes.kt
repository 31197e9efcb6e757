/*
 * Declares serializable destination keys, nested in one object so each is written AppRoutes.Name.
 * Destinations without input are data objects, and destinations needing input are data classes
 * whose properties serialize with them.
 */
package com.garsavik.kotlin.nav

import kotlinx.serialization.Serializable

object AppRoutes {

    /**
     * Each data object has a single instance, so its equality and toString depend only on its
     * type.
     */
    @Serializable
    data object AuthGraph

    @Serializable
    data object Login

    @Serializable
    data object SignUp

    @Serializable
    data object ForgotPassword

    /**
     * The email has no default, so this key cannot be built without one.
     */
    @Serializable
    data class VerifyEmail(
        val email: String,
    )

    /**
     * The default lets callers build this key without passing an email.
     */
    @Serializable
    data class ResetPassword(
        val email: String = "",
    )

    @Serializable
    data object Permissions

    @Serializable
    data object MainShell

    @Serializable
    data object HomeGraph

    @Serializable
    data object Home
    @Serializable
    data object Todos
    @Serializable
    data object MeGraph

    @Serializable
    data object Me

    @Serializable
    data object Notifications

    @Serializable
    data object Legal

    /**
     * docId is required and is serialized as part of the key.
     */
    @Serializable
    data class LegalDocument(
        val docId: String,
    )

    @Serializable
    data object PersonalInfo

    @Serializable
    data object RedeemCode

    @Serializable
    data object AccountSecurity

    @Serializable
    data object Refer

    @Serializable
    data object Subscription

    @Serializable
    data object UploadSample

    @Serializable
    data object Paywall
}
