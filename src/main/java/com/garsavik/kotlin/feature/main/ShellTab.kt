/*
 * Fixed set of shell tabs, each pairing a string-resource label and a filled icon with the
 * navigation graph it opens.
 */
package com.garsavik.kotlin.feature.main

import androidx.annotation.StringRes
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Widgets
import androidx.compose.ui.graphics.vector.ImageVector
import com.garsavik.kotlin.R
import com.garsavik.kotlin.feature.component.ComponentGraph
import com.garsavik.kotlin.feature.showcase.ShowcaseGraph
import com.garsavik.kotlin.nav.AppRoutes

enum class ShellTab(
    @StringRes val labelResId: Int,
    val icon: ImageVector,
) {
    Home(R.string.tabs_home, Icons.Filled.Home),
    Component(R.string.tabs_component, Icons.Filled.Widgets),
    Showcase(R.string.tabs_showcase, Icons.Filled.GridView),
    Me(R.string.tabs_me, Icons.Filled.Person),
    ;

    /**
     * Computed on each read by an exhaustive when, so a new tab will not compile until its graph
     * is mapped here. Home and Me use AppRoutes graphs, and the other two use their feature's
     * graph objects.
     */
    val route: Any
        get() = when (this) {
            Home -> AppRoutes.HomeGraph
            Component -> ComponentGraph
            Showcase -> ShowcaseGraph
            Me -> AppRoutes.MeGraph
        }
}
