package com.brilario

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.brilario.palm.PalmVeinManager
import com.brilario.ui.MainActivity
import com.brilario.ui.PalmScanActivity
import com.brilario.ui.PaymentActivity
import com.brilario.ui.RegisterActivity
import com.brilario.ui.WalletDisplayActivity
import com.solderex.palmvein.SDPVUnifiedAPI
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import standin.PalmSensor
import standin.RmozNode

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

/** Launches the activity that [from] started, as Android would, pausing [from] beneath it, and returns it. */
fun <T : Activity> follow(from: Activity, type: Class<T>): T {
    val intent = shadowOf(from).nextStartedActivity
    check(intent.component?.className == type.name) { "started ${intent.component?.className}" }
    if ((from as AppCompatActivity).lifecycle.currentState == Lifecycle.State.RESUMED) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(from)
    }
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

/** Launches the start screen with its ping host pointed at this machine. */
fun launchMain(): MainActivity {
    app.preferencesManager.setPingHost("127.0.0.1")
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

/** Starts the app as Android does, waits for the licence failure, then begins behind the gate. */
fun startApp(): MainActivity {
    val main = launchMain()
    waitUntil { ShadowDialog.getLatestDialog() != null }
    latestDialog().press(DialogInterface.BUTTON_POSITIVE)
    passLicenceGate()
    return main
}

fun Activity.click(id: Int) {
    findViewById<View>(id).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

/** Register -> details -> Scan -> the hand enrols; returns RegisterActivity and PalmScanActivity. */
fun startRegistration(main: MainActivity, userId: String, name: String, hand: Int): Pair<RegisterActivity, PalmScanActivity> {
    main.click(R.id.btnRegister)
    val register = follow(main, RegisterActivity::class.java)
    register.type(R.id.etUserId, userId)
    register.type(R.id.etFullName, name)
    register.type(R.id.etPhone, "+966500000000")
    placeHand(hand)
    register.click(R.id.btnStartScan)
    return register to follow(register, PalmScanActivity::class.java)
}

fun registerCustomer(main: MainActivity, userId: String, name: String, hand: Int): WalletDisplayActivity {
    val (register, scan) = startRegistration(main, userId, name, hand)
    deliverResult(register, scan)
    waitUntil { shadowOf(register).peekNextStartedActivity() != null }
    return follow(register, WalletDisplayActivity::class.java)
}

/** Pay -> amount -> Authenticate & Pay with the hand over the sensor; returns PaymentActivity and PalmScanActivity. */
fun startPayment(main: MainActivity, amount: String, hand: Int): Pair<PaymentActivity, PalmScanActivity> {
    main.click(R.id.btnPay)
    val payment = follow(main, PaymentActivity::class.java)
    payment.type(R.id.etAmount, amount)
    placeHand(hand)
    payment.click(R.id.btnAuthenticatePay)
    return payment to follow(payment, PalmScanActivity::class.java)
}

fun pay(main: MainActivity, amount: String, hand: Int): PaymentActivity {
    val (payment, scan) = startPayment(main, amount, hand)
    deliverResult(payment, scan)
    return payment
}

/** Points the app's node settings at the RMOZ node stand-in. */
fun useNode(node: RmozNode) {
    app.preferencesManager.setRmozNodeUrl("http://127.0.0.1")
    app.preferencesManager.setRmozPort(node.port.toString())
    app.initializeRmozManager()
}

fun AlertDialog.press(button: Int) {
    getButton(button).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The row at [position] of the list, laid out as the screen shows it. */
fun Activity.row(position: Int): View {
    val list = findViewById<RecyclerView>(R.id.recyclerView)
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 1920)
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}

fun View.click(id: Int) {
    findViewById<View>(id).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Types into the dialog's fields, presses its positive button and returns the message shown next. */
fun AlertDialog.submit(vararg fields: Pair<Int, String>): String {
    for ((id, text) in fields) findViewById<EditText>(id)!!.setText(text)
    press(DialogInterface.BUTTON_POSITIVE)
    waitUntil { latestDialog().let { it !== this && it.isShowing && it.getButton(DialogInterface.BUTTON_POSITIVE).visibility == View.VISIBLE } }
    return latestDialog().message()
}
