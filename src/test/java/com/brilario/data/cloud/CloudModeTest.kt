package com.brilario.data.cloud

import android.content.DialogInterface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import com.brilario.R
import com.brilario.app
import com.brilario.click
import com.brilario.deliverResult
import com.brilario.follow
import com.brilario.latestDialog
import com.brilario.message
import com.brilario.pay
import com.brilario.press
import com.brilario.registerCustomer
import com.brilario.startApp
import com.brilario.startPayment
import com.brilario.startRegistration
import com.brilario.submit
import com.brilario.text
import com.brilario.useNode
import com.brilario.waitUntil
import com.brilario.ui.MainActivity
import com.brilario.ui.PaymentResultActivity
import com.brilario.ui.SettingsActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.util.ReflectionHelpers
import standin.CloudPalmServer
import standin.RmozNode

@RunWith(RobolectricTestRunner::class)
class CloudModeTest {

    private lateinit var server: CloudPalmServer
    private lateinit var node: RmozNode

    @Before
    fun setUp() {
        server = CloudPalmServer()
        node = RmozNode()
        useNode(node)
    }

    private fun connectNetwork() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    @After
    fun tearDown() {
        server.stop()
        node.stop()
    }

    private fun useCloud(url: String) {
        connectNetwork()
        app.preferencesManager.setCloudModeEnabled(true)
        app.preferencesManager.setServerUrl(url)
        app.initializeCloudClient()
    }

    @Test
    fun registersAndPaysThroughTheCloudServer() {
        val main = startApp()
        connectNetwork()
        main.click(R.id.btnSettings)
        val settings = follow(main, SettingsActivity::class.java)
        settings.click(R.id.switchCloudMode)
        assertEquals("Cloud mode enabled", latestDialog().message())
        settings.click(R.id.btnConfigureServer)
        val port = server.url.substringAfterLast(':')
        assertEquals("Server configured: ${server.url}", latestDialog().submit(R.id.etMerchantName to "127.0.0.1", R.id.etMerchantAddress to port))
        settings.click(R.id.btnConfigureServer)
        assertEquals("Server configured: ${server.url}", latestDialog().submit(R.id.etMerchantName to "http://127.0.0.1", R.id.etMerchantAddress to port))
        settings.finish()

        registerCustomer(main, "c1", "Layla", 1)
        val stored = runBlocking { app.cloudPalmManager!!.getUser("c1") }.getOrThrow()
        assertEquals("Layla", stored.name)
        assertEquals(stored.palmId, app.preferencesManager.getPalmId("c1"))

        // Cloud mode off, and the app starts again: with cloud mode off it builds no cloud client; then cloud mode on
        app.preferencesManager.setCloudModeEnabled(false)
        ReflectionHelpers.setField(app, "cloudPalmManager", null)
        main.click(R.id.btnSettings)
        follow(main, SettingsActivity::class.java).run { click(R.id.switchCloudMode); finish() }
        assertTrue(app.preferencesManager.isCloudModeEnabled())
        assertTrue(app.cloudPalmManager != null)

        node.fund(stored.walletAddressHex!!, 5_000)
        val merchant = app.rmozManager.createAccount().address
        app.preferencesManager.setActiveMerchant("Cafe", merchant)
        val payment = pay(main, "20", 1)
        waitUntil(60_000) { shadowOf(payment).peekNextStartedActivity() != null }
        val result = follow(payment, PaymentResultActivity::class.java)
        assertEquals(View.VISIBLE, result.findViewById<View>(R.id.layoutSuccess).visibility)
        assertEquals(2_000, node.balanceOf(merchant))
    }

    @Test
    fun cloudRegistrationErrorsAreShown() {
        fun failedRegistration(main: MainActivity, userId: String): String {
            val (register, scan) = startRegistration(main, userId, "Layla", 1)
            deliverResult(register, scan)
            waitUntil { latestDialog().isShowing }
            return latestDialog().message().also { latestDialog().press(DialogInterface.BUTTON_POSITIVE) }
        }
        val main = startApp()
        app.preferencesManager.setCloudModeEnabled(true)
        assertEquals("No network connection. Cloud mode needs a network connection.", failedRegistration(main, "c0"))
        useCloud("")
        assertEquals("No server URL configured. Please set it in Settings.", failedRegistration(main, "c1"))
        server.stop()
        useCloud(server.url)
        assertTrue(failedRegistration(main, "c2").startsWith("Cloud registration failed: Failed to connect"))
        assertFalse(app.preferencesManager.userExists("c2"))
    }

    @Test
    fun aPalmUnknownToTheServerIsRefused() {
        val main = startApp()
        useCloud(server.url)
        app.preferencesManager.setActiveMerchant("Cafe", app.rmozManager.createAccount().address)
        startPayment(main, "5", 1)
        waitUntil { latestDialog().isShowing }
        assertEquals("Palm not found", latestDialog().message())
    }

    @Test
    fun usersAreListedFetchedDeletedAndTheConnectionTested() = runBlocking {
        val cloud = CloudPalmManager(CloudApiClient(server.url))
        assertEquals("palm_", cloud.registerUser("c1", "Layla", "1", "RMZ1A", "aa", "seed", ByteArray(10240)).getOrThrow().take(5))
        assertEquals("User already registered", cloud.registerUser("c1", "Layla", "1", "RMZ1A", "aa", "seed", ByteArray(10240)).exceptionOrNull()?.message)
        assertEquals(listOf("c1"), cloud.getAllUsers().getOrThrow().map { it.userId })
        assertEquals("RMZ1A", cloud.getUser("c1").getOrThrow().walletAddress)
        assertEquals("User not found", cloud.getUser("c9").exceptionOrNull()?.message)
        assertTrue(cloud.deleteUser("c1").getOrThrow())
        assertEquals("Failed to delete user", cloud.deleteUser("c1").exceptionOrNull()?.message)
        assertTrue(cloud.testConnection())
        server.stop()
        assertFalse(cloud.testConnection())
        assertTrue(cloud.getAllUsers().isFailure)
    }
}
