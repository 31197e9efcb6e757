package com.garsavik.kotlin.core

import android.net.Uri
import com.garsavik.kotlin.core.deeplink.DeepLinkDestination
import com.garsavik.kotlin.core.deeplink.DeepLinkResolver
import com.garsavik.kotlin.core.update.AppVersion
import com.garsavik.kotlin.domain.model.Todo
import com.garsavik.kotlin.domain.model.sortTodos
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RulesTest {
    private fun resolve(link: String, domain: String = "") = DeepLinkResolver.resolve(Uri.parse(link), domain)

    @Test
    fun deepLinksResolveSoarLinksAndOnlyTheLinkingDomainOverHttps() {
        assertEquals(DeepLinkDestination.Paywall, resolve("soar://paywall"))
        assertEquals(DeepLinkDestination.PersonalInfo, resolve("soar://profile/edit"))
        assertEquals(DeepLinkDestination.Component, resolve("soar://COMPONENTS"))
        assertEquals(DeepLinkDestination.Todos, resolve("soar://home?route=todos"))
        assertEquals(DeepLinkDestination.Home, resolve("soar:///"))
        // Hosts that name no destination, auth-callback included, resolve to null.
        assertNull(resolve("soar://auth-callback?code=1"))
        assertNull(resolve("soar://nowhere"))
        // https links resolve only when their host equals the domain passed in. Other hosts and
        // other schemes give null.
        assertNull(resolve("https://example.org/paywall"))
        assertEquals(DeepLinkDestination.Refer, resolve("https://example.org/refer", "example.org"))
        assertNull(resolve("https://other.org/refer", "example.org"))
        assertNull(resolve("ftp://example.org/refer", "example.org"))
    }

    @Test
    fun versionsCompareByTheirFirstThreeNumbers() {
        // Missing parts count as zero, parts compare as numbers (2 < 10), and text after a dash is
        // ignored.
        assertEquals(0, AppVersion.compare("1.2", "1.2.0"))
        assertEquals(-1, AppVersion.compare("1.2.3", "1.10.0"))
        assertEquals(0, AppVersion.compare("1.2.3-rc4", "1.2.3"))
        assertEquals(1, AppVersion.compare("2", "1.9.9"))
    }

    @Test
    fun todosSortByOrderThenNewestFirstWithoutDuplicates() {
        val items = listOf(
            Todo("a", "A", sortOrder = 1, createdAt = "2026-01-01"),
            Todo("b", "B", sortOrder = 0, createdAt = "2026-01-01"),
            Todo("c", "C", sortOrder = 1, createdAt = "2026-02-01"),
            Todo("a", "A again", sortOrder = 0),
        )
        // b comes first with sortOrder 0. Among the sortOrder 1 items, c has the later createdAt,
        // so it precedes a. The second a is dropped.
        assertEquals(listOf("b", "c", "a"), sortTodos(items).map { it.id })
        // The a that is kept is the first one in the list, titled A, even though its duplicate has
        // a lower sortOrder.
        assertEquals("A", sortTodos(items).last().title)
    }
}
