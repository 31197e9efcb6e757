/*
 * Holds the fixed list of showcase capabilities and answers two lookups over it: all entries in
 * one category, and the entry behind a given screen route. Each entry pairs string resources, an
 * icon and a CapabilityCategory with an optional ShowcaseRoute and a CapabilityStatus. Callers
 * either read `all` directly or go through the two functions. Both functions scan the same list,
 * so its order decides what they return. Entries without a route can only be reached through `all`
 * or a category query.
 */
package com.garsavik.kotlin.core.showcase

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Book
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.Checklist
import androidx.compose.material.icons.filled.CloudUpload
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material.icons.filled.HowToReg
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material.icons.filled.MonitorHeart
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.PanTool
import androidx.compose.material.icons.filled.Security
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Subscriptions
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material.icons.filled.Vibration

import com.garsavik.kotlin.R
import com.garsavik.kotlin.feature.showcase.ShowcaseRoute

/**
 * A singleton object, so the list below is built once, on first access, and shared by every
 * caller. The list is read-only and has no runtime way to add or remove entries, so changing the
 * catalog means editing it here.
 */
object CapabilityCatalog {
    /**
     * Nineteen entries, grouped by category in the same order the CapabilityCategory enum declares
     * them: four Foundation, three Authentication, two BackendData, three Commerce, four Growth,
     * three Operations. Because of that grouping, calling capabilities for each enum value in turn
     * yields exactly this list again. Four entries have a null route: biometric-lock,
     * push-notifications, update-gate and observability. Status is not tied to route: paywall is
     * RequiresKeys yet has a route, while update-gate is Configured with none. The ids are all
     * distinct here, but nothing checks that when an entry is added.
     */
    val all: List<TemplateCapability> = listOf(
        TemplateCapability(
            id = "theming",
            titleResId = R.string.showcase_theming_title,
            summaryResId = R.string.showcase_theming_summary,
            category = CapabilityCategory.Foundation,
            icon = Icons.Filled.Palette,
            route = ShowcaseRoute.Theming,
            status = CapabilityStatus.LiveDemo,
        ),
        TemplateCapability(
            id = "onboarding",
            titleResId = R.string.showcase_onboarding_title,
            summaryResId = R.string.showcase_onboarding_summary,
            category = CapabilityCategory.Foundation,
            icon = Icons.Filled.AutoAwesome,
            route = ShowcaseRoute.Onboarding,
            status = CapabilityStatus.LiveDemo,
        ),
        TemplateCapability(
            id = "haptics",
            titleResId = R.string.showcase_haptics_title,
            summaryResId = R.string.showcase_haptics_summary,
            category = CapabilityCategory.Foundation,
            icon = Icons.Filled.Vibration,
            route = ShowcaseRoute.Haptics,
            status = CapabilityStatus.LiveDemo,
        ),
        TemplateCapability(
            id = "guides",
            titleResId = R.string.showcase_guides_title,
            summaryResId = R.string.showcase_guides_summary,
            category = CapabilityCategory.Foundation,
            icon = Icons.Filled.Book,
            route = ShowcaseRoute.GuideIndex,
            status = CapabilityStatus.LiveDemo,
        ),
        TemplateCapability(
            id = "supabase-auth",
            titleResId = R.string.showcase_supabase_auth_title,
            summaryResId = R.string.showcase_supabase_auth_summary,
            category = CapabilityCategory.Authentication,
            icon = Icons.Filled.HowToReg,
            route = ShowcaseRoute.AuthStatus,
            status = CapabilityStatus.LiveDemo,
        ),
        TemplateCapability(
            id = "biometric-lock",
            titleResId = R.string.showcase_biometric_lock_title,
            summaryResId = R.string.showcase_biometric_lock_summary,
            category = CapabilityCategory.Authentication,
            icon = Icons.Filled.Fingerprint,
            route = null,
            status = CapabilityStatus.DeviceOnly,
        ),
        TemplateCapability(
            id = "account-security",
            titleResId = R.string.showcase_account_security_title,
            summaryResId = R.string.showcase_account_security_summary,
            category = CapabilityCategory.Authentication,
            icon = Icons.Filled.Security,
            route = ShowcaseRoute.AccountSecurity,
            status = CapabilityStatus.LiveDemo,
        ),
        TemplateCapability(
            id = "todos",
            titleResId = R.string.showcase_todos_title,
            summaryResId = R.string.showcase_todos_summary,
            category = CapabilityCategory.BackendData,
            icon = Icons.Filled.Checklist,
            route = ShowcaseRoute.Todos,
            status = CapabilityStatus.LiveDemo,
        ),
        TemplateCapability(
            id = "storage-upload",
            titleResId = R.string.showcase_storage_upload_title,
            summaryResId = R.string.showcase_storage_upload_summary,
            category = CapabilityCategory.BackendData,
            icon = Icons.Filled.CloudUpload,
            route = ShowcaseRoute.Uploads,
            status = CapabilityStatus.LiveDemo,
        ),
        TemplateCapability(
            id = "paywall",
            titleResId = R.string.showcase_paywall_title,
            summaryResId = R.string.showcase_paywall_summary,
            category = CapabilityCategory.Commerce,
            icon = Icons.Filled.LockOpen,
            route = ShowcaseRoute.Paywall,
            status = CapabilityStatus.RequiresKeys,
        ),
        TemplateCapability(
            id = "redeem-code",
            titleResId = R.string.showcase_redeem_code_title,
            summaryResId = R.string.showcase_redeem_code_summary,
            category = CapabilityCategory.Commerce,
            icon = Icons.Filled.CardGiftcard,
            route = ShowcaseRoute.RedeemCode,
            status = CapabilityStatus.RequiresKeys,
        ),
        TemplateCapability(
            id = "manage-subscription",
            titleResId = R.string.showcase_manage_subscription_title,
            summaryResId = R.string.showcase_manage_subscription_summary,
            category = CapabilityCategory.Commerce,
            icon = Icons.Filled.Subscriptions,
            route = ShowcaseRoute.ManageSubscription,
            status = CapabilityStatus.RequiresKeys,
        ),
        TemplateCapability(
            id = "deep-links",
            titleResId = R.string.showcase_deep_links_title,
            summaryResId = R.string.showcase_deep_links_summary,
            category = CapabilityCategory.Growth,
            icon = Icons.Filled.Link,
            route = ShowcaseRoute.DeepLinks,
            status = CapabilityStatus.LiveDemo,
        ),
        TemplateCapability(
            id = "referrals",
            titleResId = R.string.showcase_referrals_title,
            summaryResId = R.string.showcase_referrals_summary,
            category = CapabilityCategory.Growth,
            icon = Icons.Filled.Share,
            route = ShowcaseRoute.Refer,
            status = CapabilityStatus.LiveDemo,
        ),
        TemplateCapability(
            id = "push-notifications",
            titleResId = R.string.showcase_push_notifications_title,
            summaryResId = R.string.showcase_push_notifications_summary,
            category = CapabilityCategory.Growth,
            icon = Icons.Filled.NotificationsActive,
            route = null,
            status = CapabilityStatus.DeviceOnly,
        ),
        TemplateCapability(
            id = "app-rating",
            titleResId = R.string.showcase_app_rating_title,
            summaryResId = R.string.showcase_app_rating_summary,
            category = CapabilityCategory.Growth,
            icon = Icons.Filled.Star,
            route = ShowcaseRoute.Rating,
            status = CapabilityStatus.LiveDemo,
        ),
        TemplateCapability(
            id = "permissions",
            titleResId = R.string.showcase_permissions_title,
            summaryResId = R.string.showcase_permissions_summary,
            category = CapabilityCategory.Operations,
            icon = Icons.Filled.PanTool,
            route = ShowcaseRoute.Permissions,
            status = CapabilityStatus.LiveDemo,
        ),
        TemplateCapability(
            id = "update-gate",
            titleResId = R.string.showcase_update_gate_title,
            summaryResId = R.string.showcase_update_gate_summary,
            category = CapabilityCategory.Operations,
            icon = Icons.Filled.SystemUpdate,
            route = null,
            status = CapabilityStatus.Configured,
        ),
        TemplateCapability(
            id = "observability",
            titleResId = R.string.showcase_observability_title,
            summaryResId = R.string.showcase_observability_summary,
            category = CapabilityCategory.Operations,
            icon = Icons.Filled.MonitorHeart,
            route = null,
            status = CapabilityStatus.RequiresKeys,
        ),
    )

    /**
     * Filters in list order, so the result keeps catalog order; for Commerce it is paywall,
     * redeem-code, manage-subscription. Each call builds a new list. A category with no entries
     * would give an empty list rather than null, though every current category has at least two.
     */
    fun capabilities(category: CapabilityCategory): List<TemplateCapability> =
        all.filter { it.category == category }

    /**
     * Returns the first entry whose route equals the argument, or null when none does. Every
     * non-null route appears once in the catalog, so the first match is the only one; if a route
     * were listed twice, the earlier entry would win. Because the argument cannot be null, the
     * four route-less entries are never returned here. For example, ShowcaseRoute.Paywall yields
     * the paywall entry, while no argument reaches update-gate.
     */
    fun capability(route: ShowcaseRoute): TemplateCapability? =
        all.firstOrNull { it.route == route }
}
