/*
 * Lists the screens an incoming link can open as a closed set of singletons, so a when over a
 * destination needs no else branch.
 */
package com.garsavik.kotlin.core.deeplink

sealed interface DeepLinkDestination {
    data object Home : DeepLinkDestination
    data object Showcase : DeepLinkDestination
    data object Paywall : DeepLinkDestination
    data object Todos : DeepLinkDestination
    data object PersonalInfo : DeepLinkDestination
    data object Me : DeepLinkDestination
    data object RedeemCode : DeepLinkDestination
    data object Component : DeepLinkDestination
    data object Refer : DeepLinkDestination
    data object Permissions : DeepLinkDestination
    data object Notifications : DeepLinkDestination
}
