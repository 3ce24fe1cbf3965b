package com.brilario.benchmark

import android.content.Intent
import android.os.Looper
import com.brilario.BrilaRioApplication
import com.brilario.app
import com.brilario.useNode
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import android.content.Context.WINDOW_SERVICE
import standin.RmozNode

@RunWith(RobolectricTestRunner::class)
class MetricsTrackerTest {

    private fun newEvents(before: Int) = MetricsTracker.getEvents().drop(before)

    @Test
    fun beginAndEndPairUpWithDurations() {
        val before = MetricsTracker.getEvents().size
        MetricsTracker.beginFlow("PAYMENT")
        MetricsTracker.beginSpan("balanceCheck")
        Thread.sleep(30)
        MetricsTracker.endSpan("balanceCheck")
        MetricsTracker.mark("confirmationPoll")
        MetricsTracker.endSpan("balanceCheck") // no begin: ignored
        MetricsTracker.endFlow("PAYMENT")
        MetricsTracker.endFlow("PAYMENT")

        val events = newEvents(before)
        assertEquals(
            listOf("FLOW_BEGIN", "SPAN_BEGIN", "SPAN_END", "MARK", "FLOW_END"),
            events.map { it.type.name }
        )
        assertTrue(events[2].durationMs!! >= 30)
        assertTrue(events[4].durationMs!! >= events[2].durationMs!!)
        assertEquals("PAYMENT", events[3].flow)
    }

    @Test
    fun httpCallsAreRecordedAsNetworkEvents() = runBlocking {
        val node = RmozNode()
        try {
            useNode(node)
            val before = MetricsTracker.getEvents().size
            app.rmozManager.getBalance("ab").getOrThrow()
            val network = newEvents(before).single { it.type == MetricEvent.Type.NETWORK }
            assertEquals("GET /api/v1/accounts/ab", network.name)
            assertEquals("200", network.extra["code"])
        } finally {
            node.stop()
        }
    }

    @Test
    fun overlayStartsOnlyWithOverlayPermission() {
        assertNull(shadowOf(app).nextStartedService)
        ShadowSettings.setCanDrawOverlays(true)
        BenchmarkInitializer.initialize(app)
        val intent: Intent = shadowOf(app).nextStartedService
        assertEquals(MetricsOverlayService::class.java.name, intent.component!!.className)

        val service = Robolectric.buildService(MetricsOverlayService::class.java, intent).create().get()
        MetricsTracker.mark("shown")
        shadowOf(Looper.getMainLooper()).idle()
        val overlay = Shadow.extract<ShadowWindowManagerImpl>(service.getSystemService(WINDOW_SERVICE)).views.single()
        assertTrue((overlay as android.widget.TextView).text.endsWith("MARK shown"))
        service.onDestroy()
    }
}
