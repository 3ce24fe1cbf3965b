/*
 * Shows the home screen, starts palm-vein device initialization once when the screen is created,
 * and keeps a device-status label and a network indicator current while the screen is visible.
 * onCreate inflates the binding, resolves the application object and builds the network monitor
 * before any click handler or coroutine uses them. Device state comes from the application's
 * palmVeinManager, which sets the status label and decides whether the Register and Pay buttons
 * open their screens. Network state arrives through the listener callback only between onResume
 * and onPause, and it drives both the signal bars and the latency text.
 */
package com.brilario.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.brilario.R
import com.brilario.BrilaRioApplication
import com.brilario.databinding.ActivityMainBinding
import com.brilario.network.NetworkMonitor
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Main Activity for RMOZ Pay
 * Entry point with navigation to Register, Pay, History, Settings
 */
class MainActivity : AppCompatActivity(), NetworkMonitor.NetworkStatusListener {

    /**
     * All three are assigned in onCreate; because they are lateinit, reading any of them earlier
     * throws.
     */
    private lateinit var binding: ActivityMainBinding
    private lateinit var app: BrilaRioApplication
    private lateinit var networkMonitor: NetworkMonitor

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        app = application as BrilaRioApplication
        networkMonitor = NetworkMonitor(this)
        
        // setupViews reads app inside its click handlers, so app must be assigned before this
        // call.
        setupViews()
        initializeDevice()
    }

    private fun setupViews() {
        // Display version
        try {
            // If the package lookup throws, the label falls back to the name without a version.
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            binding.tvVersion.text = "RMOZ Pay v${packageInfo.versionName}"
        } catch (e: Exception) {
            binding.tvVersion.text = "RMOZ Pay"
        }

        // Register button
        binding.btnRegister.setOnClickListener {
            // Register and Pay check the connection at click time, so they start working once a
            // later initialization succeeds; History and Settings open regardless of device state.
            if (app.palmVeinManager.isDeviceConnected()) {
                startActivity(Intent(this, RegisterActivity::class.java))
            } else {
                showError(getString(R.string.device_init_failed))
            }
        }

        // Pay button
        binding.btnPay.setOnClickListener {
            if (app.palmVeinManager.isDeviceConnected()) {
                startActivity(Intent(this, PaymentActivity::class.java))
            } else {
                showError(getString(R.string.device_init_failed))
            }
        }

        // History button
        binding.btnHistory.setOnClickListener {
            startActivity(Intent(this, HistoryActivity::class.java))
        }

        // Settings button
        binding.btnSettings.setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))
        }
    }

    private fun initializeDevice() {
        // requestUSBPermission is called before the coroutine starts, and the overlay stays
        // visible across both the 500 ms wait and the initialization call.
        app.requestUSBPermission()
        showLoading(true)

        // lifecycleScope cancels this coroutine if the activity is destroyed, including during the
        // wait.
        lifecycleScope.launch {
            delay(500)

            val result = app.palmVeinManager.initializeDevice()
            
            showLoading(false)

            if (result.isSuccess) {
                updateDeviceStatus(true)
                Timber.d("Device initialized successfully")
            } else {
                updateDeviceStatus(false)
                // On failure the exception's message is shown if there is one, otherwise the
                // generic device_init_failed string.
                val error = result.exceptionOrNull()?.message ?: getString(R.string.device_init_failed)
                Timber.e("Device init failed: $error")
                showError(error)
            }
        }
    }

    private fun updateDeviceStatus(connected: Boolean) {
        binding.tvDeviceStatus.text = if (connected) {
            getString(R.string.settings_device_connected)
        } else {
            getString(R.string.settings_device_disconnected)
        }
        binding.tvDeviceStatus.setTextColor(
            getColor(if (connected) R.color.success else R.color.error)
        )
    }

    override fun onNetworkStatusChanged(status: NetworkMonitor.NetworkStatus) {
        // Update signal bars
        updateSignalBars(status.quality)

        // Update network text
        binding.tvNetworkStatus.text = when {
            !status.isConnected -> "Offline"
            status.latencyMs > 0 -> "${status.latencyMs}ms"
            else -> "--"
        }

        // Update text color based on quality
        binding.tvNetworkStatus.setTextColor(
            when (status.quality) {
                // EXCELLENT and GOOD share the success colour, so the text alone does not tell
                // them apart.
                NetworkMonitor.SignalQuality.EXCELLENT -> ContextCompat.getColor(this, R.color.success)
                NetworkMonitor.SignalQuality.GOOD -> ContextCompat.getColor(this, R.color.success)
                NetworkMonitor.SignalQuality.FAIR -> ContextCompat.getColor(this, R.color.warning)
                NetworkMonitor.SignalQuality.POOR -> ContextCompat.getColor(this, R.color.error)
                NetworkMonitor.SignalQuality.NO_SIGNAL -> ContextCompat.getColor(this, R.color.text_tertiary)
            }
        )
    }

    private fun updateSignalBars(quality: NetworkMonitor.SignalQuality) {
        val bars = quality.bars
        val signalBars = listOf(
            binding.signalBar1,
            binding.signalBar2,
            binding.signalBar3,
            binding.signalBar4
        )

        // Color based on quality
        val activeDrawable = when (quality) {
            NetworkMonitor.SignalQuality.EXCELLENT -> R.drawable.signal_bar_excellent
            NetworkMonitor.SignalQuality.GOOD -> R.drawable.signal_bar_good
            NetworkMonitor.SignalQuality.FAIR -> R.drawable.signal_bar_fair
            NetworkMonitor.SignalQuality.POOR -> R.drawable.signal_bar_poor
            NetworkMonitor.SignalQuality.NO_SIGNAL -> R.drawable.signal_bar_inactive
        }

        // Bars light from the left: with quality.bars = 2, bars 1 and 2 get the quality drawable
        // and bars 3 and 4 the inactive one; a count of 0 or less leaves all four inactive, and
        // any count above 4 lights all four.
        signalBars.forEachIndexed { index, bar ->
            if (index < bars) {
                bar.setBackgroundResource(activeDrawable)
            } else {
                bar.setBackgroundResource(R.drawable.signal_bar_inactive)
            }
        }
    }

    private fun showLoading(show: Boolean) {
        binding.loadingOverlay.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun showError(message: String) {
        MaterialAlertDialogBuilder(this)
            .setTitle("Error")
            .setMessage(message)
            .setPositiveButton(R.string.btn_ok, null)
            .show()
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the connection each time the screen returns to the foreground, because
        // initialization runs only from onCreate.
        updateDeviceStatus(app.palmVeinManager.isDeviceConnected())
        // The listener is attached before start and pingNow, so the first status reported reaches
        // this screen.
        networkMonitor.setListener(this)
        networkMonitor.start()
        networkMonitor.pingNow()
    }

    override fun onPause() {
        super.onPause()
        // Detaching and stopping here keeps network callbacks from updating views while the screen
        // is not in the foreground.
        networkMonitor.setListener(null)
        networkMonitor.stop()
    }
}
