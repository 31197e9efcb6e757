package com.garsavik.kotlin.feature.profile

/** Security and danger-zone actions on the profile screen. */
enum class SecurityAction {
    /**
     * Declaration order sets each entry's ordinal, so reordering changes ordinal values.
     */
    ChangeEmail,
    VerifyEmail,
    ChangePassword,
    SignOutOthers,
    DeleteAccount,
}
