/*
 * Tests UploadViewModel from picking files to finished jobs: upload progress, the size limit,
 * clearing finished jobs, the guest sign-in message and the file-type policy of
 * SoarApiUploadsRepository. The first test picks files through the real picker intent that the
 * screen starts, answers it with a result, and waits on uiState until no job is still pending or
 * uploading. The second test calls onUrisPicked directly on a view model built over the SoarApi
 * repository, with a token store that never holds a token. The rule order sets up the backend
 * first, then the temporary folder, then the compose activity, and tears them down in reverse.
 */
package com.garsavik.kotlin.feature.upload

import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.garsavik.kotlin.core.backend.SoarApiConfig
import com.garsavik.kotlin.data.backend.soarapi.http.SecureTokenStore
import com.garsavik.kotlin.data.backend.soarapi.http.SessionInvalidationSignal
import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiHttpClient
import com.garsavik.kotlin.data.backend.soarapi.http.createSoarApiHttpClient
import com.garsavik.kotlin.data.backend.soarapi.repository.SoarApiUploadsRepository
import com.garsavik.kotlin.feature.FeatureComposeRule
import com.garsavik.kotlin.feature.ShellStandIn
import com.garsavik.kotlin.feature.awaitValue
import java.io.File
import java.io.RandomAccessFile
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UploadTest {
    @get:Rule(order = 0) val backend = ShellStandIn()
    @get:Rule(order = 1) val folder = TemporaryFolder()
    @get:Rule(order = 2) val compose = FeatureComposeRule.create()

    /**
     * setLength makes a file of the exact size without writing its bytes, so a file over the limit
     * costs no write time.
     */
    private fun file(name: String, size: Long): File =
        folder.newFile(name).also { RandomAccessFile(it, "rw").use { raf -> raf.setLength(size) } }

    /** A tall screen, so the whole queue is laid out. */
    @Test
    @Config(qualifiers = "w400dp-h1200dp")
    fun pickedFilesUploadWithProgressOrAreRefusedWhenTooLargeAndFinishedOnesClear() {
        backend.signUp("ann@example.com")
        // Each byte is its index cast to a byte, so the stored copy is checked for its content as
        // well as its length.
        val photo = folder.newFile("photo.jpg").apply { writeBytes(ByteArray(3_000) { it.toByte() }) }
        // 25 × 1024 × 1024 + 1 = 26,214,401 bytes, one byte over the 25 MB named in the refusal
        // message.
        val large = file("large.mp4", 25L * 1024 * 1024 + 1)
        // The view model is built here and passed to UploadRoute so the test can read its uiState
        // directly.
        val viewModel = UploadViewModel(backend.context, backend.uploads, backend.session)
        compose.setContent { UploadRoute(onBack = {}, onSignInClick = {}, viewModel = viewModel) }

        compose.onNodeWithText("Pick photos or videos").performClick()
        val activity = shadowOf(compose.activity)
        // The pick button starts an activity for a result. The shadow hands back that intent so
        // the test can answer it.
        val picker = activity.nextStartedActivityForResult
        // Both files go into one ClipData, the first item from newRawUri and the second from
        // addItem, as a multi-select picker would return them.
        val picked = ClipData.newRawUri(null, Uri.fromFile(photo)).apply { addItem(ClipData.Item(Uri.fromFile(large))) }
        activity.receiveResult(picker.intent, Activity.RESULT_OK, Intent().apply { clipData = picked })

        // Both jobs must exist and both must have left Pending and Uploading. associateBy then
        // keys them by file name, since their order is not relied on.
        val jobs = viewModel.uiState.awaitValue { state ->
            state.jobs.size == 2 && state.jobs.none { it.status == UploadJobStatus.Pending || it.status == UploadJobStatus.Uploading }
        }.jobs.associateBy { it.fileName }
        val uploaded = jobs.getValue("photo.jpg")
        // bytesSent must reach the full 3,000 bytes of the photo once the job is Complete.
        assertEquals(UploadJobStatus.Complete to 3_000L, uploaded.status to uploaded.bytesSent)
        // storagePath is set only for the finished upload. The server's copy under that path in
        // the sample-uploads bucket must match the file byte for byte.
        assertArrayEquals(photo.readBytes(), backend.server.storedObject("sample-uploads", uploaded.storagePath!!))
        assertEquals(UploadJobStatus.Failed to "File is larger than 25 MB.", jobs.getValue("large.mp4").let { it.status to it.errorMessage })

        compose.onNodeWithText("File is larger than 25 MB.").assertExists()
        compose.onNodeWithText(uploaded.storagePath!!).assertExists()
        compose.onNodeWithText("Clear finished").performClick()
        // Waiting for idle lets the clear reach uiState before it is read.
        compose.waitForIdle()
        assertEquals(emptyList<UploadJob>(), viewModel.uiState.value.jobs)
    }

    @Test
    fun aGuestIsAskedToSignInAndATypeOutsideThePolicyIsRefused() {
        val photo = Uri.fromFile(file("photo.bmp", 10))
        // The SoarApi backend's policy takes images of a few known types; this file's type is unknown.
        val config = SoarApiConfig.parse("http://127.0.0.1:9", "soar://", true)
        // The store never returns a token, so the HTTP client sends requests without credentials.
        val noToken = object : SecureTokenStore {
            override suspend fun read(): String? = null
            override suspend fun replace(token: String) = Unit
            override suspend fun clear() = Unit
        }
        val soarApiUploads = SoarApiUploadsRepository(
            SoarApiHttpClient(config, noToken, SessionInvalidationSignal(), createSoarApiHttpClient()),
            createSoarApiHttpClient(),
            config,
        )
        // The session still comes from the backend rule, so signedness follows signUp even though
        // the uploads go through the SoarApi repository.
        val viewModel = UploadViewModel(backend.context, soarApiUploads, backend.session)

        viewModel.onUrisPicked(listOf(photo))
        // For a guest the error is set at once and no job is queued, so this is asserted without
        // waiting.
        assertEquals("Sign in to upload files." to emptyList<UploadJob>(), viewModel.uiState.value.let { it.errorMessage to it.jobs })
        // Clearing the error first means the later check sees only the type refusal.
        viewModel.consumeError()

        backend.signUp("ann@example.com")
        viewModel.onUrisPicked(listOf(photo))
        // single fails if more than one job exists, which shows the guest pick queued nothing.
        val refused = viewModel.uiState.awaitValue { state -> state.jobs.any { it.status == UploadJobStatus.Failed } }.jobs.single()
        assertEquals("This file type is not supported.", refused.errorMessage)
    }
}
