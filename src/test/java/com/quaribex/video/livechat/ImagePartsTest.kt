/*
 * Exercises the image library's cache keys and request-state listeners under Robolectric. The key
 * test checks URI matching, element order and the hashed key strings of single and composite keys.
 * The listener tests drive each listener through a fixed call sequence while a settable clock
 * supplies the timestamps. They then read the shared ImageRequestState's private fields by
 * reflection and compare the status and visibility codes that the reporter stub collected.
 */
package com.quaribex.video.livechat

import android.app.Application
import android.net.Uri
import app.cache.key.CacheKey
import app.cache.key.CacheKeys
import app.cache.key.MultiCacheKey
import app.cache.key.SimpleCacheKey
import app.image.info.ImageDetails
import app.image.listener.ImageFormatListener
import app.image.listener.TimedImageListener
import app.image.listener.TimedProducerListener
import app.image.perf.ImageRequestState
import app.image.perf.ImageStateReporter
import app.image.producer.ProducerRequestContext
import app.time.Clock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.security.MessageDigest
import java.util.Base64

/** The image library parts: cache keys and request-state listeners. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ImagePartsTest {

    /**
     * Expected key string: the SHA-1 digest of the text's bytes, in URL-safe Base64 without
     * padding, which gives 27 characters for the 20-byte digest.
     */
    private fun sha1(text: String) =
        Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-1").digest(text.toByteArray()))

    @Test
    fun cacheKeysMatchUrisAndHashTheirResourceIds() {
        // The sized key still matches the URI without its query, while the plain key rejects a
        // different path.
        val sized = SimpleCacheKey("https://cdn.example/u/1.jpg?w=200")
        val plain = SimpleCacheKey("https://cdn.example/u/1.jpg")
        assertTrue(sized.matchesUri(Uri.parse("https://cdn.example/u/1.jpg")))
        assertFalse(plain.matchesUri(Uri.parse("https://cdn.example/u/2.jpg")))

        // A multi key takes its first element's raw key but hashes every element in list order;
        // the same two keys reversed give an unequal key.
        val multi = MultiCacheKey(listOf<CacheKey>(sized, plain))
        assertTrue(multi.matchesUri(Uri.parse("https://cdn.example/u/1.jpg?w=200")))
        assertEquals(sized.key, multi.key)
        assertEquals(listOf(sha1(sized.key), sha1(plain.key)), CacheKeys.getKeyStrings(multi))
        assertEquals(sha1(sized.key), CacheKeys.getSingleKeyString(multi))
        assertEquals(listOf(sha1(plain.key)), CacheKeys.getKeyStrings(plain))
        assertFalse(multi == MultiCacheKey(listOf<CacheKey>(plain, sized)))

        // An empty multi key yields no key strings, and asking it for a single key string throws
        // instead of returning null.
        val empty = MultiCacheKey(emptyList())
        assertEquals(emptyList<String>(), CacheKeys.getKeyStrings(empty))
        assertThrows(IndexOutOfBoundsException::class.java) { CacheKeys.getSingleKeyString(empty) }
        assertThrows(NullPointerException::class.java) { SimpleCacheKey(null) }
        assertThrows(NullPointerException::class.java) { MultiCacheKey(null) }
    }

    /**
     * The clock lambda reads now at call time, so each recorded timestamp equals the assignment
     * just before the call; JUnit creates a fresh instance per test, so now and reports restart at
     * 0 and empty.
     */
    private var now = 0L
    private val clock = Clock { now }
    private val reports = mutableListOf<String>()
    private val reporter = object : ImageStateReporter {
        override fun notifyStatusChanged(state: ImageRequestState, status: Int) { reports += "status $status" }
        override fun notifyVisibilityChanged(state: ImageRequestState, visibility: Int) { reports += "visibility $visibility" }
    }

    /**
     * Reads a private field by name through reflection; a misspelled name throws
     * NoSuchFieldException and fails the test.
     */
    private fun ImageRequestState.field(name: String): Any? =
        ImageRequestState::class.java.getDeclaredField(name).apply { isAccessible = true }.get(this)

    @Test
    fun imageListenersFillTheRequestStateAndReportStatusAndVisibility() {
        val state = ImageRequestState()
        val image = object : ImageDetails {}
        // Trace: submit at 10 reports status 0 and visibility 1 and sets the visible time; the
        // intermediate image at 20 reports 2; the final image at 30 reports 3 and stamps both the
        // final-image and request-end times; release at 40 reports visibility 2 and sets the
        // invisible time.
        val listener = TimedImageListener(clock, state, reporter)
        now = 10; listener.onSubmit("c1", "caller")
        now = 20; listener.onIntermediateImageSet("c1", image)
        now = 30; listener.onFinalImageSet("c1", image, null)
        now = 40; listener.onRelease("c1")
        assertEquals(listOf("status 0", "visibility 1", "status 2", "status 3", "visibility 2"), reports)
        assertEquals(listOf(10L, 20L, 30L, 30L, 10L, 40L, "c1", "caller", image),
            listOf("submitTimeMs", "intermediateImageSetTimeMs", "finalImageSetTimeMs", "requestEndTimeMs", "visibleTimeMs",
                "invisibleTimeMs", "controllerId", "callerContext", "imageInfo").map { state.field(it) })

        ImageFormatListener(state, reporter).onImageLoaded("disk", 2, true, "jpeg@disk")
        assertEquals("status 1", reports.last())
        assertEquals(listOf(2, "jpeg@disk"), listOf(state.field("imageFormat"), state.field("imageSource")))

        val producer = object : ProducerRequestContext {}
        // This listener has no reporter; a cancellation keeps the producer context from the start
        // call and only updates end time, request id and the success flag.
        val requests = TimedProducerListener(clock, state)
        now = 50; requests.onRequestStart(producer, "origin", "p1", true)
        now = 60; requests.onRequestFailure(producer, "p1", RuntimeException(), false)
        assertEquals(listOf(50L, 60L, producer, "origin", "p1", false),
            listOf("requestStartTimeMs", "requestEndTimeMs", "producerContext", "callerContext", "requestId", "successful").map { state.field(it) })
        now = 70; requests.onRequestCancellation("p2")
        assertEquals(listOf(70L, "p2", producer, false),
            listOf("requestEndTimeMs", "requestId", "producerContext", "successful").map { state.field(it) })
        now = 80; requests.onRequestSuccess(producer, "p3", true)
        assertEquals(listOf(80L, "p3", true), listOf("requestEndTimeMs", "requestId", "successful").map { state.field(it) })
    }

    @Test
    fun aReleaseBeforeTheFinalImageIsACancelAndAFailureIsNot() {
        // Released before any final image, the listener reports status 4 where a completed request
        // reported 3, then visibility 2.
        val cancelled = TimedImageListener(clock, ImageRequestState(), reporter)
        cancelled.onSubmit("c1", null)
        now = 5; cancelled.onRelease("c1")
        assertEquals(listOf("status 0", "visibility 1", "status 4", "visibility 2"), reports)

        reports.clear()
        val state = ImageRequestState()
        val failed = TimedImageListener(clock, state, reporter)
        // A failure reports status 5 and visibility 2 at once; the later release only repeats
        // visibility 2, leaving the cancel time at -1 and the status at 5.
        now = 7; failed.onFailure("c2", RuntimeException())
        failed.onRelease("c2")
        assertEquals(listOf("status 5", "visibility 2", "visibility 2"), reports)
        assertEquals(listOf(7L, -1L), listOf(state.field("failureTimeMs"), state.field("cancelTimeMs")))
        assertEquals(5, state.status)
    }
}
