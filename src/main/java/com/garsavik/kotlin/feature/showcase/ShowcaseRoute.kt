package com.garsavik.kotlin.feature.showcase

/**
 * Stable identifiers for each Showcase screen -- see
 * `ShowcaseRoutes.kt` where these are mapped to their destination objects.
 */
enum class ShowcaseRoute {
    /**
     * Each entry needs its own branch in destination(), whose when has no else.
     */
    Theming,
    Onboarding,
    Haptics,
    AuthStatus,
    AccountSecurity,
    Todos,
    Uploads,
    Paywall,
    RedeemCode,
    ManageSubscription,
    Permissions,
    DeepLinks,
    Refer,
    Rating,
    GuideIndex,
}
