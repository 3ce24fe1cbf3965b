package com.brilario.ui

import android.view.View
import com.brilario.R
import com.brilario.latestDialog
import com.brilario.launchMain
import com.brilario.text
import com.brilario.message
import com.brilario.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startShowsButtonsDeviceStatusAndLicenceFailure() {
        val activity = launchMain()
        // The licence dialog appears after start-up work, so the test waits for it before reading
        // any view.
        waitUntil { ShadowDialog.getLatestDialog() != null }

        assertEquals("RMOZ Pay v1.0.0", activity.findViewById<android.widget.TextView>(R.id.tvVersion).text)
        for (id in listOf(R.id.btnRegister, R.id.btnPay, R.id.btnHistory, R.id.btnSettings)) {
            assertEquals(View.VISIBLE, activity.findViewById<View>(id).visibility)
        }
        assertEquals("Device disconnected", activity.findViewById<android.widget.TextView>(R.id.tvDeviceStatus).text)
        // The message is also the failure text, so a wrong dialog shows what it said.
        assertTrue(latestDialog().message(), latestDialog().message().contains("license", ignoreCase = true))
    }

    @Test
    fun signalBarsShowThePingToTheConfiguredHost() {
        val activity = launchMain()
        // The status ends in "ms" only once a ping has finished.
        waitUntil { activity.text(R.id.tvNetworkStatus).endsWith("ms") }

        val bars = listOf(R.id.signalBar1, R.id.signalBar2, R.id.signalBar3, R.id.signalBar4)
            .map { shadowOf(activity.findViewById<View>(it).background).createdFromResId }
        // Only the first three bars are checked, and each may be good or excellent. The fourth is
        // not asserted.
        assertTrue(bars.toString(), bars.take(3).all { it == R.drawable.signal_bar_excellent || it == R.drawable.signal_bar_good })
    }
}
