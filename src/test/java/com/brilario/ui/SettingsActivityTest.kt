package com.brilario.ui

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.brilario.R
import com.brilario.app
import com.brilario.click
import com.brilario.follow
import com.brilario.latestDialog
import com.brilario.message
import com.brilario.press
import com.brilario.registerCustomer
import com.brilario.row
import com.brilario.startApp
import com.brilario.submit
import com.brilario.text
import com.brilario.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.RmozNode

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    private fun openSettings(main: MainActivity = startApp()): SettingsActivity {
        main.click(R.id.btnSettings)
        return follow(main, SettingsActivity::class.java)
    }

    @Test
    fun merchantsAreAddedChosenAndDeleted() {
        val settings = openSettings()
        val address = app.rmozManager.createAccount().address
        fun add(name: String, addr: String): String {
            settings.click(R.id.btnAddMerchant)
            // submit fills the fields, confirms, and returns the message shown.
            return latestDialog().submit(R.id.etMerchantName to name, R.id.etMerchantAddress to addr)
        }
        // A name is present here, so the message comes from the address check.
        assertEquals("Invalid RMOZ address", add("Cafe", "RMZ1NOTANADDRESS"))
        // An empty name is refused even with a valid address.
        assertEquals("Please fill all fields", add("", address))
        // A comma in the name is accepted.
        assertEquals("Merchant added successfully", add("Cafe, Riyadh", address))
        assertEquals("1 saved merchants", settings.text(R.id.tvMerchantCount))

        settings.click(R.id.btnManageMerchants)
        val list = follow(settings, MerchantListActivity::class.java)
        // Tapping a row sets the active merchant at once, before its dialog is dismissed.
        list.row(0).performClick()
        assertEquals(address, app.preferencesManager.getActiveMerchantAddress())
        latestDialog().press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(View.VISIBLE, list.row(0).findViewById<View>(R.id.tvActive).visibility)

        // Deleting the active merchant also clears the active selection.
        list.row(0).click(R.id.btnDelete)
        latestDialog().press(DialogInterface.BUTTON_POSITIVE)
        assertEquals("0 saved merchants", list.text(R.id.tvMerchantCount))
        assertNull(app.preferencesManager.getActiveMerchantName())
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.tvEmpty).visibility)
    }

    @Test
    fun usersAreListedShownAndDeletedWithTheirPalm() {
        val main = startApp()
        registerCustomer(main, "u1", "Aisha", 1)
        val settings = openSettings(main)
        settings.click(R.id.btnViewUsers)
        val users = follow(settings, UserListActivity::class.java)
        assertEquals("1 registered users", users.text(R.id.tvUserCount))

        users.row(0).click(R.id.btnDetails)
        assertTrue(latestDialog().message().startsWith("User ID: u1\nName: Aisha"))
        latestDialog().press(DialogInterface.BUTTON_POSITIVE)
        users.row(0).click(R.id.btnDelete)
        latestDialog().press(DialogInterface.BUTTON_POSITIVE)
        // Deletion is asynchronous, so the test waits for its result message.
        waitUntil { latestDialog().message() == "User deleted successfully" }

        assertEquals("0 registered users", users.text(R.id.tvUserCount))
        // The user's palm is removed along with the user.
        assertEquals(0, app.palmVeinManager.getPalmCount())
        assertTrue(app.preferencesManager.getAllUserIds().isEmpty())
    }

    @Test
    fun networksAndNodesAreConfiguredAndTested() {
        val node = RmozNode()
        try {
            val settings = openSettings()
            settings.click(R.id.btnConfigureNode)
            // The port is appended to the URL in both the message and the settings screen.
            assertEquals(
                "Node Connected\n\nConnected to RMOZ node at http://127.0.0.1:${node.port}",
                latestDialog().submit(R.id.etNodeUrl to "http://127.0.0.1", R.id.etNodePort to node.port.toString())
            )
            // Setting a node leaves the network type at TestNet.
            assertEquals("TestNet", settings.text(R.id.tvCurrentNetworkType))
            assertEquals("http://127.0.0.1:${node.port}", settings.text(R.id.tvNodeUrl))

            fun selectPrivateNet(): AlertDialog {
                settings.click(R.id.btnSelectNetwork)
                return latestDialog().apply { findViewById<View>(R.id.rbPrivateNet)!!.performClick() }
            }
            selectPrivateNet().findViewById<View>(R.id.btnEditPrivateNet)!!.performClick()
            val config = latestDialog()
            // For PrivateNet the configuration dialog also shows the explorer URL field.
            assertEquals(View.VISIBLE, config.findViewById<View>(R.id.tilExplorerUrl)!!.visibility)
            assertEquals("PrivateNet node configuration saved", config.submit(
                R.id.etNodeUrl to "http://127.0.0.1", R.id.etNodePort to node.port.toString(),
                R.id.etExplorerUrl to "http://explorer.test/tx/"
            ))

            // Selecting PrivateNet again connects to the node just saved.
            assertTrue(selectPrivateNet().submit().startsWith("Node Connected"))
            assertEquals("PrivateNet", settings.text(R.id.tvCurrentNetworkType))
            // The explorer link is the saved prefix followed by the transaction ID.
            assertEquals("http://explorer.test/tx/abc", app.preferencesManager.getExplorerUrl("abc"))
            app.preferencesManager.setNetworkType("mainnet")
            assertEquals("", app.preferencesManager.getExplorerUrl("abc"))
        } finally {
            // Stopped in finally so a failed assertion does not leave the node's port open.
            node.stop()
        }
    }

    @Test
    fun reconnectShowsTheLicenceFailureAndClearAllDataEmptiesPalmsAndPreferences() {
        val main = startApp()
        registerCustomer(main, "u1", "Aisha", 1)
        val settings = openSettings(main)

        settings.click(R.id.btnClearAllData)
        // Clearing is confirmed through a dialog, then removes palms and preferences together.
        assertEquals("All data cleared successfully", latestDialog().submit())
        assertEquals(0, app.palmVeinManager.getPalmCount())
        assertTrue(app.preferencesManager.getAllUserIds().isEmpty())
        assertEquals("0 registered users", settings.text(R.id.tvUserCount))

        settings.click(R.id.btnReconnectDevice)
        waitUntil { latestDialog().isShowing && latestDialog().message().startsWith("Failed to reconnect") }
        // No license.dat can be copied here, so reconnecting fails. The full message is pinned.
        assertEquals("Failed to reconnect: Failed to copy license file: license.dat", latestDialog().message())
    }
}
