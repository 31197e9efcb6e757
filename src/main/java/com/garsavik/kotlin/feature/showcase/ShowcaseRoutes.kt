/*
 * Turns each ShowcaseRoute constant into its matching singleton destination through an exhaustive
 * when expression, so a new enum constant fails compilation until an arm is added here. The result
 * is typed Any, so callers get no compile-time link between route and destination type.
 */
package com.garsavik.kotlin.feature.showcase

/**
 * Maps a [ShowcaseRoute] to the serializable destination object used to
 * render that screen.
 */
fun ShowcaseRoute.destination(): Any = when (this) {
    // ShowcaseTheming is a data object, so every call yields one shared instance.
    ShowcaseRoute.Theming -> ShowcaseTheming
    ShowcaseRoute.Onboarding -> ShowcaseOnboarding
    ShowcaseRoute.Haptics -> ShowcaseHaptics
    ShowcaseRoute.AuthStatus -> ShowcaseAuthStatus
    ShowcaseRoute.AccountSecurity -> ShowcaseAccountSecurity
    ShowcaseRoute.Todos -> ShowcaseTodos
    ShowcaseRoute.Uploads -> ShowcaseUploads
    ShowcaseRoute.Paywall -> ShowcasePaywall
    ShowcaseRoute.RedeemCode -> ShowcaseRedeemCode
    ShowcaseRoute.ManageSubscription -> ShowcaseManageSubscription
    ShowcaseRoute.Permissions -> ShowcasePermissions
    ShowcaseRoute.DeepLinks -> ShowcaseDeepLinks
    ShowcaseRoute.Refer -> ShowcaseRefer
    ShowcaseRoute.Rating -> ShowcaseRating
    ShowcaseRoute.GuideIndex -> ShowcaseGuideIndex
}
