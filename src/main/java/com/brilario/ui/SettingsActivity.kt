/*
 * Builds the settings screen and turns each control into reads and writes on the application's
 * preferencesManager, followed by refreshes of the displayed state. Changes go through dialogs: a
 * handler first saves values, then reinitializes the cloud client or the RMOZ manager where
 * needed, and then calls loadSettings to redraw. Node settings are kept per network type
 * ("mainnet", "testnet", "privatenet"). When a network becomes active, its values are also copied
 * into the separate Rmoz* node, port and token keys before initializeRmozManager runs and a
 * connection test starts. Device and data-clearing work runs in lifecycleScope coroutines that
 * report the outcome through the shared showInfo and showError dialogs.
 */
package com.brilario.ui

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputLayout
import com.brilario.R
import com.brilario.BrilaRioApplication
import com.brilario.databinding.ActivitySettingsBinding
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Settings Activity
 *
 * Handles app configuration:
 * - Add RMOZ merchants
 * - Manage saved merchants
 * - Clear all data
 * - View app info
 */
class SettingsActivity : AppCompatActivity() {

    /**
     * Set in onCreate before any view access, so every later method can use it without null
     * checks.
     */
    private lateinit var binding: ActivitySettingsBinding
    /**
     * The application object, cast once; it gives access to preferencesManager, rmozManager,
     * palmVeinManager and the initialize* methods used throughout.
     */
    private lateinit var app: BrilaRioApplication

    /**
     * Order matters here: binding and app must both be assigned before setupViews and
     * loadSettings, since both of those read preferences and touch views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The cast throws ClassCastException if the manifest's application class is not
        // BrilaRioApplication.
        app = application as BrilaRioApplication

        setupViews()
        loadSettings()
    }

    private fun setupViews() {
        // Back button
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }

        // Add merchant
        binding.btnAddMerchant.setOnClickListener {
            showAddMerchantDialog()
        }

        // Manage merchants
        binding.btnManageMerchants.setOnClickListener {
            startActivity(Intent(this, MerchantListActivity::class.java))
        }

        // View users
        binding.btnViewUsers.setOnClickListener {
            startActivity(Intent(this, UserListActivity::class.java))
        }

        // Clear all data
        binding.btnClearAllData.setOnClickListener {
            showClearDataConfirmation()
        }

        // Cloud mode toggle
        binding.switchCloudMode.setOnCheckedChangeListener(null)
        // With the listener cleared just before, this programmatic assignment does not save the
        // preference or pop the "mode enabled" info dialog; the listener is attached again only
        // afterwards.
        binding.switchCloudMode.isChecked = app.preferencesManager.isCloudModeEnabled()
        binding.switchCloudMode.setOnCheckedChangeListener { _, isChecked ->
            app.preferencesManager.setCloudModeEnabled(isChecked)
            // Turning cloud mode off only saves the flag; only turning it on rebuilds the cloud
            // client, so it picks up any server URL saved since it was last built.
            if (isChecked) {
                // Re-initialize cloud client with latest URL
                app.initializeCloudClient()
            }
            updateCloudModeUI()
            showInfo(if (isChecked) "Cloud mode enabled" else "Local mode enabled")
        }

        // Configure server button
        binding.btnConfigureServer.setOnClickListener {
            showServerConfigDialog()
        }

        // Network selection
        binding.btnSelectNetwork.setOnClickListener {
            showNetworkSelectionDialog()
        }

        // Configure node button
        binding.btnConfigureNode.setOnClickListener {
            // The active network is read at click time, so the dialog always edits whichever
            // network is selected at that moment.
            val networkType = app.preferencesManager.getNetworkType()
            showNodeConfigDialog(networkType)
        }

        // Reconnect device button
        binding.btnReconnectDevice.setOnClickListener {
            reconnectDevice()
        }
    }

    private fun loadSettings() {
        // Merchant count
        val merchantCount = app.preferencesManager.getMerchantCount()
        // Counts come from preferences each time, so calling loadSettings after an add, a clear or
        // a return from the merchant and user lists keeps these labels current.
        binding.tvMerchantCount.text = "$merchantCount saved merchants"

        // User count
        val userCount = app.preferencesManager.getAllUserIds().size
        binding.tvUserCount.text = "$userCount registered users"

        // Cloud mode
        binding.switchCloudMode.setOnCheckedChangeListener(null)
        // Same silence-then-reattach sequence as in setupViews; without it, every loadSettings
        // call that changes the checked state would write the flag again and show a dialog.
        binding.switchCloudMode.isChecked = app.preferencesManager.isCloudModeEnabled()
        binding.switchCloudMode.setOnCheckedChangeListener { _, isChecked ->
            app.preferencesManager.setCloudModeEnabled(isChecked)
            if (isChecked) {
                // Re-initialize cloud client with latest URL
                app.initializeCloudClient()
            }
            updateCloudModeUI()
            showInfo(if (isChecked) "Cloud mode enabled" else "Local mode enabled")
        }

        updateCloudModeUI()

        // Network settings
        updateNetworkDisplay()

        // App version
        try {
            // The catch below covers any lookup failure and shows "Unknown" instead.
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            val versionName = packageInfo.versionName
            binding.tvVersion.text = getString(R.string.settings_version, versionName)
        } catch (e: Exception) {
            binding.tvVersion.text = getString(R.string.settings_version, "Unknown")
        }

        // Device status
        val deviceConnected = app.palmVeinManager.isDeviceConnected()
        // Reflects the device state at the moment loadSettings runs; reconnectDevice relies on
        // this to replace its temporary "Reconnecting..." text.
        binding.tvDeviceStatus.text = if (deviceConnected) {
            getString(R.string.settings_device_connected)
        } else {
            getString(R.string.settings_device_disconnected)
        }
        binding.tvDeviceStatus.setTextColor(
            getColor(if (deviceConnected) R.color.success else R.color.error)
        )
    }

    private fun updateCloudModeUI() {
        // Reads the saved flag rather than the switch, so the labels follow the stored state.
        val isCloud = app.preferencesManager.isCloudModeEnabled()

        // Show cloud mode status
        binding.tvCloudModeStatus.text = if (isCloud) {
            "Cloud mode: ${app.preferencesManager.getServerUrl()}"
        } else {
            "Local mode (offline)"
        }

        // Enable/disable buttons based on mode
        binding.btnConfigureServer.isEnabled = isCloud
        // The two buttons are mutually exclusive: server configuration is only active in cloud
        // mode, device reconnection only in local mode.
        binding.btnReconnectDevice.isEnabled = !isCloud
    }

    private fun showServerConfigDialog() {
        // Reuses the add-merchant layout: the name field becomes the URL and the address field the
        // port, with only their hints changed.
        val dialogView = layoutInflater.inflate(R.layout.dialog_add_merchant, null)
        val etName = dialogView.findViewById<EditText>(R.id.etMerchantName)
        val etAddress = dialogView.findViewById<EditText>(R.id.etMerchantAddress)

        etName.hint = "Server URL"
        etAddress.hint = "Port (optional)"

        // Pre-fill with current server URL
        val currentUrl = app.preferencesManager.getServerUrl()
        etName.setText(currentUrl)

        AlertDialog.Builder(this)
            .setTitle("Configure Cloud Server")
            .setView(dialogView)
            .setPositiveButton("Save") { _, _ ->
                val url = etName.text.toString().trim()
                val port = etAddress.text.toString().trim()

                if (url.isNotEmpty()) {
                    val fullUrl = if (port.isNotEmpty()) {
                        if (url.startsWith("http")) "$url:$port" else "http://$url:$port"
                    } else if (!url.startsWith("http")) {
                        "http://$url:8080"
                    } else {
                        url
                    }

                    app.preferencesManager.setServerUrl(fullUrl)
                    app.initializeCloudClient()
                    // Redraws the cloud status line, which shows the newly saved URL.
                    loadSettings()
                    showInfo("Server configured: $fullUrl")
                } else {
                    showError("Server URL is required")
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun showAddMerchantDialog() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_add_merchant, null)
        val etName = dialogView.findViewById<EditText>(R.id.etMerchantName)
        val etAddress = dialogView.findViewById<EditText>(R.id.etMerchantAddress)

        AlertDialog.Builder(this)
            .setTitle("Add Merchant")
            .setView(dialogView)
            .setPositiveButton("Add") { _, _ ->
                val name = etName.text.toString().trim()
                val address = etAddress.text.toString().trim()

                // Both fields must be non-empty after trimming before the address is checked. Only
                // an address that rmozManager accepts is saved, and a rejected address saves
                // nothing.
                if (name.isNotEmpty() && address.isNotEmpty()) {
                    if (app.rmozManager.isValidAddress(address)) {
                        app.preferencesManager.saveMerchant(name, address)
                        loadSettings()
                        showInfo("Merchant added successfully")
                    } else {
                        showError("Invalid RMOZ address")
                    }
                } else {
                    showError("Please fill all fields")
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun showClearDataConfirmation() {
        // Confirmation gate for an irreversible wipe; clearAllData runs only from the positive
        // button.
        MaterialAlertDialogBuilder(this)
            .setTitle("Clear All Data")
            .setMessage("This will delete all users, wallets, and palm templates. This action cannot be undone.\n\nAre you sure?")
            .setPositiveButton("Delete All") { _, _ ->
                clearAllData()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun clearAllData() {
        // Runs in lifecycleScope, so the work is cancelled if the activity is destroyed
        // mid-operation.
        lifecycleScope.launch {
            try {
                // Clear palm templates from device
                val result = app.palmVeinManager.clearAllTemplates()

                // Preferences are cleared only after the device templates are removed
                // successfully; if the device step fails, the stored users and wallets stay
                // untouched.
                if (result.isSuccess) {
                    // Clear app data
                    app.preferencesManager.clearAll()

                    loadSettings()
                    showInfo("All data cleared successfully")
                } else {
                    showError("Failed to clear palm templates: ${result.exceptionOrNull()?.message}")
                }
            } catch (e: Exception) {
                Timber.e(e, "Error clearing data")
                showError("Error: ${e.message}")
            }
        }
    }

    private fun reconnectDevice() {
        lifecycleScope.launch {
            try {
                // Temporary status text; loadSettings rewrites it from isDeviceConnected on both
                // the success and the exception path.
                binding.tvDeviceStatus.text = "Reconnecting..."
                binding.tvDeviceStatus.setTextColor(getColor(R.color.text_secondary))

                val result = app.palmVeinManager.initializeDevice()

                if (result.isSuccess) {
                    showInfo("Device reconnected successfully")
                } else {
                    showError("Failed to reconnect: ${result.exceptionOrNull()?.message}")
                }

                // Runs after the result dialog has already been shown, so the status line updates
                // beneath it.
                loadSettings()
            } catch (e: Exception) {
                Timber.e(e, "Error reconnecting device")
                showError("Error: ${e.message}")
                loadSettings()
            }
        }
    }

    private fun showNodeConfigDialog(networkType: String) {
        // Pre-fills from the given network type, which may differ from the active network when
        // opened from the selection dialog's edit buttons.
        val dialogView = layoutInflater.inflate(R.layout.dialog_node_config, null)
        val etNodeUrl = dialogView.findViewById<EditText>(R.id.etNodeUrl)
        val etNodePort = dialogView.findViewById<EditText>(R.id.etNodePort)
        val etApiToken = dialogView.findViewById<EditText>(R.id.etApiToken)
        val tilExplorerUrl = dialogView.findViewById<TextInputLayout>(R.id.tilExplorerUrl)
        val etExplorerUrl = dialogView.findViewById<EditText>(R.id.etExplorerUrl)
        val tvExplorerHint = dialogView.findViewById<TextView>(R.id.tvExplorerHint)

        // Pre-fill with current values
        etNodeUrl.setText(app.preferencesManager.getNetworkNodeUrl(networkType))
        etNodePort.setText(app.preferencesManager.getNetworkNodePort(networkType))
        etApiToken.setText(app.preferencesManager.getNetworkApiToken(networkType))

        // Show explorer URL field only for privatenet
        if (networkType == "privatenet") {
            tilExplorerUrl.visibility = View.VISIBLE
            tvExplorerHint.visibility = View.VISIBLE
            etExplorerUrl.setText(app.preferencesManager.getPrivateNetExplorerUrl())
        }

        // An unrecognised type gets the generic name "Network", which appears in the title and in
        // the save message.
        val networkName = when (networkType) {
            "privatenet" -> "PrivateNet"
            "testnet" -> "TestNet"
            "mainnet" -> "MainNet"
            else -> "Network"
        }

        // The save action is handled by a NodeConfigSaveListener built from the dialog's fields,
        // this activity, the network type and the display name.
        MaterialAlertDialogBuilder(this)
            .setTitle("Configure $networkName Node")
            .setView(dialogView)
            .setPositiveButton("Save & Test", NodeConfigSaveListener(etNodeUrl, etNodePort, etApiToken, this, networkType, etExplorerUrl, networkName))
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun updateNetworkDisplay() {
        val networkType = app.preferencesManager.getNetworkType()
        val nodeUrl = app.preferencesManager.getCurrentNetworkNodeUrl()
        val nodePort = app.preferencesManager.getCurrentNetworkNodePort()

        // Unlike the dialog title mapping, any unknown or missing type is shown here as TestNet
        // with the success colour.
        val networkName = when (networkType) {
            "mainnet" -> "MainNet"
            "privatenet" -> "PrivateNet"
            else -> "TestNet"
        }

        binding.tvCurrentNetworkType.text = networkName
        // Shown as url:port, for example "node.example:443".
        binding.tvNodeUrl.text = "$nodeUrl:$nodePort"

        // Update indicator color
        val colorRes = when (networkType) {
            "mainnet" -> R.color.error
            "privatenet" -> R.color.primary
            else -> R.color.success
        }
        binding.viewNetworkIndicator.setBackgroundColor(
            androidx.core.content.ContextCompat.getColor(this, colorRes)
        )
    }

    private fun showNetworkSelectionDialog() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_network_selection, null)
        val rbMainNet = dialogView.findViewById<RadioButton>(R.id.rbMainNet)
        val rbTestNet = dialogView.findViewById<RadioButton>(R.id.rbTestNet)
        val rbPrivateNet = dialogView.findViewById<RadioButton>(R.id.rbPrivateNet)
        val tvMainNetUrl = dialogView.findViewById<TextView>(R.id.tvMainNetUrl)
        val tvTestNetUrl = dialogView.findViewById<TextView>(R.id.tvTestNetUrl)
        val tvPrivateNetUrl = dialogView.findViewById<TextView>(R.id.tvPrivateNetUrl)
        val btnEditMainNet = dialogView.findViewById<android.widget.ImageButton>(R.id.btnEditMainNet)
        val btnEditTestNet = dialogView.findViewById<android.widget.ImageButton>(R.id.btnEditTestNet)
        val btnEditPrivateNet = dialogView.findViewById<android.widget.ImageButton>(R.id.btnEditPrivateNet)

        // Show current node URLs
        tvMainNetUrl.text = "${app.preferencesManager.getNetworkNodeUrl("mainnet")}:${app.preferencesManager.getNetworkNodePort("mainnet")}"
        tvTestNetUrl.text = "${app.preferencesManager.getNetworkNodeUrl("testnet")}:${app.preferencesManager.getNetworkNodePort("testnet")}"
        tvPrivateNetUrl.text = "${app.preferencesManager.getNetworkNodeUrl("privatenet")}:${app.preferencesManager.getNetworkNodePort("privatenet")}"

        // Set current selection
        fun selectNetwork(selectedRadio: RadioButton) {
            // Exactly one of the three radio buttons ends up checked, because each click handler
            // below routes through this helper.
            rbMainNet.isChecked = selectedRadio == rbMainNet
            rbTestNet.isChecked = selectedRadio == rbTestNet
            rbPrivateNet.isChecked = selectedRadio == rbPrivateNet
        }

        rbMainNet.setOnClickListener { selectNetwork(rbMainNet) }
        rbTestNet.setOnClickListener { selectNetwork(rbTestNet) }
        rbPrivateNet.setOnClickListener { selectNetwork(rbPrivateNet) }

        // Load current selection
        val currentNetwork = app.preferencesManager.getNetworkType()
        // An unrecognised stored type preselects TestNet, which matches the default in the display
        // and Apply mappings.
        when (currentNetwork) {
            "privatenet" -> selectNetwork(rbPrivateNet)
            "testnet" -> selectNetwork(rbTestNet)
            "mainnet" -> selectNetwork(rbMainNet)
            else -> selectNetwork(rbTestNet)
        }

        // Declared before the builder so the edit-button lambdas can capture it; it holds the
        // shown dialog by the time a user can tap an edit button.
        var networkDialog: AlertDialog? = null

        // Edit buttons
        btnEditMainNet.setOnClickListener {
            // The selection dialog is closed before the node dialog opens, so only one of the two
            // is on screen.
            networkDialog?.dismiss()
            showNodeConfigDialog("mainnet")
        }
        btnEditTestNet.setOnClickListener {
            networkDialog?.dismiss()
            showNodeConfigDialog("testnet")
        }
        btnEditPrivateNet.setOnClickListener {
            networkDialog?.dismiss()
            showNodeConfigDialog("privatenet")
        }

        networkDialog = MaterialAlertDialogBuilder(this)
            .setView(dialogView)
            .setPositiveButton("Apply") { _, _ ->
                val selectedNetwork = when {
                    rbMainNet.isChecked -> "mainnet"
                    rbTestNet.isChecked -> "testnet"
                    rbPrivateNet.isChecked -> "privatenet"
                    else -> "testnet"
                }

                // Update network type
                app.preferencesManager.setNetworkType(selectedNetwork)

                // Update RMOZ manager with network-specific node settings
                val nodeUrl = app.preferencesManager.getNetworkNodeUrl(selectedNetwork)
                val nodePort = app.preferencesManager.getNetworkNodePort(selectedNetwork)
                val apiToken = app.preferencesManager.getNetworkApiToken(selectedNetwork)
                // Copies the chosen network's values into the active Rmoz* keys before
                // initializeRmozManager is called. Switching networks therefore changes the node
                // in use, not just the label.
                app.preferencesManager.setRmozNodeUrl(nodeUrl)
                app.preferencesManager.setRmozPort(nodePort)
                app.preferencesManager.setRmozApiToken(apiToken)

                app.initializeRmozManager()
                // The test runs in its own coroutine; loadSettings on the next line redraws the
                // screen without waiting for the test to finish.
                testNodeConnection()
                loadSettings()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun testNodeConnection() {
        lifecycleScope.launch {
            var loadingDialog: AlertDialog? = null

            try {
                // Not cancelable, so the user waits for testConnection to return. It is dismissed
                // on both the result path and the exception path.
                loadingDialog = MaterialAlertDialogBuilder(this@SettingsActivity)
                    .setTitle("Testing Connection")
                    .setMessage("Connecting to RMOZ node...")
                    .setCancelable(false)
                    .show()

                val result = app.rmozManager.testConnection()
                loadingDialog?.dismiss()

                if (result.isSuccess) {
                    // On success the value returned by the test is shown in the message body.
                    showInfo("Node Connected\n\n${result.getOrNull()}")
                } else {
                    showError("Connection Failed\n\n${result.exceptionOrNull()?.message}")
                }
            } catch (e: Exception) {
                loadingDialog?.dismiss()
                Timber.e(e, "Error testing node connection")
                showError("Error: ${e.message}")
            }
        }
    }

    private fun showError(message: String) {
        // Each call opens a new dialog, so sequences such as save, test and refresh can stack
        // several dialogs.
        MaterialAlertDialogBuilder(this)
            .setTitle("Error")
            .setMessage(message)
            .setPositiveButton("OK", null)
            .show()
    }

    private fun showInfo(message: String) {
        MaterialAlertDialogBuilder(this)
            .setTitle("Info")
            .setMessage(message)
            .setPositiveButton("OK", null)
            .show()
    }

    override fun onResume() {
        super.onResume()
        // Runs after onCreate on first launch and again on each return from the merchant and user
        // lists, so counts and device status are re-read.
        loadSettings() // Refresh on return
    }

    /**
     * Lives in the companion but runs inside with(activity), so it reaches the activity's private
     * app, dialogs, testNodeConnection and loadSettings.
     */
    companion object {
        /**
         * Save listener of the node configuration dialog
         */
        fun saveNodeConfig(
            etNodeUrl: EditText,
            etNodePort: EditText,
            etApiToken: EditText,
            activity: SettingsActivity,
            networkType: String,
            etExplorerUrl: EditText,
            networkName: String,
            dialog: DialogInterface,
            which: Int
        ) = with(activity) {
            val url = etNodeUrl.text.toString().trim()
            val portStr = etNodePort.text.toString().trim()
            // An empty port defaults to "443"; the token may stay empty and is saved as is.
            val port = if (portStr.isEmpty()) "443" else portStr
            val token = etApiToken.text.toString().trim()

            // The URL is the only required field; if it is blank, nothing is saved, including the
            // port, token and explorer URL.
            if (url.isNotEmpty()) {
                app.preferencesManager.setNetworkNodeConfig(networkType, url, port, token)

                // Save privatenet explorer URL separately
                if (networkType == "privatenet") {
                    // Saved whenever privatenet is edited, including an empty value.
                    val explorerUrl = etExplorerUrl.text.toString().trim()
                    app.preferencesManager.setPrivateNetExplorerUrl(explorerUrl)
                }

                // If this is the active network, update RMOZ manager
                if (networkType == app.preferencesManager.getNetworkType()) {
                    app.preferencesManager.setRmozNodeUrl(url)
                    app.preferencesManager.setRmozPort(port)
                    app.preferencesManager.setRmozApiToken(token)
                    app.initializeRmozManager()
                    testNodeConnection()
                } else {
                    showInfo("$networkName node configuration saved")
                }

                // Refreshes the network line, which shows the new url:port only when the edited
                // network is the active one.
                loadSettings()
            } else {
                showError("Node URL is required")
            }
        }
    }
}
