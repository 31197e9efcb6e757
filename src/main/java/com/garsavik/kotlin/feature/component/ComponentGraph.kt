/*
 * Registers the nested demo component graph: a gallery start screen that pushes a typed detail
 * destination carrying the chosen route, and a detail screen that reads that route back and pops
 * itself on back.
 */
package com.garsavik.kotlin.feature.component

import androidx.compose.runtime.remember
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import androidx.navigation.toRoute
import kotlinx.serialization.Serializable

/** Demo component navigation graph. */
@Serializable
data object ComponentGraph

fun NavGraphBuilder.componentGraph(navController: NavHostController) {
    navigation<ComponentGraph>(startDestination = ComponentHome) {
        composable<ComponentHome> {
            // Remembered per navController, so the lambda stays the same instance across
            // recompositions.
            val navigate: (ComponentRoute) -> Unit = remember(navController) {
                { route -> navController.navigate(ComponentDetail(route)) }
            }
            ComponentGalleryScreen(onNavigate = navigate)
        }
        // toRoute decodes the serialized ComponentDetail argument back into its route.
        composable<ComponentDetail> { backStackEntry ->
            val route = backStackEntry.toRoute<ComponentDetail>().route
            val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
            ComponentDetailRoute(
                route = route,
                onBack = onBack,
            )
        }
    }
}
