/*
 * Builds the Compose home screen from a license state and a set of navigation callbacks. HomeRoute
 * collects the license state from its view model and hands it, with the callbacks, to the
 * stateless HomeScreen. HomeScreen lays out four keyed lazy items: a hero banner, a license card,
 * a category grid and a demo grid. The license card checks whether the state equals Owned, and
 * every other value gets the buy prompt. Both grids go through TwoColumnGrid, which pairs items
 * into rows of equal-weight cells.
 */
package com.garsavik.kotlin.feature.home

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.PlaylistAddCheck
import androidx.compose.material.icons.automirrored.filled.ShowChart
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.CloudUpload
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.DashboardCustomize
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Storage
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.garsavik.kotlin.R
import com.garsavik.kotlin.core.ui.components.AppButton
import com.garsavik.kotlin.core.ui.components.AppButtonVariant
import com.garsavik.kotlin.core.ui.theme.GarsaVikKotlinTheme
import com.garsavik.kotlin.core.ui.theme.groupedBackground
import com.garsavik.kotlin.core.ui.theme.groupedSurface
import com.garsavik.kotlin.core.ui.theme.labelSecondary
import com.garsavik.kotlin.core.ui.theme.separatorSoft
import com.garsavik.kotlin.core.ui.theme.tint

/**
 * The order of this list is the order the badges wrap in the hero's FlowRow. Any label added here
 * appears as one more pill, and no other code reads the list's size.
 */
internal val stackBadges: List<String> = listOf(
  "Compose",
  "Hilt",
  "Supabase",
  "RevenueCat",
  "PostHog",
  "Sentry",
  "MVVM + Repository",
  "Coroutines/Flow",
  "i18n EN/中文",
  "Theming",
)

/**
 * Six entries fill three complete rows in TwoColumnGrid. Every tile calls the same showcase
 * callback, and the category itself is not passed along, so a tap cannot tell which tile was
 * chosen.
 */
private val homeCategories: List<HomeCategory> = listOf(
  HomeCategory(R.string.capability_category_foundation, Icons.Filled.Category),
  HomeCategory(R.string.capability_category_authentication, Icons.Filled.VerifiedUser),
  HomeCategory(R.string.capability_category_backend_data, Icons.Filled.Storage),
  HomeCategory(R.string.capability_category_commerce, Icons.Filled.CreditCard),
  HomeCategory(R.string.capability_category_growth, Icons.AutoMirrored.Filled.ShowChart),
  HomeCategory(R.string.capability_category_operations, Icons.Filled.Settings),
)

/**
 * The route is the only place that touches the view model. Each navigation callback passes
 * straight through to HomeScreen, and the no-op defaults mean a caller can leave out any
 * destination.
 */
@Composable
internal fun HomeRoute(
  modifier: Modifier = Modifier,
  viewModel: HomeViewModel = hiltViewModel(),
  onOpenComponents: () -> Unit = {},
  onOpenTodos: () -> Unit = {},
  onOpenUploads: () -> Unit = {},
  onOpenShowcase: () -> Unit = {},
  onGetTemplate: () -> Unit = {},
  onManageLicense: () -> Unit = {},
  onRedeemCode: () -> Unit = {},
) {
  // collectAsStateWithLifecycle gathers the flow only while the lifecycle is at least STARTED,
  // which is the library default. Reading the value through "by" recomposes this route whenever a
  // new license state arrives.
  val licenseState by viewModel.licenseState.collectAsStateWithLifecycle()

  HomeScreen(
    modifier = modifier,
    licenseState = licenseState,
    onOpenComponents = onOpenComponents,
    onOpenTodos = onOpenTodos,
    onOpenUploads = onOpenUploads,
    onOpenShowcase = onOpenShowcase,
    onGetTemplate = onGetTemplate,
    onManageLicense = onManageLicense,
    onRedeemCode = onRedeemCode,
  )
}

/**
 * This function takes plain values and callbacks and holds no state of its own, so the previews
 * can call it with only a license state.
 */
@Composable
internal fun HomeScreen(
  licenseState: HomeLicenseState,
  modifier: Modifier = Modifier,
  onOpenComponents: () -> Unit = {},
  onOpenTodos: () -> Unit = {},
  onOpenUploads: () -> Unit = {},
  onOpenShowcase: () -> Unit = {},
  onGetTemplate: () -> Unit = {},
  onManageLicense: () -> Unit = {},
  onRedeemCode: () -> Unit = {},
) {
  // The padding is given as contentPadding rather than as a modifier. That way the grouped
  // background fills the whole viewport while items scroll through the padded edges. spacedBy puts
  // 20dp between items only, not before the first one or after the last.
  LazyColumn(
    modifier = modifier
      .fillMaxSize()
      .background(MaterialTheme.colorScheme.groupedBackground),
    contentPadding = PaddingValues(
      start = 16.dp,
      top = 8.dp,
      end = 16.dp,
      bottom = 24.dp,
    ),
    verticalArrangement = Arrangement.spacedBy(20.dp),
  ) {
    // Fixed keys tie each item's saved state and scroll anchor to its section, so the positions
    // stay put when content is added or reordered.
    item(key = "hero") { HeroSection() }
    // Only this item reads licenseState, so a license change recomposes the card and leaves the
    // other sections untouched.
    item(key = "license") {
      LicenseCard(
        state = licenseState,
        onGetTemplate = onGetTemplate,
        onManageLicense = onManageLicense,
        onRedeemCode = onRedeemCode,
      )
    }
    item(key = "inside") { WhatsInsideSection(onOpenShowcase = onOpenShowcase) }
    item(key = "demos") {
      DemosSection(
        onOpenComponents = onOpenComponents,
        onOpenTodos = onOpenTodos,
        onOpenUploads = onOpenUploads,
      )
    }
  }
}

@Composable
internal fun HeroSection() {
  // The background and the border share one shape so the gradient and the outline follow the same
  // rounded edge. Padding comes after both, so the content sits inside the stroke.
  val shape = RoundedCornerShape(24.dp)
  val tint = MaterialTheme.colorScheme.tint
  Column(
    modifier = Modifier
      .fillMaxWidth()
      .background(
        brush = Brush.linearGradient(
          listOf(
            tint.copy(alpha = 0.16f),
            tint.copy(alpha = 0.04f),
          ),
        ),
        shape = shape,
      )
      .border(
        border = BorderStroke(1.dp, tint.copy(alpha = 0.18f)),
        shape = shape,
      )
      .padding(20.dp),
    verticalArrangement = Arrangement.spacedBy(16.dp),
  ) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
      Text(
        text = stringResource(R.string.home_hero_title),
        style = MaterialTheme.typography.headlineLarge.copy(
          fontSize = 34.sp,
          lineHeight = 41.sp,
          fontWeight = FontWeight.Bold,
        ),
      )
      Text(
        text = stringResource(R.string.home_hero_subtitle),
        style = MaterialTheme.typography.bodyMedium,
        color = MaterialTheme.colorScheme.labelSecondary,
      )
    }

    // Badges flow onto a new line when the width runs out, with 8dp gaps both across and down.
    FlowRow(
      horizontalArrangement = Arrangement.spacedBy(8.dp),
      verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
      stackBadges.forEach { badge -> StackBadge(badge) }
    }
  }
}

@Composable
internal fun StackBadge(label: String) {
  val tint = MaterialTheme.colorScheme.tint
  // A 999dp corner is larger than half of any badge's height. Corner sizes are clamped to half the
  // shorter side, so both ends come out fully round at any text size.
  Surface(
    shape = RoundedCornerShape(999.dp),
    color = tint.copy(alpha = 0.12f),
    contentColor = tint,
  ) {
    Text(
      text = label,
      modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
      style = MaterialTheme.typography.labelMedium,
      fontWeight = FontWeight.SemiBold,
    )
  }
}

@Composable
private fun LicenseCard(
  state: HomeLicenseState,
  onGetTemplate: () -> Unit,
  onManageLicense: () -> Unit,
  onRedeemCode: () -> Unit,
) {
  Surface(
    modifier = Modifier.fillMaxWidth(),
    shape = RoundedCornerShape(16.dp),
    color = MaterialTheme.colorScheme.groupedSurface,
  ) {
    Column(
      modifier = Modifier.padding(16.dp),
      verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
      // Only the exact Owned value shows the manage and redeem controls. Available, or any other
      // state, falls through to the buy branch.
      if (state == HomeLicenseState.Owned) {
        Row(
          verticalAlignment = Alignment.CenterVertically,
          horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
          Icon(
            imageVector = Icons.Filled.CheckCircle,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = MaterialTheme.colorScheme.tint,
          )
          Text(
            text = stringResource(R.string.home_license_owned_title),
            style = MaterialTheme.typography.titleMedium,
          )
        }
        Text(
          text = stringResource(R.string.home_license_owned_subtitle),
          style = MaterialTheme.typography.bodyMedium,
          color = MaterialTheme.colorScheme.labelSecondary,
        )
        AppButton(
          modifier = Modifier.fillMaxWidth(),
          variant = AppButtonVariant.Secondary,
          onClick = onManageLicense,
        ) { Text(stringResource(R.string.home_license_manage)) }
        // The link-style redeem button has no fillMaxWidth, so it keeps its own width under the
        // full-width manage button.
        AppButton(variant = AppButtonVariant.Link, onClick = onRedeemCode) {
          Text(stringResource(R.string.home_license_redeem_code))
        }
      } else {
        Text(
          text = stringResource(R.string.home_license_buy_title),
          style = MaterialTheme.typography.titleMedium,
        )
        Text(
          text = stringResource(R.string.home_license_buy_subtitle),
          style = MaterialTheme.typography.bodyMedium,
          color = MaterialTheme.colorScheme.labelSecondary,
        )
        AppButton(
          modifier = Modifier.fillMaxWidth(),
          onClick = onGetTemplate,
        ) { Text(stringResource(R.string.home_license_get_template)) }
      }
    }
  }
}

@Composable
private fun WhatsInsideSection(onOpenShowcase: () -> Unit) {
  Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
    Row(
      modifier = Modifier.fillMaxWidth(),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // weight(1f) lets the title take all the width left over, which pushes the link button to
      // the row's right edge.
      Text(
        modifier = Modifier.weight(1f),
        text = stringResource(R.string.home_whats_inside),
        style = MaterialTheme.typography.titleMedium,
      )
      AppButton(variant = AppButtonVariant.Link, onClick = onOpenShowcase) {
        Text(stringResource(R.string.home_view_all_features))
      }
    }

    // The grid passes in an itemModifier that carries a RowScope weight. The tile must apply it,
    // or the two cells in a row will not split the width evenly.
    TwoColumnGrid(items = homeCategories) { category, itemModifier ->
      CategoryTile(
        category = category,
        modifier = itemModifier,
        onClick = onOpenShowcase,
      )
    }
  }
}

@Composable
private fun CategoryTile(
  category: HomeCategory,
  onClick: () -> Unit,
  modifier: Modifier = Modifier,
) {
  // Giving onClick to Surface makes the whole tile, padding included, one tap target. The minimum
  // height keeps short tiles level.
  Surface(
    modifier = modifier.heightIn(min = 56.dp),
    onClick = onClick,
    shape = RoundedCornerShape(14.dp),
    color = MaterialTheme.colorScheme.groupedSurface,
    border = BorderStroke(0.5.dp, MaterialTheme.colorScheme.separatorSoft),
  ) {
    Row(
      modifier = Modifier.padding(14.dp),
      verticalAlignment = Alignment.CenterVertically,
      horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
      Icon(
        imageVector = category.icon,
        contentDescription = null,
        modifier = Modifier.size(20.dp),
        tint = MaterialTheme.colorScheme.tint,
      )
      // Capping the title at one line with an ellipsis keeps a long translated title from making
      // one tile taller than its neighbour.
      Text(
        text = stringResource(category.titleRes),
        style = MaterialTheme.typography.bodyLarge.copy(
          fontSize = 15.sp,
          lineHeight = 20.sp,
        ),
        fontWeight = FontWeight.Medium,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
      )
    }
  }
}

@Composable
private fun DemosSection(
  onOpenComponents: () -> Unit,
  onOpenTodos: () -> Unit,
  onOpenUploads: () -> Unit,
) {
  // The list is rebuilt on each recomposition of this section. With three entries, the grid puts
  // the third card alone on a second row, held at half width. Only the upload entry sets isDemo.
  val demos = listOf(
    HomeAction(
      titleRes = R.string.home_action_components_title,
      subtitleRes = R.string.home_action_components_subtitle,
      icon = Icons.Filled.DashboardCustomize,
      onClick = onOpenComponents,
    ),
    HomeAction(
      titleRes = R.string.home_action_plan_title,
      subtitleRes = R.string.home_action_plan_subtitle,
      icon = Icons.AutoMirrored.Filled.PlaylistAddCheck,
      onClick = onOpenTodos,
    ),
    HomeAction(
      titleRes = R.string.home_action_upload_title,
      subtitleRes = R.string.home_action_upload_subtitle,
      icon = Icons.Filled.CloudUpload,
      isDemo = true,
      onClick = onOpenUploads,
    ),
  )

  Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
    Text(
      text = stringResource(R.string.home_demos_title),
      style = MaterialTheme.typography.titleMedium,
    )
    TwoColumnGrid(items = demos) { action, modifier ->
      DemoCard(
        action = action,
        modifier = modifier,
      )
    }
  }
}

@Composable
internal fun DemoCard(
  action: HomeAction,
  modifier: Modifier = Modifier,
) {
  // TwoColumnGrid aligns cells to the top and does not measure intrinsic heights, so cards in a
  // row keep their own heights. The 132dp minimum is the only thing that evens them out.
  Surface(
    modifier = modifier.heightIn(min = 132.dp),
    onClick = action.onClick,
    shape = RoundedCornerShape(16.dp),
    color = MaterialTheme.colorScheme.groupedSurface,
    border = BorderStroke(0.5.dp, MaterialTheme.colorScheme.separatorSoft),
  ) {
    Column(
      modifier = Modifier.padding(16.dp),
      verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
      Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start,
      ) {
        Icon(
          imageVector = action.icon,
          contentDescription = null,
          modifier = Modifier.size(20.dp),
          tint = MaterialTheme.colorScheme.tint,
        )
        // The weighted spacer pushes DemoTag to the right end. When isDemo is false, the row shows
        // just the icon at the start.
        Spacer(modifier = Modifier.weight(1f))
        if (action.isDemo) {
          DemoTag()
        }
      }
      Text(
        text = stringResource(action.titleRes),
        style = MaterialTheme.typography.bodyLarge,
        fontWeight = FontWeight.SemiBold,
      )
      Text(
        text = stringResource(action.subtitleRes),
        style = MaterialTheme.typography.bodyMedium,
        color = MaterialTheme.colorScheme.labelSecondary,
      )
    }
  }
}

@Composable
private fun DemoTag() {
  val tint = MaterialTheme.colorScheme.tint
  // The tag uses the same pill shape as StackBadge, with a slightly stronger 14% tint fill so it
  // stands out on the card surface.
  Surface(
    shape = RoundedCornerShape(999.dp),
    color = tint.copy(alpha = 0.14f),
    contentColor = tint,
  ) {
    Text(
      text = stringResource(R.string.home_demo_tag),
      modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
      style = MaterialTheme.typography.labelMedium,
    )
  }
}

/**
 * chunked(2) splits the list into rows of two. For example, three items become [[a, b], [c]], and
 * six become three full pairs. An empty list yields an empty column. The content lambda is called
 * inside RowScope with Modifier.weight(1f) and must apply that modifier for the cells to share the
 * width.
 */
@Composable
private fun <T> TwoColumnGrid(
  items: List<T>,
  content: @Composable (item: T, modifier: Modifier) -> Unit,
) {
  Column(
    verticalArrangement = Arrangement.spacedBy(12.dp),
  ) {
    items.chunked(2).forEach { rowItems ->
      Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top,
      ) {
        rowItems.forEach { item ->
          content(item, Modifier.weight(1f))
        }
        // Keeps a lone last item at half width.
        if (rowItems.size == 1) {
          Spacer(modifier = Modifier.weight(1f))
        }
      }
    }
  }
}

/**
 * Available falls into the else branch of LicenseCard, so this preview shows the buy prompt and
 * the template button.
 */
@Preview(name = "Home - Buy", showBackground = true)
@Composable
private fun HomeScreenPreview() {
  GarsaVikKotlinTheme {
    HomeScreen(licenseState = HomeLicenseState.Available)
  }
}

/**
 * Owned is the only state that shows the check icon, the manage button and the redeem link.
 */
@Preview(name = "Home - Owned", showBackground = true)
@Composable
private fun OwnedHomeScreenPreview() {
  GarsaVikKotlinTheme {
    HomeScreen(licenseState = HomeLicenseState.Owned)
  }
}
