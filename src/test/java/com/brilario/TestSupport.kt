package com.brilario

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.brilario.palm.PalmVeinManager
import com.solderex.palmvein.SDPVUnifiedAPI
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import standin.PalmSensor

val app: BrilaRioApplication get() = RuntimeEnvironment.getApplication() as BrilaRioApplication

/**
 * Begins behind the licence gate: puts the SDK into the state that a passed licence leaves (service
 * handles set and initialised), then runs the rest of PalmVeinManager.initializeDevice (device, cache pool, model).
 */
fun passLicenceGate(manager: PalmVeinManager = app.palmVeinManager) {
    val api = SDPVUnifiedAPI.getInstance()
    ReflectionHelpers.getField<LongArray>(api.service, "serviceHandle")[0] = 1
    ReflectionHelpers.getField<LongArray>(api.aiServiceAPI, "serviceHandle")[0] = 1
    ReflectionHelpers.setField(api.aiServiceAPI, "hasInit", true)
    ReflectionHelpers.setField(api, "isServiceInit", true)
    assertTrue(api.initDevice(app).resultCode == 0)
    api.initCachePool(app)
    assertTrue(api.initModel() == 0)
    ReflectionHelpers.setField(manager, "isDeviceInitialized", true)
    ReflectionHelpers.setField(manager, "isCacheInitialized", true)
}

/** Runs the main looper until the condition holds. */
fun waitUntil(timeoutMs: Long = 30_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** Launches the activity that [from] started, as Android would, and returns it. */
fun <T : Activity> follow(from: Activity, type: Class<T>): T {
    val intent = shadowOf(from).nextStartedActivity
    check(intent.component?.className == type.name) { "started ${intent.component?.className}" }
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** Hands the result of [child], once it finished, back to the [parent] that launched it for a result. */
fun deliverResult(parent: Activity, child: Activity) {
    waitUntil { child.isFinishing }
    val forResult = shadowOf(parent).nextStartedActivityForResult
    shadowOf(parent).receiveResult(forResult.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
    shadowOf(Looper.getMainLooper()).idle()
}

fun latestDialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

fun Dialog.message(): String = (findViewById<TextView>(android.R.id.message)).text.toString()

fun placeHand(hand: Int) = PalmSensor.placeHand(hand)

fun removeHand() = PalmSensor.removeHand()
