/*
 * Runs the real app in Robolectric for tests and drives it by its on-screen text. Building the
 * driver starts the backend server for the build's mode and prepares the device: credentials,
 * biometrics and a file picker. launch then starts MainActivity, and every step, text check and
 * onActivity call waits for the screen to settle, running any service the app started in the
 * meantime. texts flattens the Compose semantics tree into strings, and the steps find nodes by
 * text, field label or row and act on them by semantics id. close must run at the end, through
 * use, to stop the activity, services and server and to clear the stored session.
 */
package com.garsavik.kotlin.start

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.hardware.biometrics.BiometricManager
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.garsavik.kotlin.BuildConfig
import com.garsavik.kotlin.MainActivity
import com.garsavik.kotlin.core.backend.BackendMode
import com.google.firebase.messaging.FirebaseMessaging
import java.io.ByteArrayInputStream
import java.io.Closeable
import java.io.File
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.time.Duration
import java.util.prefs.Preferences
import kotlin.math.abs
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.shadows.ShadowSystemClock
import stubs.soarapi.SoarApiStandInServer
import stubs.supabase.SupabaseStandInServer

// The authority of the stand-in picker's files.
private const val PICKED_FILES = "stand-in.picker.files"

/**
 * Runs the app as the start does: the built backend's stand-in on the port its URL names, then MainActivity
 * resolved from the manifest for the launcher intent or a link. Reads the screen and drives it by its texts.
 */
class AppDriver(private val compose: ComposeTestRule) : Closeable {
    /**
     * Parsed from the build config, this decides which server starts and whether stubs.keystore is
     * installed.
     */
    private val mode = BackendMode.parse(BuildConfig.SOAR_BACKEND_MODE)

    /** The running stand-in of the built backend (the other is null), e.g. for the codes it e-mails. */
    // Pushes its send-test-push makes reach the app's messaging service through the FirebaseMessaging stand-in.
    val supabase = if (mode == BackendMode.Supabase) SupabaseStandInServer(URI(BuildConfig.SUPABASE_URL).port, FirebaseMessaging.Companion::deliver).start() else null
    val soarApi = if (mode == BackendMode.SoarApi) SoarApiStandInServer(URI(BuildConfig.SOAR_API_BASE_URL).port).start() else null

    // The SoarApi backend keeps its session token in the Android keystore, which Robolectric lacks: the stand-in serves it.
    init {
        if (mode == BackendMode.SoarApi) stubs.keystore.install()
    }

    /**
     * Robolectric's application for this test; the device setup and every shadow lookup below work
     * on it.
     */
    private val application = ApplicationProvider.getApplicationContext<Application>()

    // The device: no framework credential service (so androidx.credentials asks the manifest's Google provider), a strong
    // biometric enrolled, and a file picker whose provider serves the files that `pick` steps give.
    init {
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false)
        Shadow.extract<ShadowBiometricManager>(application.getSystemService(BiometricManager::class.java)).apply {
            setCanAuthenticate(true)
            setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        }
        // Registering the provider under this authority lets the app's content resolver query the
        // name and size of each URI that pick makes.
        ShadowContentResolver.registerProviderInternal(PICKED_FILES, PickedFilesProvider())
    }

    /**
     * Null until launch; back, away, answerPermission and pick all need it to be set.
     */
    private var scenario: ActivityScenario<MainActivity>? = null
    /**
     * Services built by runStartedServices, kept so close can destroy them; the list's size also
     * numbers each start id.
     */
    private val services = mutableListOf<ServiceController<out Service>>()
    /**
     * Numbers the PNG files of show in call order: 00.png, 01.png and so on.
     */
    private var shots = 0

    fun launch(link: String? = null) {
        // With no link, the launcher intent opens the app as from the home screen; a link opens it
        // as a browsable VIEW intent, as a browser would.
        val intent =
            if (link == null) Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            else Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
        // Restricting the intent to the app's package means only activities in its own manifest
        // can resolve.
        intent.setPackage(application.packageName)
        val target = checkNotNull(application.packageManager.resolveActivity(intent, 0)) { "No activity in the manifest handles $intent" }.activityInfo
        // Setting the resolved class makes ActivityScenario start exactly the activity the
        // manifest chose.
        scenario = ActivityScenario.launch(intent.setClassName(target.packageName, target.name))
        // Waits for the first screen to hold still before any step runs.
        settle()
    }

    /**
     * Texts on screen in tree order: plain texts, `[field text]` for text fields, `(description)` for icons.
     * Nodes outside the window (a closed drawer, content scrolled away) are left out.
     */
    fun texts(): List<String> =
        compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().flatMap { textsOf(it, it.boundsInRoot) }

    /**
     * window defaults to the node's own bounds, so a node passed alone, such as a field, is read
     * in full; from texts, the root's bounds cut away whatever lies outside the screen. Each node
     * gives only the first kind it has: editable text, then text, then content description. For
     * example, a field holding Ada gives [Ada]. Children follow, in tree order.
     */
    private fun textsOf(node: SemanticsNode, window: Rect = node.boundsInRoot): List<String> {
        // A subtree whose bounds miss the window is dropped whole, children included.
        if (!node.boundsInRoot.overlaps(window)) return emptyList()
        val config = node.config
        val own = config.getOrNull(SemanticsProperties.EditableText)?.let { listOf("[${it.text}]") }
            ?: config.getOrNull(SemanticsProperties.Text)?.map { it.text }
            ?: config.getOrNull(SemanticsProperties.ContentDescription)?.map { "($it)" }
            ?: emptyList()
        return own + node.children.flatMap { textsOf(it, window) }
    }

    fun perform(step: String) {
        // Only the first colon splits the step, so the argument may hold more colons:
        // pick:beach.jpg:4096 gives verb pick and argument beach.jpg:4096, and a bare back gets an
        // empty argument.
        val (verb, argument) = step.split(':', limit = 2).let { it[0].trim() to it.getOrElse(1) { "" }.trim() }
        when (verb) {
            "tap" -> nodeWithId(shown(hasText(argument) or hasContentDescription(argument), argument).id).performClick()
            "type", "code" -> {
                // Only the first equals sign splits, so the value may contain more of them.
                val (label, value) = argument.split('=', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
                // code: the value is an address, and what is typed the last code that the stand-in e-mailed to it.
                val text = if (verb == "type") value else supabase?.lastCode(value) ?: soarApi?.lastCode(value) ?: error("No code was e-mailed to '$value'")
                nodeWithId(fieldLabelled(label).id).performTextReplacement(text)
            }
            "toggle" -> {
                // The switch or checkbox in the row that shows the text: within the text's nearest container that holds
                // any, the one nearest the text's line.
                val text = shown(hasText(argument), argument)
                fun SemanticsNode.toggles(): List<SemanticsNode> =
                    listOf(this).filter { SemanticsProperties.ToggleableState in it.config } + children.flatMap { it.toggles() }
                val toggle = generateSequence(text) { it.parent }.map { it.toggles() }.firstOrNull { it.isNotEmpty() }
                    ?.minBy { abs(it.boundsInRoot.center.y - text.boundsInRoot.center.y) } ?: error("No switch or checkbox beside '$argument': ${texts()}")
                nodeWithId(toggle.id).performClick()
            }
            "allow", "deny" -> answerPermission(granted = verb == "allow")
            "pick" -> {
                // A size that is not a number throws here; the bytes count 0, 1, 2 and onward,
                // wrapping every 256 through toByte.
                val (name, size) = argument.split(':', limit = 2).let { it[0] to it.getOrElse(1) { "" }.toInt() }
                pick(name, ByteArray(size) { it.toByte() })
            }
            "biometric" -> when (argument) {
                "ok" -> ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
                "fail" -> ShadowBiometricPrompt.failCurrentSessionOnce()
                else -> error("Unknown step '$step': use biometric:ok or biometric:fail")
            }
            "away" -> {
                // Stopping the activity, advancing the clock by the given seconds and resuming it
                // lets anything timed on return see that the time has passed.
                scenario!!.moveToState(Lifecycle.State.CREATED)
                ShadowSystemClock.advanceBy(Duration.ofSeconds(argument.toLong()))
                scenario!!.moveToState(Lifecycle.State.RESUMED)
            }
            "back" -> scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            else -> error(
                "Unknown step '$step': use tap:TEXT, type:LABEL=VALUE, code:LABEL=EMAIL, toggle:TEXT, allow, deny, pick:NAME:BYTES, " +
                    "biometric:ok, biometric:fail, away:SECONDS or back",
            )
        }
        // Every step ends by waiting for the screen to stop changing, so the next read sees the
        // step's effect.
        settle()
    }

    /**
     * The node [matcher] finds, on-screen before off-screen (a closed drawer), clickable before not. An entry that a lazy
     * list hasn't composed yet is brought into view first; content below the fold is scrolled to.
     */
    private fun shown(matcher: SemanticsMatcher, text: String): SemanticsNode {
        // The screen is the first root's window bounds. Matches overlapping it get 0, others 2,
        // and clickable ones add 0, others 1, so an off-screen button (2) still loses to an
        // on-screen label (1).
        fun find(): SemanticsNode? {
            val screen = compose.onAllNodes(isRoot()).fetchSemanticsNodes().first().boundsInWindow
            return compose.onAllNodes(matcher).fetchSemanticsNodes()
                .sortedBy { (if (it.boundsInWindow.overlaps(screen)) 0 else 2) + (if (SemanticsActions.OnClick in it.config) 0 else 1) }
                .firstOrNull()
        }
        // When nothing matches, the lists are scrolled until the text is composed and the search
        // runs once more.
        val node = find() ?: run { reveal(text); find() } ?: error("No '$text' on screen: ${texts()}")
        // A node outside any scrolling container can't be scrolled to.
        runCatching { nodeWithId(node.id).performScrollTo() }
        // The node is fetched again after scrolling, so its bounds reflect the new position.
        return nodeWithId(node.id).fetchSemanticsNode()
    }

    /**
     * Acting by id finds the node again in the current tree, so a node fetched earlier can still
     * be acted on after recomposition while its id stays the same.
     */
    private fun nodeWithId(id: Int) = compose.onNode(SemanticsMatcher("node $id") { it.id == id })

    // A field whose own texts hold the label, else the nearest field at or below the label's text.
    private fun fieldLabelled(label: String): SemanticsNode {
        val fields = compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes()
        // Labels match by substring, so a field matches whenever its texts or description contain
        // the label, and the first such field in tree order wins.
        fields.firstOrNull { field -> textsOf(field).any { label in it } || field.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().any { label in it } }
            ?.let { return it }
        // The fallback reads the label's top edge from the unmerged tree, so a text inside a
        // merged node is still found.
        val labelTop = compose.onAllNodes(hasText(label), useUnmergedTree = true).fetchSemanticsNodes()
            .firstOrNull()?.boundsInRoot?.top ?: error("No text field labelled '$label'")
        // Of the fields whose bottom lies below that top, the one starting highest wins: with the
        // label's top at 100, fields spanning 80–140 and 150–200 give the first.
        return fields.filter { it.boundsInRoot.bottom > labelTop }.minByOrNull { it.boundsInRoot.top }
            ?: error("No text field below '$label'")
    }

    /** Prints the screen's texts under [title] and saves a PNG of it. */
    fun show(title: String) {
        // The image first: taking it lets the last frame settle, so the texts printed are the ones it shows.
        val image = compose.onAllNodes(isRoot()).onFirst().captureToImage().asAndroidBitmap()
        println("== $title")
        texts().forEach { println("   $it") }
        // Files go to the directory in the start.out system property, else target/start, and are
        // named by a two-digit counter.
        val file = File(System.getProperty("start.out", "target/start"), "%02d.png".format(shots++))
        file.parentFile.mkdirs()
        // PNG is lossless, so the quality argument has no effect.
        file.outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   png: ${file.absolutePath}")
    }

    /** Waits up to 10 s for [text] to show, and fails with the screen's texts if it doesn't. */
    fun expectText(text: String) {
        // Each poll looks for an entry exactly equal to text, not for a substring of an entry.
        if (!awaitScreen { _, now -> text in now }) throw AssertionError("'$text' is not on screen: ${texts()}")
    }

    // Lets background work (the stand-in's answers, stored settings) reach the screen: waits until the texts hold still for ~2 s.
    private fun settle() {
        // Twelve equal polls in a row, about 150 ms apart, make roughly 1.8 s of stillness, and
        // any change resets the count; if the screen never holds still, settle returns after the
        // 10 s deadline without failing.
        var stableRounds = 0
        awaitScreen { last, now -> if (now == last) ++stableRounds >= 12 else { stableRounds = 0; false } }
    }

    /**
     * Polls every 150 ms until done accepts the previous and current texts, or until 10 s pass,
     * and returns whether done accepted them.
     */
    private fun awaitScreen(done: (last: List<String>, now: List<String>) -> Boolean): Boolean {
        var last = texts()
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            Thread.sleep(150)
            compose.waitForIdle()
            // Robolectric only records service starts, so without this a push delivered to the
            // messaging service would never run.
            runStartedServices()
            val now = texts()
            if (done(last, now)) return true
            last = now
        }
        return false
    }

    // As the system does: creates and starts each service that the app started (e.g. a push for its messaging service).
    private fun runStartedServices() {
        // Drains the recorded starts until none are left, so a service started while another runs
        // is also handled.
        while (true) {
            val intent = shadowOf(application).nextStartedService ?: return
            val service = checkNotNull(application.packageManager.resolveService(intent, 0)) { "No service in the manifest handles $intent" }.serviceInfo
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(service.name) as Class<Service>
            // Start ids count up from 1 across all the services this driver built.
            services += Robolectric.buildService(type, intent).create().startCommand(0, services.size + 1)
        }
    }

    private fun scenarioActivity(): MainActivity {
        var activity: MainActivity? = null
        // onActivity runs its block before returning, so activity is already set on the next line.
        scenario!!.onActivity { activity = it }
        return activity!!
    }

    override fun close() {
        scenario?.close()
        services.forEach { it.destroy() }
        // The JVM build of the Supabase client keeps its session in java.util.prefs, which outlives this test's app
        // (the next test's app reads it as it starts): drop it, so each test starts signed out like a fresh install.
        Preferences.userRoot().let { root -> root.keys().filter { it.startsWith("sb-") }.forEach(root::remove) }
        // Stops whichever server this driver started; the other one is null.
        supabase?.stop()
        soarApi?.stop()
    }

    /** Taps through a first run's gates, onboarding ("Skip") and consent ("Accept"), to home or the launch link's screen. */
    fun passGates() {
        // Each gate is awaited before it is tapped, because the first screen may still be loading.
        expectText("Skip")
        perform("tap:Skip")
        expectText("Accept")
        perform("tap:Accept")
    }

    /** Runs [block] on the running MainActivity (e.g. to reach its injected singletons), then lets the screen settle. */
    fun <T> onActivity(block: (MainActivity) -> T): T {
        val result = block(scenarioActivity())
        settle()
        return result
    }

    /** Signs in through the Me tab's "Sign in" and the login screen, and waits for the signed-in Me tab. */
    fun signIn(email: String, password: String) {
        listOf("tap:Me", "tap:Sign in", "type:Email=$email", "type:Password=$password", "tap:Sign in").forEach(::perform)
        expectText(email)
    }

    /** Registers and confirms [email] on the Supabase stand-in, not through the screens; returns that confirmation's session. */
    fun createUser(email: String, password: String): JsonObject {
        // The signup reply is ignored; verify uses the code the server e-mailed for that signup,
        // and checkNotNull fails the test if the code is refused. Both values go into the JSON
        // unescaped, so they must not contain quotes or backslashes.
        authCall("signup", """{"email":"$email","password":"$password"}""")
        return checkNotNull(authCall("verify", """{"type":"signup","email":"$email","token":"${supabase!!.lastCode(email)}"}"""))
    }

    /** POSTs [body] to the Supabase stand-in's /auth/v1/[path]; the reply's JSON, or null for an error reply. */
    fun authCall(path: String, body: String): JsonObject? {
        // Only a Supabase build works here; otherwise supabase is null and !! throws.
        val connection = URL("${supabase!!.url}/auth/v1/$path").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("apikey", BuildConfig.SUPABASE_PUBLISHABLE_KEY)
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(body.toByteArray()) }
        // Any 4xx or 5xx status gives null, and the error body is not read.
        if (connection.responseCode >= 400) return null
        return Json.parseToJsonElement(connection.inputStream.bufferedReader().readText()).jsonObject
    }

    /** Answers the system's permission dialog for the app's last request; returns the permission asked for. */
    fun answerPermission(granted: Boolean): String {
        val activity = scenarioActivity()
        // Reads Robolectric's record of the activity's last permission request; no dialog is
        // shown, so the caller supplies the outcome.
        val request = shadowOf(activity).lastRequestedPermission ?: error("The app asked for no permission")
        // Granting on the application too means the app's later permission checks see the grant; a
        // denial leaves the permissions as they were.
        if (granted) shadowOf(application).grantPermissions(*request.requestedPermissions)
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // The result goes straight to the registry under the request's code, in the form
        // RequestMultiplePermissions parses, and every permission in it gets the same result.
        activity.activityResultRegistry.dispatchResult(
            request.requestCode, Activity.RESULT_OK,
            Intent().putExtra(ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSIONS, request.requestedPermissions)
                .putExtra(ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSION_GRANT_RESULTS, IntArray(request.requestedPermissions.size) { result }),
        )
        // single throws if the request named more than one permission, so only single-permission
        // requests can be answered here.
        return request.requestedPermissions.single()
    }

    /** Answers the open file picker with [bytes] as a file called [name], served as a picker's provider serves it. */
    private fun pick(name: String, bytes: ByteArray) {
        // The map's size before insertion numbers each URI, so two picks of the same name stay
        // apart: 0/beach.jpg, then 1/beach.jpg.
        val uri = Uri.parse("content://$PICKED_FILES/${pickedFiles.size}/$name")
        pickedFiles[uri] = bytes
        // The provider answers only name, size and type queries; the file's content comes from
        // this supplier on the shadow resolver.
        shadowOf(application.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(bytes) }
        val activity = scenarioActivity()
        // A picker must already have been started for a result, as by tapping the pick button
        // first.
        val picker = shadowOf(activity).nextStartedActivityForResult ?: error("No file picker is open")
        // The result is returned to the intent that started the picker, with the URI as its data.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    /**
     * Initialized after the init that registers the provider, which only reads this map when
     * queried after construction; it holds the bytes of every picked URI for the driver's
     * lifetime.
     */
    private val pickedFiles = HashMap<Uri, ByteArray>()

    // The picker's side: each picked file's name, size and MIME type (from the name's extension).
    private inner class PickedFilesProvider : ContentProvider() {
        override fun onCreate() = true
        // The extension is taken after the last dot and lower-cased, so beach.JPG is looked up as
        // jpg; an unknown extension gives null.
        override fun getType(uri: Uri): String? = MimeTypeMap.getSingleton().getMimeTypeFromExtension(uri.lastPathSegment!!.substringAfterLast('.').lowercase())
        // Each query returns one row, with the last path segment as the display name and the
        // stored byte count as the size; a URI that was never picked throws from getValue.
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf<Any?>(uri.lastPathSegment, pickedFiles.getValue(uri).size.toLong())) }
        // Picked files are read-only: insert, update and delete all throw.
        override fun insert(uri: Uri, values: ContentValues?) = throw UnsupportedOperationException()
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = throw UnsupportedOperationException()
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = throw UnsupportedOperationException()
    }

    /** Scrolls the lazy lists on screen until [text] is composed in one (an entry far down a catalog), so it can be tapped. */
    fun reveal(text: String) {
        // Every container that can scroll to a child node is asked to; one without the text
        // throws, and that failure is ignored.
        compose.onAllNodes(hasScrollToNodeAction()).fetchSemanticsNodes().forEach { list ->
            runCatching { nodeWithId(list.id).performScrollToNode(hasText(text)) }
        }
        settle()
    }
}
