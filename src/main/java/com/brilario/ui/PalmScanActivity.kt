package com.brilario.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.brilario.R
import com.brilario.BrilaRioApplication
import com.brilario.data.AuthResult
import com.brilario.databinding.ActivityPalmScanBinding
import com.brilario.palm.SensorFeedbackListener
import com.brilario.util.ErrorTranslator
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Captures a palm on the sensor.
 * Mode "register": enrols the palm and returns its "palm_token".
 * Mode "authenticate": identifies the palm and returns the user's "auth_result".
 */
class PalmScanActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPalmScanBinding
    private lateinit var app: BrilaRioApplication
    private var scanJob: Job? = null

    private val sensorFeedback = SensorFeedbackListener { status ->
        runOnUiThread { binding.tvStatus.text = status.message }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityPalmScanBinding.inflate(layoutInflater)
        setContentView(binding.root)

        app = application as BrilaRioApplication

        val isRegister = intent.getStringExtra("mode") == "register"
        binding.tvTitle.text = if (isRegister) "Register palm" else "Authenticate palm"
        binding.btnCancel.setOnClickListener {
            scanJob?.cancel()
            finish()
        }

        scanJob = lifecycleScope.launch {
            val result = if (isRegister) registerPalm() else authenticatePalm()
            result.onSuccess { data ->
                setResult(RESULT_OK, data)
                finish()
            }.onFailure { e ->
                if (e !is CancellationException) showError(ErrorTranslator.translateForUser(e.message))
            }
        }
    }

    private suspend fun registerPalm(): Result<Intent> {
        return app.palmVeinManager.registerPalm(
            onProgress = { attempt, total ->
                runOnUiThread {
                    binding.tvProgress.text = "$attempt/$total"
                    binding.progressBar.progress = attempt
                }
            },
            sensorFeedback = sensorFeedback
        ).map { token -> Intent().putExtra("palm_token", token) }
    }

    private suspend fun authenticatePalm(): Result<Intent> {
        val authResult = if (app.preferencesManager.isCloudModeEnabled()) {
            authenticateWithCloud()
        } else {
            authenticateLocally()
        }
        return authResult.map { Intent().putExtra("auth_result", it) }
    }

    private suspend fun authenticateLocally(): Result<AuthResult> {
        val palmId = app.palmVeinManager.identifyPalm(sensorFeedback).getOrElse { return Result.failure(it) }
        val prefs = app.preferencesManager
        val userId = palmId?.let { prefs.getUserByPalmId(it) }
            ?: return Result.failure(Exception("Palm not recognized. No matching palm found."))
        Timber.d("Palm identified as user: $userId")
        return Result.success(
            AuthResult(
                userId = userId,
                walletAddress = prefs.getWalletAddress(userId) ?: "",
                walletAddressHex = prefs.getWalletAddressHex(userId) ?: "",
                mnemonic = prefs.getMnemonic(userId) ?: "",
                userName = prefs.getUserName(userId) ?: userId
            )
        )
    }

    private suspend fun authenticateWithCloud(): Result<AuthResult> {
        // Initialize cloud client if needed
        if (app.cloudPalmManager == null) {
            app.initializeCloudClient()
        }
        val cloudPalmManager = app.cloudPalmManager
            ?: return Result.failure(Exception("Cloud client not initialized. Please check server URL in Settings."))
        val feature = app.palmVeinManager.extractFeature(sensorFeedback).getOrElse { return Result.failure(it) }
        return cloudPalmManager.authenticateUser(feature).map { (_, user, mnemonic) ->
            AuthResult(user.userId, user.walletAddress, user.walletAddressHex ?: "", mnemonic, user.name)
        }
    }

    private fun showError(message: String) {
        MaterialAlertDialogBuilder(this)
            .setTitle("Palm Scan Failed")
            .setMessage(message)
            .setPositiveButton(R.string.btn_ok, null)
            .setOnDismissListener {
                setResult(RESULT_CANCELED, Intent().putExtra("error_shown", true))
                finish()
            }
            .show()
    }
}
