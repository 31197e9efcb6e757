/*
 * Holds the text of the bundled guides as fixed data and hands each one out by its
 * GuideDocumentId. Four private GuideDocument values are built once, when the object is first
 * used. Each is made from a title, a subtitle, a trimmed intro, a list of DocSection
 * title-and-body pairs, an icon and a tint color. The all getter walks GuideDocumentId.entries and
 * resolves each one through document, so callers either ask for one guide by id or take the whole
 * list in enum order. GuideDocumentId.fromTag falls back to Setup for an unknown tag, so passing
 * its result to document returns a guide for any tag string.
 */
package com.garsavik.kotlin.feature.guide

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountTree
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.Handyman
import androidx.compose.material.icons.filled.RocketLaunch
import com.garsavik.kotlin.core.ui.components.DocSection
import com.garsavik.kotlin.core.ui.theme.iosGreen
import com.garsavik.kotlin.core.ui.theme.iosIndigo
import com.garsavik.kotlin.core.ui.theme.iosTint

/**
 * As an object, its four guide values are created together on first access and then shared, so
 * document returns the same GuideDocument instance on every call for a given id. The order of the
 * private values below has no effect. The reading order of all comes only from the declaration
 * order of GuideDocumentId: Setup, Architecture, FeatureCatalog, Deployment. Each value's id
 * argument must name the same constant as the when branch that returns it, because nothing checks
 * that document(x).id equals x.
 */
object GuideContent {

    /**
     * Each multi-line intro and body is a raw string passed through trimIndent, which drops the
     * blank first and last lines made by putting the quotes on their own lines and removes the
     * smallest shared indent. Here every text line has 12 leading spaces and the closing line has
     * 8, but that line is blank and is dropped. The result starts at "Get the project" with no
     * leading spaces and keeps the line breaks between source lines. The GuideDocument constructor
     * then runs the intro and each section title and body through asGuideParagraph before storing
     * them.
     */
    private val setup = GuideDocument(
        id = GuideDocumentId.Setup,
        title = "Setup Guide",
        subtitle = "Clone, configure secrets, and run in minutes",
        intro = """
            Get the project building on your machine. Soar Starter is a Jetpack Compose app
            targeting Android 8+, with Hilt dependency injection and a Supabase backend. The
            full walkthrough covers prerequisites, local configuration, and the canonical
            build and test commands.
        """.trimIndent(),
        sections = listOf(
            DocSection(
                "Prerequisites",
                """
                    Install Android Studio with JDK 17 or newer and the Android SDK declared by
                    the project. Use an Android emulator or physical device for interactive
                    testing. A Supabase project is required for auth-, data-, and storage-backed
                    screens, but missing service keys degrade to unconfigured states instead of
                    crashing the app.
                """.trimIndent(),
            ),
            DocSection(
                "Configure local.properties",
                """
                    All secrets are read from the git-ignored local.properties file and exposed
                    as typed BuildConfig fields. Supabase-backed flows need SUPABASE_URL and
                    SUPABASE_PUBLISHABLE_KEY. RevenueCat, PostHog, Sentry, update-gate, legal URL,
                    and linking settings are optional. Missing values become empty strings so
                    each controller can disable itself cleanly.
                """.trimIndent(),
            ),
            DocSection(
                "Build and run",
                """
                    Open the project in Android Studio and run the app configuration, or build a
                    debug APK with ./gradlew assembleDebug. The Gradle wrapper pins the build
                    toolchain and dependency versions, so use it instead of a system Gradle
                    installation. Install the resulting APK from
                    app/build/outputs/apk/debug/app-debug.apk.
                """.trimIndent(),
            ),
            DocSection(
                "Run the tests",
                """
                    Unit tests live in app/src/test and use JUnit plus kotlinx-coroutines-test.
                    Run them with ./gradlew testDebugUnitTest. Navigation and Compose integration
                    tests live in app/src/androidTest and run on a connected emulator or device
                    with ./gradlew connectedDebugAndroidTest. Use ./gradlew lintDebug before
                    preparing a release.
                """.trimIndent(),
            ),
        ),
        icon = Icons.Filled.Handyman,
        iconColor = iosTint,
    )

    /**
     * Built like setup but with five sections instead of four. The number of sections is free,
     * since GuideDocument maps whatever list it gets one-to-one, in the same order, into
     * normalized DocSection values. Its text is plain data that no code here reads, so editing it
     * changes only the stored strings.
     */
    private val architecture = GuideDocument(
        id = GuideDocumentId.Architecture,
        title = "Architecture Deep-Dive",
        subtitle = "Hilt, MVVM, repositories, and gate composition",
        intro = """
            How the app is wired. Soar Starter uses MVVM + Repository, StateFlow for observable
            state, Hilt for dependency injection, and coroutines for asynchronous work. The
            deep-dive covers feature view models, repository boundaries, AppResult, and the
            type-safe navigation model.
        """.trimIndent(),
        sections = listOf(
            DocSection(
                "Dependency injection with Hilt",
                """
                    SoarApp is the @HiltAndroidApp entry point and MainActivity is an
                    @AndroidEntryPoint. Singleton controllers and repositories are provided by
                    Hilt modules, while every feature view model uses @HiltViewModel constructor
                    injection. Compose routes obtain view models with hiltViewModel(), keeping
                    construction out of screen code and making dependencies explicit.
                """.trimIndent(),
            ),
            DocSection(
                "MVVM + StateFlow",
                """
                    Feature view models expose immutable StateFlow values describing screen
                    state. Compose routes collect them with collectAsStateWithLifecycle() and
                    pass display-ready state plus callbacks into stateless screen composables.
                    Mutable flows stay private to the view model, so UI code cannot bypass the
                    feature's state transitions.
                """.trimIndent(),
            ),
            DocSection(
                "Repository and remote-data-source split",
                """
                    Features call repository interfaces rather than Supabase directly.
                    Repositories own retry policy and error mapping; remote data sources wrap the
                    concrete Supabase client. Unit tests replace those interfaces with in-memory
                    fakes, avoiding network calls and keeping tests independent of Hilt.
                """.trimIndent(),
            ),
            DocSection(
                "AppResult at the boundary",
                """
                    Repositories return AppResult<T>: Success(data) or Failure(error). Exceptions
                    do not cross the repository boundary. View models map the result into their
                    UI state, which makes loading, success, and failure behavior explicit and
                    testable from the data layer through the rendered screen.
                """.trimIndent(),
            ),
            DocSection(
                "Navigation by gate composition",
                """
                    The root composes update, onboarding, consent, authentication, and biometric
                    gates before mounting the main shell. Routes are @Serializable types.
                    MainShellScreen owns a nested NavHost and preserves each tab's back stack with
                    saveState and restoreState. Showcase routes stay in the removable Showcase
                    feature rather than leaking into the core route file.
                """.trimIndent(),
            ),
        ),
        icon = Icons.Filled.AccountTree,
        iconColor = iosIndigo,
    )

    /**
     * Its tint is iosGreen, while setup and deployment both use iosTint and architecture uses
     * iosIndigo, so the color alone does not tell guides apart; id and its tag do. Title and
     * subtitle are stored exactly as given, with no trimIndent or asGuideParagraph, because
     * GuideDocument normalizes only the intro and the sections.
     */
    private val featureCatalog = GuideDocument(
        id = GuideDocumentId.FeatureCatalog,
        title = "Feature Catalog",
        subtitle = "Every capability and where it lives",
        intro = """
            A tour of what ships in the box. The Showcase tab surfaces the app's working
            capabilities from one data-driven catalog, while each underlying feature remains
            independently reusable. The sections below follow the same capability taxonomy.
        """.trimIndent(),
        sections = listOf(
            DocSection(
                "Foundation",
                """
                    Reusable Compose controls, loading and error states, theme and language
                    switching, onboarding, legal consent, haptics, deep links, and these bundled
                    guides form the shared foundation. Core UI components live under core/ui and
                    are designed to be used without feature-specific dependencies.
                """.trimIndent(),
            ),
            DocSection(
                "Authentication & account",
                """
                    Supabase authentication provides email sign-in, sign-up, verification,
                    password reset, and session restoration. BiometricGate can protect the app on
                    supported devices. Profile and account-security screens cover personal data,
                    credential changes, and account deletion.
                """.trimIndent(),
            ),
            DocSection(
                "Backend & data",
                """
                    Todos demonstrate repository-backed CRUD. Upload sends selected media to
                    Supabase Storage with visible progress. Network state and offline feedback are
                    shared across these flows.
                """.trimIndent(),
            ),
            DocSection(
                "Commerce, growth & operations",
                """
                    RevenueCat powers the paywall, entitlement state, restore flow, code
                    redemption, and subscription management. Growth features include referrals, push
                    notifications, deep links, and Play in-app review. Update gating, permission
                    priming, PostHog analytics, and Sentry reporting cover production operations.
                """.trimIndent(),
            ),
        ),
        icon = Icons.Filled.GridView,
        iconColor = iosGreen,
    )

    /**
     * Last in GuideDocumentId's declaration order, so it is the last element of all. From a tag
     * string it is reached only through the tag "deployment". A misspelled tag such as "deploy"
     * falls back to Setup in GuideDocumentId.fromTag, so the caller gets the setup guide instead
     * of a failure.
     */
    private val deployment = GuideDocument(
        id = GuideDocumentId.Deployment,
        title = "Shipping to Google Play",
        subtitle = "Versioning, billing, privacy, and release",
        intro = """
            Take the template from debug build to Google Play. This guide covers versioning and
            update gates, configuring the Pro subscription and Lifetime products, privacy declarations,
            signing, testing tracks, and the production submission flow.
        """.trimIndent(),
        sections = listOf(
            DocSection(
                "Versioning and the update gate",
                """
                    Increment versionCode for every uploaded artifact and set a user-facing
                    versionName. MIN_APP_VERSION and LATEST_APP_VERSION feed the force and soft
                    update prompts; APP_UPDATE_URL provides a fallback when Play's in-app update
                    flow is unavailable. Test both optional and required update states before
                    release.
                """.trimIndent(),
            ),
            DocSection(
                "Play Console and Pro products",
                """
                    Create monthly and yearly subscription products plus an optional Lifetime
                    in-app product, activate them, and link them to the RevenueCat offering
                    consumed by the paywall. Purchases unlock substantive in-app Pro content for
                    the signed-in account. Test purchase, restore, cancellation, and promo-code
                    redemption with licensed Play test accounts.
                """.trimIndent(),
            ),
            DocSection(
                "Privacy and data safety",
                """
                    Complete Google Play's Data safety form for Supabase account data, PostHog
                    analytics, Sentry diagnostics, and Firebase messaging as configured in your
                    build. Keep the in-app Terms, Privacy Policy, and EULA URLs reachable and
                    consistent with the store listing. Request runtime permissions only at the
                    point where the related feature needs them.
                """.trimIndent(),
            ),
            DocSection(
                "Sign, test, and release",
                """
                    Build a signed Android App Bundle from the release variant and upload it to an
                    internal testing track first. Exercise onboarding, auth, purchases, deep
                    links, notifications, and account deletion on the Play-delivered build. Then
                    promote through closed or open testing and submit production review notes
                    that explain the guide unlock and redeem flow.
                """.trimIndent(),
            ),
        ),
        icon = Icons.Filled.RocketLaunch,
        iconColor = iosTint,
    )

    /** All guides, in reading order. */
    val all: List<GuideDocument>
        get() = GuideDocumentId.entries.map(::document)

    /** The guide for [id]. */
    fun document(id: GuideDocumentId): GuideDocument = when (id) {
        // The when lists every GuideDocumentId constant and has no else branch, so it is
        // exhaustive. Adding a constant to GuideDocumentId stops this from compiling until a
        // branch and a matching private value are added, and the new guide then appears in all at
        // that constant's position. Each branch only returns a stored value, so a lookup builds
        // nothing and does no normalization.
        GuideDocumentId.Setup -> setup
        GuideDocumentId.Architecture -> architecture
        GuideDocumentId.FeatureCatalog -> featureCatalog
        // Because the branches return stored values rather than new GuideDocument objects, all
        // builds a fresh list on each read but fills it with the same four instances.
        // GuideDocument does not override equals, so comparing guides from separate reads compares
        // these shared instances by reference.
        GuideDocumentId.Deployment -> deployment
    }
}
