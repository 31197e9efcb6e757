package com.garsavik.kotlin.start

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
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
import java.io.Closeable
import java.io.File
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.time.Duration
import java.util.prefs.Preferences
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import org.robolectric.shadows.ShadowSystemClock
import stubs.soarapi.SoarApiStandInServer
import stubs.supabase.SupabaseStandInServer

/**
 * Runs the app as the start does: the built backend's stand-in on the port its URL names, then MainActivity
 * resolved from the manifest for the launcher intent or a link. Reads the screen and drives it by its texts.
 */
class AppDriver(private val compose: ComposeTestRule) : Closeable {
    private val mode = BackendMode.parse(BuildConfig.SOAR_BACKEND_MODE)

    /** The running stand-in of the built backend (the other is null), e.g. for the codes it e-mails. */
    // Pushes its send-test-push makes reach the app's messaging service through the FirebaseMessaging stand-in.
    val supabase = if (mode == BackendMode.Supabase) SupabaseStandInServer(URI(BuildConfig.SUPABASE_URL).port, FirebaseMessaging.Companion::deliver).start() else null
    val soarApi = if (mode == BackendMode.SoarApi) SoarApiStandInServer(URI(BuildConfig.SOAR_API_BASE_URL).port).start() else null

    // The SoarApi backend keeps its session token in the Android keystore, which Robolectric lacks: the stand-in serves it.
    init {
        if (mode == BackendMode.SoarApi) stubs.keystore.install()
    }

    private var scenario: ActivityScenario<MainActivity>? = null
    private var shots = 0

    fun launch(link: String? = null) {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val intent =
            if (link == null) Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            else Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
        intent.setPackage(context.packageName)
        val target = checkNotNull(context.packageManager.resolveActivity(intent, 0)) { "No activity in the manifest handles $intent" }.activityInfo
        scenario = ActivityScenario.launch(intent.setClassName(target.packageName, target.name))
        settle()
    }

    /**
     * Texts on screen in tree order: plain texts, `[field text]` for text fields, `(description)` for icons.
     * Nodes outside the window (a closed drawer, content scrolled away) are left out.
     */
    fun texts(): List<String> =
        compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().flatMap { textsOf(it, it.boundsInRoot) }

    private fun textsOf(node: SemanticsNode, window: Rect = node.boundsInRoot): List<String> {
        if (!node.boundsInRoot.overlaps(window)) return emptyList()
        val config = node.config
        val own = config.getOrNull(SemanticsProperties.EditableText)?.let { listOf("[${it.text}]") }
            ?: config.getOrNull(SemanticsProperties.Text)?.map { it.text }
            ?: config.getOrNull(SemanticsProperties.ContentDescription)?.map { "($it)" }
            ?: emptyList()
        return own + node.children.flatMap { textsOf(it, window) }
    }

    fun perform(step: String) {
        val (verb, argument) = step.split(':', limit = 2).let { it[0].trim() to it.getOrElse(1) { "" }.trim() }
        when (verb) {
            "tap" -> {
                // On-screen before off-screen (a closed drawer), clickable before not.
                val screen = compose.onAllNodes(isRoot()).fetchSemanticsNodes().first().boundsInWindow
                val node = compose.onAllNodes(hasText(argument) or hasContentDescription(argument)).fetchSemanticsNodes()
                    .sortedBy { (if (it.boundsInWindow.overlaps(screen)) 0 else 2) + (if (SemanticsActions.OnClick in it.config) 0 else 1) }
                    .firstOrNull() ?: error("No '$argument' on screen: ${texts()}")
                // Content below the fold is brought into view first; a node outside any scrolling container can't be.
                runCatching { nodeWithId(node.id).performScrollTo() }
                nodeWithId(node.id).performClick()
            }
            "type" -> {
                val (label, value) = argument.split('=', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
                val field = fieldLabelled(label)
                nodeWithId(field.id).performTextReplacement(value)
            }
            "back" -> scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            else -> error("Unknown step '$step': use tap:TEXT, type:LABEL=VALUE or back")
        }
        settle()
    }

    private fun nodeWithId(id: Int) = compose.onNode(SemanticsMatcher("node $id") { it.id == id })

    // A field whose own texts hold the label, else the nearest field at or below the label's text.
    private fun fieldLabelled(label: String): SemanticsNode {
        val fields = compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes()
        fields.firstOrNull { field -> textsOf(field).any { label in it } || field.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().any { label in it } }
            ?.let { return it }
        val labelTop = compose.onAllNodes(hasText(label), useUnmergedTree = true).fetchSemanticsNodes()
            .firstOrNull()?.boundsInRoot?.top ?: error("No text field labelled '$label'")
        return fields.filter { it.boundsInRoot.bottom > labelTop }.minByOrNull { it.boundsInRoot.top }
            ?: error("No text field below '$label'")
    }

    /** Prints the screen's texts under [title] and saves a PNG of it. */
    fun show(title: String) {
        println("== $title")
        texts().forEach { println("   $it") }
        val file = File(System.getProperty("start.out", "target/start"), "%02d.png".format(shots++))
        file.parentFile.mkdirs()
        val image = compose.onAllNodes(isRoot()).onFirst().captureToImage().asAndroidBitmap()
        file.outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   png: ${file.absolutePath}")
    }

    /** Waits up to 10 s for [text] to show, and fails with the screen's texts if it doesn't. */
    fun expectText(text: String) {
        if (!awaitScreen { _, now -> text in now }) throw AssertionError("'$text' is not on screen: ${texts()}")
    }

    // Lets background work (the stand-in's answers, stored settings) reach the screen: waits until the texts hold still for ~2 s.
    private fun settle() {
        var stableRounds = 0
        awaitScreen { last, now -> if (now == last) ++stableRounds >= 12 else { stableRounds = 0; false } }
    }

    private fun awaitScreen(done: (last: List<String>, now: List<String>) -> Boolean): Boolean {
        var last = texts()
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            Thread.sleep(150)
            compose.waitForIdle()
            val now = texts()
            if (done(last, now)) return true
            last = now
        }
        return false
    }

    override fun close() {
        scenario?.close()
        // The JVM build of the Supabase client keeps its session in java.util.prefs, which outlives this test's app
        // (the next test's app reads it as it starts): drop it, so each test starts signed out like a fresh install.
        Preferences.userRoot().let { root -> root.keys().filter { it.startsWith("sb-") }.forEach(root::remove) }
        supabase?.stop()
        soarApi?.stop()
    }

    /** Taps through a first run's gates, onboarding ("Skip") and consent ("Accept"), to home or the launch link's screen. */
    fun passGates() {
        expectText("Skip")
        perform("tap:Skip")
        expectText("Accept")
        perform("tap:Accept")
    }

    /** Runs [block] on the running MainActivity (e.g. to reach its injected singletons), then lets the screen settle. */
    fun <T> onActivity(block: (MainActivity) -> T): T {
        val result = mutableListOf<T>()
        scenario!!.onActivity { result += block(it) }
        settle()
        return result.single()
    }

    /** Signs in through the Me tab's "Sign in" and the login screen, and waits for the signed-in Me tab. */
    fun signIn(email: String, password: String) {
        listOf("tap:Me", "tap:Sign in", "type:Email=$email", "type:Password=$password", "tap:Sign in").forEach(::perform)
        expectText(email)
    }

    /** Registers and confirms [email] on the Supabase stand-in, not through the screens; returns that confirmation's session. */
    fun createUser(email: String, password: String): JsonObject {
        authCall("signup", """{"email":"$email","password":"$password"}""")
        return checkNotNull(authCall("verify", """{"type":"signup","email":"$email","token":"${supabase!!.lastCode(email)}"}"""))
    }

    /** POSTs [body] to the Supabase stand-in's /auth/v1/[path]; the reply's JSON, or null for an error reply. */
    fun authCall(path: String, body: String): JsonObject? {
        val connection = URL("${supabase!!.url}/auth/v1/$path").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("apikey", BuildConfig.SUPABASE_PUBLISHABLE_KEY)
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(body.toByteArray()) }
        if (connection.responseCode >= 400) return null
        return Json.parseToJsonElement(connection.inputStream.bufferedReader().readText()).jsonObject
    }

    /** Sends the app to the background for [awayMillis] of device time, then brings it back to the front. */
    fun leaveAndReturn(awayMillis: Long) {
        scenario!!.moveToState(Lifecycle.State.CREATED)
        ShadowSystemClock.advanceBy(Duration.ofMillis(awayMillis))
        scenario!!.moveToState(Lifecycle.State.RESUMED)
        settle()
    }

    /** Scrolls the lazy lists on screen until [text] is composed in one (an entry far down a catalog), so it can be tapped. */
    fun reveal(text: String) {
        compose.onAllNodes(hasScrollToNodeAction()).fetchSemanticsNodes().forEach { list ->
            runCatching { nodeWithId(list.id).performScrollToNode(hasText(text)) }
        }
        settle()
    }
}
