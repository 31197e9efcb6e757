/*
 * Builds the app's main tab shell: a modal drawer wrapping a Scaffold whose top and bottom bars
 * frame a NavHost with one nested graph per tab. Everything visible is driven by the current back
 * stack entry's destination. Extension functions map that destination to a tab, a title, and
 * whether it is a pushed detail route; a detail route hides both bars and drops the Scaffold
 * padding. Tab switches from the drawer, the bottom bar, Home's shortcuts and incoming deep links
 * all go through navigateToTab, which pops to the start destination while saving and restoring
 * each tab's state. Sign-out runs in the view model, and its error is shown once as a snackbar and
 * then consumed.
 */
package com.garsavik.kotlin.feature.main

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Menu
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.toRoute
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.navigation
import androidx.navigation.compose.rememberNavController
import com.garsavik.kotlin.R
import com.garsavik.kotlin.core.deeplink.DeepLinkDestination
import com.garsavik.kotlin.core.deeplink.DeepLinkResolver
import com.garsavik.kotlin.core.legal.LegalDocId
import com.garsavik.kotlin.core.locale.AppLanguage
import com.garsavik.kotlin.core.rating.RatingController
import com.garsavik.kotlin.core.ui.components.DetailScaffold
import com.garsavik.kotlin.core.ui.theme.AppTheme
import com.garsavik.kotlin.core.ui.theme.groupedBackground
import com.garsavik.kotlin.core.ui.theme.groupedSurface
import com.garsavik.kotlin.feature.component.ComponentGraph
import com.garsavik.kotlin.feature.component.ComponentHome
import com.garsavik.kotlin.feature.component.componentGraph
import com.garsavik.kotlin.feature.home.HomeRoute
import com.garsavik.kotlin.feature.legal.LegalDocumentRoute
import com.garsavik.kotlin.feature.legal.LegalIndexRoute
import com.garsavik.kotlin.feature.notifications.NotificationsRoute
import com.garsavik.kotlin.feature.permissions.PermissionsScreen
import com.garsavik.kotlin.feature.profile.AccountSecurityRoute
import com.garsavik.kotlin.feature.profile.MeRoute
import com.garsavik.kotlin.feature.profile.PersonalInfoRoute
import com.garsavik.kotlin.feature.showcase.ShowcaseGraph
import com.garsavik.kotlin.feature.showcase.ShowcaseHome
import com.garsavik.kotlin.feature.showcase.showcaseGraph
import com.garsavik.kotlin.feature.todos.TodosRoute
import com.garsavik.kotlin.nav.AppRoutes
import kotlinx.coroutines.launch

/** Maps a destination to the tab whose graph contains it. */
private fun NavDestination.toShellTab(): ShellTab =
    when {
        // The hierarchy holds the destination and every graph that encloses it, so any route
        // nested anywhere under ComponentGraph maps to the Component tab. The checks run in order,
        // and the first match wins.
        hierarchy.any { it.hasRoute(ComponentGraph::class) } -> ShellTab.Component
        hierarchy.any { it.hasRoute(ShowcaseGraph::class) } -> ShellTab.Showcase
        hierarchy.any { it.hasRoute(AppRoutes.MeGraph::class) } -> ShellTab.Me
        hasRoute(AppRoutes.Me::class) -> ShellTab.Me
        else -> ShellTab.Home
    }

private fun NavDestination.titleResId(): Int =
    when {
        hasRoute(AppRoutes.Todos::class) -> R.string.tabs_todos
        else -> toShellTab().labelResId
    }

/** Pushed route under [ShowcaseGraph] (everything except the Showcase root). */
private fun NavDestination.isShowcaseDetail(): Boolean =
    hierarchy.any { it.hasRoute(ShowcaseGraph::class) && !hasRoute(ShowcaseHome::class) }

/** Pushed route under [ComponentGraph] (everything except the Component root). */
private fun NavDestination.isComponentDetail(): Boolean =
    hierarchy.any { it.hasRoute(ComponentGraph::class) && !hasRoute(ComponentHome::class) }

/**
 * Inside the lambda, the unqualified hasRoute refers to the receiver destination, not the
 * hierarchy element. So this is true when some enclosing graph is MeGraph and the destination
 * itself is not Me; PersonalInfo, for example, counts as a detail route.
 */
private fun NavDestination.isMeDetail(): Boolean =
    hierarchy.any { it.hasRoute(AppRoutes.MeGraph::class) && !hasRoute(AppRoutes.Me::class) }

/**
 * Tab shell (Home / Component / Showcase / Me) hosting a [NavHost] with one nested graph per tab
 * and a ModalNavigationDrawer for cross-tab switching. Pushed routes hide the top and bottom bars.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainShellRoute(
    shellDeepLinkUri: Uri?,
    onShellDeepLinkConsumed: () -> Unit,
    selectedTheme: AppTheme,
    onThemeSelected: (AppTheme) -> Unit,
    selectedLanguage: AppLanguage,
    onLanguageSelected: (AppLanguage) -> Unit,
    onOpenSubscription: () -> Unit,
    onOpenPaywall: () -> Unit,
    onOpenRedeemCode: () -> Unit,
    onOpenRefer: () -> Unit,
    onOpenUploadSample: () -> Unit,
    isSignedIn: Boolean,
    onSignInRequired: () -> Unit,
    ratingController: RatingController,
    modifier: Modifier = Modifier,
    viewModel: MainShellViewModel = hiltViewModel(),
) {
    // These are remembered across recompositions, so the drawer position and the back stack
    // survive while this composable stays in composition.
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val scope = rememberCoroutineScope()
    val navController = rememberNavController()

    // Collected as state so that each navigation recomposes the shell and recomputes the tab, the
    // title and bar visibility.
    val backStackEntry by navController.currentBackStackEntryAsState()
    val currentDestination = backStackEntry?.destination
    // The back stack entry can be null before the NavHost has set its graph on first composition,
    // so Home is assumed until a destination exists.
    val currentTab = currentDestination?.toShellTab() ?: ShellTab.Home
    val currentTitleResId = currentDestination?.titleResId() ?: currentTab.labelResId
    val showBars =
        currentDestination?.let { !it.isShowcaseDetail() && !it.isComponentDetail() && !it.isMeDetail() } ?: true

    // Holds the sign-out progress flag and any pending sign-out error message.
    val uiState by viewModel.uiState.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on the URI, so the effect reruns for each new link. When the caller later clears the
    // URI to null, the effect restarts but returns at once.
    LaunchedEffect(shellDeepLinkUri) {
        val uri = shellDeepLinkUri ?: return@LaunchedEffect
        // Consumption is reported before navigating, so the caller can clear the URI and the same
        // link is not handled twice. Links that resolve to no shell destination fall into the else
        // branch and are still consumed.
        onShellDeepLinkConsumed()
        when (DeepLinkResolver.resolve(uri, "")) {
            is DeepLinkDestination.Home -> navigateToTab(navController, ShellTab.Home)
            is DeepLinkDestination.Component -> navigateToTab(navController, ShellTab.Component)
            is DeepLinkDestination.Showcase -> navigateToTab(navController, ShellTab.Showcase)
            is DeepLinkDestination.Todos -> {
                navigateToTab(navController, ShellTab.Home)
                navController.navigate(AppRoutes.Todos)
            }
            is DeepLinkDestination.Me -> navigateToTab(navController, ShellTab.Me)
            is DeepLinkDestination.PersonalInfo -> {
                // Same pattern for the Me graph: the Me root comes first, then the detail screen
                // is pushed above it, which hides the bars.
                navigateToTab(navController, ShellTab.Me)
                navController.navigate(AppRoutes.PersonalInfo)
            }
            is DeepLinkDestination.Notifications -> {
                navigateToTab(navController, ShellTab.Me)
                navController.navigate(AppRoutes.Notifications)
            }
            is DeepLinkDestination.Permissions -> {
                navigateToTab(navController, ShellTab.Me)
                navController.navigate(AppRoutes.Permissions)
            }
            else -> Unit
        }
    }

    // Keyed on the error message. showSnackbar suspends until the snackbar is dismissed or times
    // out, and only then is the error cleared. If the message changes first, this coroutine is
    // cancelled and the new message gets its own run.
    LaunchedEffect(uiState.signOutError) {
        val message = uiState.signOutError ?: return@LaunchedEffect
        snackbarHostState.showSnackbar(message)
        viewModel.consumeSignOutError()
    }

    // Gestures are enabled only while the drawer is open, so a swipe can close it but never open
    // it. Opening goes through the menu button in the top bar.
    val drawerEnabled = drawerState.isOpen
    // The close animation is launched without being awaited, so navigation starts while the drawer
    // slides shut. Reselecting the current tab only closes the drawer, leaving that tab's stack
    // untouched.
    val onDrawerTabSelected: (ShellTab) -> Unit = { tab ->
        scope.launch { drawerState.close() }
        if (tab != currentTab) {
            navigateToTab(navController, tab)
        }
    }
    // As with the drawer, tapping the already selected tab does nothing rather than popping back
    // to the tab's root.
    val onBarTabSelected: (ShellTab) -> Unit = { tab ->
        if (tab != currentTab) {
            navigateToTab(navController, tab)
        }
    }
    // Each drawer action starts closing the drawer and then forwards to the caller or the view
    // model in the same click.
    val onDrawerSubscription: () -> Unit = {
        scope.launch { drawerState.close() }
        onOpenSubscription()
    }
    val onDrawerRefer: () -> Unit = {
        scope.launch { drawerState.close() }
        onOpenRefer()
    }
    val onDrawerSignIn: () -> Unit = {
        scope.launch { drawerState.close() }
        onSignInRequired()
    }
    val onDrawerSignOut: () -> Unit = {
        scope.launch { drawerState.close() }
        viewModel.signOut()
    }

    // The drawer receives the same currentTab as the bottom bar, so both highlight the tab derived
    // from the current destination.
    ModalNavigationDrawer(
        drawerState = drawerState,
        gesturesEnabled = drawerEnabled,
        modifier = modifier,
        drawerContent = {
            AppDrawer(
                currentTab = currentTab,
                onTabSelected = onDrawerTabSelected,
                selectedTheme = selectedTheme,
                onThemeSelected = onThemeSelected,
                selectedLanguage = selectedLanguage,
                onLanguageSelected = onLanguageSelected,
                onSubscription = onDrawerSubscription,
                onRefer = onDrawerRefer,
                onSignIn = onDrawerSignIn,
                onSignOut = onDrawerSignOut,
                isSignedIn = isSignedIn,
                isSigningOut = uiState.isSigningOut,
            )
        },
    ) {
        // The top bar, the bottom bar and the NavHost padding all depend on showBars, so detail
        // screens draw edge to edge and supply their own chrome.
        Scaffold(
            topBar = {
                if (showBars) {
                    // The title is resolved from currentTitleResId on every recomposition, so it
                    // follows navigation without any extra state.
                    CenterAlignedTopAppBar(
                        title = { Text(stringResource(currentTitleResId)) },
                        navigationIcon = {
                            // Opens the drawer.
                            Surface(
                                onClick = { scope.launch { drawerState.open() } },
                                shape = CircleShape,
                                color = MaterialTheme.colorScheme.groupedSurface,
                                modifier = Modifier.padding(start = 12.dp),
                            ) {
                                Box(contentAlignment = Alignment.Center) {
                                    Icon(
                                        imageVector = Icons.Rounded.Menu,
                                        contentDescription = stringResource(R.string.main_shell_menu_cd),
                                    )
                                }
                            }
                        },
                        colors = TopAppBarDefaults.topAppBarColors(
                            containerColor = MaterialTheme.colorScheme.groupedBackground,
                        ),
                    )
                }
            },
            bottomBar = {
                if (showBars) {
                    // Only the bottom bar and the drawer switch tabs. Detail routes hide this bar,
                    // so leaving one relies on its own back action.
                    ShellBottomBar(
                        currentTab = currentTab,
                        onTabSelected = onBarTabSelected,
                    )
                }
            },
            snackbarHost = {
                SnackbarHost(hostState = snackbarHostState)
            },
        ) { innerPadding ->
            NavHost(
                navController = navController,
                startDestination = AppRoutes.HomeGraph,
                modifier = if (showBars) Modifier.padding(innerPadding) else Modifier,
            ) {
                navigation<AppRoutes.HomeGraph>(startDestination = AppRoutes.Home) {
                    composable<AppRoutes.Home> {
                        HomeRoute(
                            onOpenComponents = { navigateToTab(navController, ShellTab.Component) },
                            onOpenTodos = { navController.navigate(AppRoutes.Todos) },
                            onOpenUploads = onOpenUploadSample,
                            onOpenShowcase = { navigateToTab(navController, ShellTab.Showcase) },
                            onGetTemplate = onOpenPaywall,
                            onManageLicense = onOpenSubscription,
                            onRedeemCode = onOpenRedeemCode,
                        )
                    }
                    composable<AppRoutes.Todos> {
                        TodosRoute(onSignInRequired = onSignInRequired)
                    }
                }

                // Registers the Component and Showcase tab graphs. Their pushed routes hide the
                // bars through isComponentDetail and isShowcaseDetail.
                componentGraph(navController)
                showcaseGraph(navController, ratingController, onSignInRequired)

                // Every route in this graph other than Me counts as a detail route, so each one
                // below supplies its own back action through popBackStack.
                navigation<AppRoutes.MeGraph>(startDestination = AppRoutes.Me) {
                    composable<AppRoutes.Me> {
                        // Sign-out here calls the same view model method as the drawer, so both
                        // share the isSigningOut flag and the snackbar error.
                        MeRoute(
                            onEditProfile = { navController.navigate(AppRoutes.PersonalInfo) },
                            onAccountSecurity = { navController.navigate(AppRoutes.AccountSecurity) },
                            onOpenPermissions = { navController.navigate(AppRoutes.Permissions) },
                            onOpenNotifications = { navController.navigate(AppRoutes.Notifications) },
                            onOpenLegal = { navController.navigate(AppRoutes.Legal) },
                            onOpenPaywall = onOpenPaywall,
                            onOpenSubscription = onOpenSubscription,
                            onOpenEntitlements = onOpenRedeemCode,
                            onSignInRequired = onSignInRequired,
                            onSignOut = { viewModel.signOut() },
                            isSigningOut = uiState.isSigningOut,
                        )
                    }
                    composable<AppRoutes.PersonalInfo> {
                        PersonalInfoRoute(onBack = { navController.popBackStack() })
                    }
                    composable<AppRoutes.AccountSecurity> {
                        AccountSecurityRoute(onBack = { navController.popBackStack() })
                    }
                    composable<AppRoutes.Permissions> {
                        // Permissions is wrapped in DetailScaffold, which supplies the title and
                        // back button that the hidden top bar would otherwise provide. Its inner
                        // padding is passed down as a modifier.
                        DetailScaffold(
                            title = stringResource(R.string.permissions_title),
                            onBack = { navController.popBackStack() },
                        ) { padding ->
                            PermissionsScreen(
                                onBack = { navController.popBackStack() },
                                modifier = Modifier.padding(padding),
                            )
                        }
                    }
                    // Notifications uses the same DetailScaffold wrapper, passing padding on so
                    // its content clears the detail bar.
                    composable<AppRoutes.Notifications> {
                        DetailScaffold(
                            title = stringResource(R.string.notifications_title),
                            onBack = { navController.popBackStack() },
                        ) { padding ->
                            NotificationsRoute(modifier = Modifier.padding(padding))
                        }
                    }
                    // A chosen document is pushed by its string tag, since the route carries its
                    // argument as a string rather than as a LegalDocId.
                    composable<AppRoutes.Legal> {
                        LegalIndexRoute(
                            onBack = { navController.popBackStack() },
                            onOpenDocument = { docId -> navController.navigate(AppRoutes.LegalDocument(docId.tag)) },
                        )
                    }
                    // toRoute decodes the typed route arguments from the back stack entry.
                    // LegalDocId.fromTag then turns the stored tag back into a document id.
                    composable<AppRoutes.LegalDocument> { entry ->
                        val route = entry.toRoute<AppRoutes.LegalDocument>()
                        LegalDocumentRoute(
                            docId = LegalDocId.fromTag(route.docId),
                            onBack = { navController.popBackStack() },
                        )
                    }
                }
            }
        }
    }
}

/**
 * Renders the tabs as a rounded pill on the grouped background, with one item per ShellTab and
 * currentTab selected.
 */
@Composable
private fun ShellBottomBar(
    currentTab: ShellTab,
    onTabSelected: (ShellTab) -> Unit,
) {
    val selectedColor = MaterialTheme.colorScheme.primary
    val unselectedColor = MaterialTheme.colorScheme.onSurfaceVariant
    // The indicator is the primary colour at 12% alpha, a tint behind the selected icon that
    // matches its colour.
    val navItemColors = NavigationBarItemDefaults.colors(
        selectedIconColor = selectedColor,
        selectedTextColor = selectedColor,
        indicatorColor = selectedColor.copy(alpha = 0.12f),
        unselectedIconColor = unselectedColor,
        unselectedTextColor = unselectedColor,
    )
    // Floating pill — 12 dp side / 8 dp vertical inset, 32 dp radius, grouped-card fill.
    Box(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.groupedBackground)
            .padding(horizontal = 12.dp, vertical = 8.dp)
            .navigationBarsPadding(),
    ) {
        // The Surface clips the bar to a 32 dp radius. The bar's own container uses the same
        // grouped colour, so no square corners show through.
        Surface(
            shape = RoundedCornerShape(32.dp),
            color = MaterialTheme.colorScheme.groupedSurface,
        ) {
            // Insets are zeroed because the outer Box already applies navigationBarsPadding.
            // Without this the system bar height would be added twice inside the fixed 68 dp.
            NavigationBar(
                modifier = Modifier.height(68.dp),
                containerColor = MaterialTheme.colorScheme.groupedSurface,
                tonalElevation = 0.dp,
                windowInsets = WindowInsets(0, 0, 0, 0),
            ) {
                // The declaration order of ShellTab.entries sets the left-to-right order of the
                // items.
                ShellTab.entries.forEach { tab ->
                    NavigationBarItem(
                        selected = tab == currentTab,
                        onClick = { onTabSelected(tab) },
                        icon = { Icon(tab.icon, contentDescription = null) },
                        label = { Text(stringResource(tab.labelResId)) },
                        colors = navItemColors,
                    )
                }
            }
        }
    }
}

/**
 * Switches tabs without stacking tab roots. The start destination is found by descending the
 * nested start graphs; here that is Home inside HomeGraph.
 */
private fun navigateToTab(
    navController: NavController,
    tab: ShellTab,
) {
    // The tab's route points at that tab's graph, so arriving there shows the graph's start
    // destination or whatever state is restored.
    navController.navigate(tab.route) {
        // Pop back up to the start of the graph so we don't accumulate destinations on the back stack.
        popUpTo(navController.graph.findStartDestination().id) {
            saveState = true
        }
        // Prevents a second copy of the tab's destination when it is already on top.
        launchSingleTop = true
        // Restores any state saved for this tab by an earlier popUpTo with saveState. Without it,
        // each visit would start the tab from its root.
        restoreState = true
    }
}
