package com.brilario.ui

import android.content.DialogInterface
import android.view.View
import com.brilario.R
import com.brilario.app
import com.brilario.benchmark.MetricEvent
import com.brilario.benchmark.MetricsTracker
import com.brilario.click
import com.brilario.follow
import com.brilario.latestDialog
import com.brilario.message
import com.brilario.pay
import com.brilario.press
import com.brilario.registerCustomer
import com.brilario.deliverResult
import com.brilario.startPayment
import com.brilario.startApp
import com.brilario.text
import com.brilario.type
import com.brilario.useNode
import com.brilario.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.RmozNode

@RunWith(RobolectricTestRunner::class)
class PaymentActivityTest {

    private lateinit var node: RmozNode
    private lateinit var main: MainActivity
    private lateinit var merchant: String

    @Before
    fun setUp() {
        // Each test gets a fresh node, stopped in tearDown, so balances never carry over.
        node = RmozNode()
        useNode(node)
        main = startApp()
        registerCustomer(main, "u1", "Aisha", 1)
        // 10_000 node units. The 12.50 SAR payment below moves 1_250 of them, so one SAR is 100
        // units and 8_750 remain.
        node.fund(app.preferencesManager.getWalletAddressHex("u1")!!, 10_000)
        merchant = app.rmozManager.createAccount().address
        app.preferencesManager.saveMerchant("Cafe", merchant)
        app.preferencesManager.setActiveMerchant("Cafe", merchant)
    }

    @After
    fun tearDown() = node.stop()

    private fun resultScreen(payment: PaymentActivity): PaymentResultActivity {
        // Payment runs through the palm scan, signing and the node off the main thread, hence the
        // long wait.
        waitUntil(60_000) { shadowOf(payment).peekNextStartedActivity() != null }
        return follow(payment, PaymentResultActivity::class.java)
    }

    @Test
    fun paysTheActiveMerchantWithThePalm() {
        // MetricsTracker keeps events across tests, so only events added after this point are
        // examined.
        val metricsBefore = MetricsTracker.getEvents().size
        val payment = pay(main, "12.50", 1)
        assertEquals("Cafe", payment.text(R.id.tvActiveMerchant))
        val result = resultScreen(payment)

        assertEquals(View.VISIBLE, result.findViewById<View>(R.id.layoutSuccess).visibility)
        assertEquals("12.5 SAR", result.text(R.id.tvAmount))
        assertEquals(merchant, result.text(R.id.tvMerchant))
        val txId = result.text(R.id.tvTxId)
        assertTrue(txId.matches(Regex("[0-9a-f]{64}")))
        assertEquals(8_750, node.balanceOf(app.preferencesManager.getWalletAddressHex("u1")!!))
        assertEquals(1_250, node.balanceOf(merchant))
        val saved = app.preferencesManager.getAllTransactions().single()
        assertEquals(txId, saved.txId)
        assertEquals("Aisha", saved.userName)

        val metrics = MetricsTracker.getEvents().drop(metricsBefore)
        val ends = metrics.filter { it.type == MetricEvent.Type.SPAN_END && it.flow == "PAYMENT" }.map { it.name }
        assertTrue(ends.toString(), ends.containsAll(listOf("balanceCheck", "signTransaction", "submitTransaction", "executePayment")))
        // Exactly one flow end is expected among the new events.
        assertTrue(metrics.single { it.type == MetricEvent.Type.FLOW_END }.durationMs!! > 0)
        assertTrue(metrics.any { it.type == MetricEvent.Type.NETWORK && it.name == "POST /api/v1/transactions" })
    }

    @Test
    fun amountAndMerchantAreChecked() {
        main.click(R.id.btnPay)
        val payment = follow(main, PaymentActivity::class.java)
        // Each attempt dismisses its dialog, so the next latestDialog() is the one raised by the
        // new attempt.
        fun attempt(amount: String): String {
            payment.type(R.id.etAmount, amount)
            payment.click(R.id.btnAuthenticatePay)
            return latestDialog().message().also { latestDialog().press(DialogInterface.BUTTON_POSITIVE) }
        }
        assertEquals("Please enter a valid amount", attempt("abc"))
        assertEquals("Amount must be greater than 0", attempt("0"))
        // The amount is checked first, so this valid amount reaches the merchant check.
        // "RMZ1SHORT" is far shorter than the 38 characters of a real address.
        app.preferencesManager.setActiveMerchant("Bad", "RMZ1SHORT")
        assertEquals("Invalid merchant address. Please update in Settings.", attempt("5"))
        app.preferencesManager.clearActiveMerchant()
        assertEquals("No active merchant selected. Please select a merchant in Settings.", attempt("5"))
        // None of the rejected attempts may start another screen.
        assertTrue(shadowOf(payment).nextStartedActivity == null)
    }

    @Test
    fun insufficientFundsStopBeforeSubmitting() {
        // 100.01 SAR is 10_001 units, one more than the funded 10_000, so the balance check
        // refuses it before anything is signed.
        val payment = pay(main, "100.01", 1)
        waitUntil { latestDialog().isShowing }
        assertEquals("Insufficient funds", latestDialog().message())
        assertEquals(0, node.balanceOf(merchant))
        assertTrue(app.preferencesManager.getAllTransactions().isEmpty())
        // The payment screen stays open so the customer can retry.
        assertFalse(payment.isFinishing)
    }

    @Test
    fun aRefusalFromTheNodeShowsTheFailureScreen() {
        // The wallet whose balance is read is funded, but the key that signs belongs to an empty account
        val prefs = app.preferencesManager
        // Address, hex address and palm ID stay as registered; only the fifth argument, the
        // mnemonic, is swapped for a fresh account's.
        prefs.saveUser("u1", prefs.getWalletAddress("u1")!!, prefs.getWalletAddressHex("u1")!!, "k",
            app.rmozManager.createAccount().mnemonic, "Aisha", "1", prefs.getPalmId("u1")!!)
        val result = resultScreen(pay(main, "10", 1))

        assertEquals(View.VISIBLE, result.findViewById<View>(R.id.layoutFailure).visibility)
        // The node's refusal text reaches the failure screen.
        assertTrue(result.text(R.id.tvErrorMessage), result.text(R.id.tvErrorMessage).contains("insufficient funds"))
        assertEquals(0, node.balanceOf(merchant))
    }

    @Test
    fun anUnknownPalmIsRefused() {
        // Only hand 1 was registered, so hand 2 matches no one.
        val (payment, scan) = startPayment(main, "10", 2)
        waitUntil { latestDialog().isShowing }
        assertEquals("Palm not recognized. Please register first", latestDialog().message())
        latestDialog().press(DialogInterface.BUTTON_POSITIVE)
        // A scan result delivered after the dialog is dismissed must not raise another dialog or
        // start the result screen.
        deliverResult(payment, scan)
        assertFalse(latestDialog().isShowing)
        assertTrue(shadowOf(payment).nextStartedActivity == null)
        assertEquals(0, node.balanceOf(merchant))
    }
}
