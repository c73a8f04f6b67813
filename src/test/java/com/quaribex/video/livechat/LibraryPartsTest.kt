/*
 * Checks library pieces under Robolectric with a plain Application. createSettings resolves camera
 * settings from the shared Capabilities fixture through the CameraConfiguration selector lambdas.
 * Tests vary both fixtures with copy() rather than building new ones. refused turns a failed
 * resolution into one comparable string. The remaining tests pin resource numbers and check the
 * analytics accessor, ChannelDeferred, the progression helper and the suppression helper against
 * fixed inputs.
 */
@file:Suppress("DEPRECATION_ERROR") // ChannelDeferred sends into a ConflatedBroadcastChannel, as the app's copy does

package com.quaribex.video.livechat

import analytics.BundleParams
import analytics.getAnalytics
import android.app.Application
import app.resources.ResourceIds
import app.resources2.ResourceConstants
import camera.createSettings
import capability.Capabilities
import channels.ChannelDeferred
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase
import configuration.CameraConfiguration
import exceptions.SuppressionHelper
import exceptions.getProgressionLastElement
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import parameter.AeMode
import parameter.AwbMode
import parameter.FlashMode
import parameter.FocusMode
import parameter.SceneMode
import range.ValueRange
import settings.CameraSettings

/** Camera settings resolution, the resource tables and the Kotlin library copies. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LibraryPartsTest {

    /**
     * This is the mode the focus selector's firstOrNull picks, so it is also the expected
     * focusMode. Its ratio 1f and number 5 decide which focus distances qualify below.
     */
    private val normal = FocusMode(1f, 5)
    /**
     * Most lists hold two entries, so a firstOrNull selector and a lastOrNull selector pick
     * different values. The focus distances mix ratios and numbers so that both the ratio test and
     * the number test matter.
     */
    private val capabilities = Capabilities(
        focusModes = listOf(normal, FocusMode(2f, 1)),
        aeModes = listOf(AeMode.ON, AeMode.ON_AUTO_FLASH),
        awbModes = listOf(AwbMode.AUTO),
        sceneModes = listOf(SceneMode.AUTO, SceneMode.NIGHT),
        flashModes = listOf(FlashMode.OFF, FlashMode.AUTO),
        focusDistances = listOf(FocusMode(1f, 3), FocusMode(1f, 7), FocusMode(2f, 9)),
        photoJpegQualities = ValueRange(10, 100),
        videoJpegQualities = ValueRange(10, 90),
        frameRateRanges = listOf(15, 30)
    )
    /**
     * No frameRateRange selector is given, which is why the expected settings hold null in that
     * slot. The second case adds one.
     */
    private val configuration = CameraConfiguration(
        focusMode = { it.firstOrNull() },
        aeMode = { it.lastOrNull() },
        awbMode = { it.firstOrNull() },
        sceneMode = { it.lastOrNull() },
        flashMode = { it.lastOrNull() },
        minFocusDistance = { it.maxByOrNull(FocusMode::number) },
        photoJpegQuality = { it.max },
        videoJpegQuality = { it.min },
    )

    @Test
    fun cameraSettingsArePickedFromTheCapabilitiesByTheConfiguration() {
        // Traced: focus takes the first entry, (1f,5). AE, scene and flash take the last:
        // ON_AUTO_FLASH, NIGHT, AUTO. Photo takes the max of 10..100, giving 100; video takes the
        // min of 10..90, giving 10. Of the distances, only (1f,3) shares ratio 1f and has number ≤
        // 5, so max-by-number returns it rather than (2f,9).
        assertEquals(
            CameraSettings(AeMode.ON_AUTO_FLASH, AwbMode.AUTO, 100, 10, SceneMode.NIGHT, FlashMode.AUTO, null, normal, FocusMode(1f, 3)),
            createSettings(capabilities, configuration)
        )
        // no focus distance of the focus mode's ratio at or under its number: the plain selector picks from all
        val wide = createSettings(capabilities.copy(focusDistances = listOf(FocusMode(1f, 7), FocusMode(2f, 9))),
            configuration.copy(frameRateRange = { it.max() }))
        // With only (1f,7) and (2f,9) offered, neither passes the ratio-and-number test. Max by
        // number over all gives (2f,9), and max of [15, 30] gives 30.
        assertEquals(FocusMode(2f, 9), wide.minFocusDistance)
        assertEquals(30, wide.frameRateRange)
    }

    /**
     * Yields "SimpleName: message" of whatever createSettings throws. If nothing is thrown both
     * parts print as null, so an unexpected success still fails with a readable string.
     */
    private fun refused(configuration: CameraConfiguration, capabilities: Capabilities = this.capabilities) =
        runCatching { createSettings(capabilities, configuration) }.exceptionOrNull().let { "${it?.javaClass?.simpleName}: ${it?.message}" }

    @Test
    fun cameraSettingsFailWhenNothingFits() {
        // A selector returning null raises NoSelectionException listing what was offered.
        // Returning a value outside the list raises UnsupportedSelectionException instead.
        assertEquals("NoSelectionException: No FocusMode selected. Available: [FocusMode(ratio=1.0, number=5), FocusMode(ratio=2.0, number=1)]",
            refused(configuration.copy(focusMode = { null })))
        assertEquals("UnsupportedSelectionException: FlashMode TORCH is not supported. Available: [OFF, AUTO]",
            refused(configuration.copy(flashMode = { FlashMode.TORCH })))
        // An empty list makes firstOrNull return null, which reports as Available: [].
        assertEquals("NoSelectionException: No AwbMode selected. Available: []", refused(configuration, capabilities.copy(awbModes = emptyList())))
        // 95 would fit the photo range (max 100) but exceeds the video range's max of 90, so each
        // quality is checked against its own range.
        assertEquals("UnsupportedSelectionException: Integer 95 is not supported. Available: ValueRange(min=10, max=90)",
            refused(configuration.copy(videoJpegQuality = { 95 })))
        assertEquals("NoSelectionException: No Jpeg quality selected. Available: ValueRange(min=10, max=100)",
            refused(configuration.copy(photoJpegQuality = { null })))
        // With no distances the min-distance selector gets nothing. Its error names FocusMode just
        // like the focus-mode case; only the empty list tells the two apart.
        assertEquals("NoSelectionException: No FocusMode selected. Available: []", refused(configuration, capabilities.copy(focusDistances = emptyList())))
    }

    @Test
    fun resourceTablesKeepTheirNumbers() {
        // These exact values are pinned, so a regenerated table that shifts an entry or an index
        // fails here.
        assertEquals(2130969490, ResourceIds.ATTRS_2130969382[ResourceIds.ATTRS_2130969382_INDEX_2])
        assertEquals(2130969832, ResourceIds.ATTRS_2130969811[ResourceIds.ATTRS_2130969811_INDEX_21])
        assertEquals(2131100917, ResourceConstants.resourceId)
    }

    @Test
    fun analyticsIsOneFirebaseAnalyticsForTheAppAndTakesBundleParams() {
        val app = RuntimeEnvironment.getApplication()
        // Resets the registered Firebase apps so that initializeApp can create the default app
        // again without failing on a duplicate left by an earlier test in the same process.
        FirebaseApp.clearInstancesForTest()
        FirebaseApp.initializeApp(app)
        val analytics = Firebase.getAnalytics()
        // getAnalytics must hand back the platform's instance for this app, and the same object on
        // every call.
        assertSame(FirebaseAnalytics.getInstance(app), analytics)
        assertSame(analytics, Firebase.getAnalytics())
        val params = BundleParams().apply { put(FirebaseAnalytics.Param.METHOD, "whatsapp") }
        analytics.logEvent(FirebaseAnalytics.Event.SHARE, params.getBundle())
        // The bundle still holds the parameter after logEvent has read it.
        assertEquals("whatsapp", params.getBundle().getString(FirebaseAnalytics.Param.METHOD))
    }

    @Test
    fun channelDeferredCompletesOnTheFirstSendAndPassesEachElementOn() {
        runBlocking {
            val channel = ConflatedBroadcastChannel<String>()
            val deferred = ChannelDeferred(channel)
            // Nothing has been sent yet, so the deferred stays incomplete.
            assertFalse(deferred.isCompleted)
            deferred.send("first")
            // The first send completes the deferred with true.
            assertTrue(deferred.await())
            deferred.send("second")
            // Later sends still reach the wrapped channel, whose conflated value is the latest
            // element.
            assertEquals("second", channel.value)
        }
    }

    @Test
    fun progressionLastElementAndSuppressedExceptions() {
        // The terms run 1, 4, 7; the next term, 10, passes 9, so 7 is last.
        assertEquals(7, getProgressionLastElement(1, 9, 3))
        // The terms run 10, 6, 2 with step -4; the next term, -2, would pass 1.
        assertEquals(2, getProgressionLastElement(10, 1, -4))
        // A positive step from 5 up to 1 is an empty progression, and the helper answers with the
        // end value, 1.
        assertEquals(1, getProgressionLastElement(5, 1, 2))
        assertEquals("Step is zero.", assertThrows(IllegalArgumentException::class.java) { getProgressionLastElement(1, 9, 0) }.message)

        val cause = IllegalStateException()
        val first = RuntimeException("first")
        val second = RuntimeException("second")
        val helper = SuppressionHelper()
        helper.addSuppressed(cause, first)
        helper.createStrategy().addSuppressed(cause, second)
        // The helper and the strategy it creates both append to the same cause, in call order.
        assertEquals(listOf(first, second), cause.suppressed.toList())
    }
}
