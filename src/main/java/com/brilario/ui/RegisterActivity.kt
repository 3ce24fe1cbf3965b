/*
 * Collects a user ID, full name and phone number, then launches PalmScanActivity to capture a
 * palm. When that screen returns a palm token, it creates a wallet through rmozManager and stores
 * the user through preferencesManager. Control runs from the scan button through validateInputs
 * and startRegistration to the result launcher, which calls completeRegistration; that method
 * picks the local or cloud path from a stored setting inside lifecycleScope. Both paths finish by
 * passing the wallet address, mnemonic and name to WalletDisplayActivity. The isScanning flag and
 * the disabled inputs are shared state, and every failure after a scan starts clears them through
 * resetRegistrationForm so the form can be submitted again.
 */
package com.brilario.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.brilario.R
import com.brilario.BrilaRioApplication
import com.brilario.benchmark.MetricsTracker
import com.brilario.databinding.ActivityRegisterBinding
import com.brilario.util.NetworkUtils
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Activity for new user registration.
 * Captures user ID, full name, phone number and palm vein template, creating a new Rmoz wallet.
 */
class RegisterActivity : AppCompatActivity() {
    
    /**
     * Assigned in onCreate; touching it earlier throws because it is lateinit.
     */
    private lateinit var binding: ActivityRegisterBinding
    /**
     * Set in onCreate and used for preferencesManager, rmozManager, palmVeinManager and the cloud
     * client.
     */
    private lateinit var app: BrilaRioApplication
    
    /**
     * Holds the token from the last successful scan result; resetRegistrationForm does not clear
     * it.
     */
    private var palmToken: String? = null
    /**
     * Blocks a second scan launch while one is in progress; only startRegistration sets it true,
     * and only resetRegistrationForm sets it back to false.
     */
    private var isScanning = false
    
    // Activity result launcher for palm scanning
    private val palmScanLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // A missing result Intent or a missing "palm_token" extra both give null, which takes
            // the error branch below.
            palmToken = result.data?.getStringExtra("palm_token")
            palmToken?.let { token ->
                completeRegistration(token)
            } ?: run {
                // An OK result without a token still counts as a failed registration.
                showError("Failed to get palm token")
                resetRegistrationForm()
            }
        } else {
            // Palm scan was cancelled or failed
            // Check if error was already shown by PalmScanActivity
            val errorShown = result.data?.getBooleanExtra("error_shown", false) ?: false
            // The extra defaults to false when the result carries no Intent, so a plain back-press
            // still shows the cancel dialog.
            if (!errorShown) {
                showError("Palm scanning cancelled")
            }
            // Re-enables the form so the user can correct fields and scan again.
            resetRegistrationForm()
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        binding = ActivityRegisterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        // The cast needs the manifest to declare BrilaRioApplication, or a ClassCastException is
        // thrown here.
        app = application as BrilaRioApplication
        
        setupViews()
    }
    
    private fun setupViews() {
        // Back button
        binding.btnBack.setOnClickListener {
            finish()
        }
        
        // Start register button / Scan Palm button
        binding.btnStartScan.setOnClickListener {
            // The scan starts only when every field passes.
            if (validateInputs()) {
                startRegistration()
            }
        }
    }
    
    private fun validateInputs(): Boolean {
        // Values are trimmed, so input of only spaces, such as "   ", becomes "" and fails the
        // empty checks below.
        val userId = binding.etUserId.text.toString().trim()
        val fullName = binding.etFullName.text.toString().trim()
        val phone = binding.etPhone.text.toString().trim()
        
        // Clear errors
        binding.tilUserId.error = null
        // All three errors are cleared first so messages from an earlier attempt disappear; the
        // checks then stop at the first bad field, so at most one error shows.
        binding.tilFullName.error = null
        binding.tilPhone.error = null
        
        // Validate user ID
        if (userId.isEmpty()) {
            binding.tilUserId.error = "User ID is required"
            return false
        }
        
        // Validate full name
        if (fullName.isEmpty()) {
            binding.tilFullName.error = "Full name is required"
            return false
        }
        
        // Validate phone
        if (phone.isEmpty()) {
            binding.tilPhone.error = "Phone number is required"
            return false
        }
        
        // Check if user already exists
        if (app.preferencesManager.userExists(userId)) {
            // The duplicate check uses the trimmed ID, so " abc" and "abc" count as the same user.
            binding.tilUserId.error = getString(R.string.error_user_exists)
            return false
        }
        
        return true
    }
    
    private fun startRegistration() {
        // A second tap during a scan returns here without launching again.
        if (isScanning) return
        
        isScanning = true
        
        // Disable inputs during scanning
        binding.etUserId.isEnabled = false
        binding.etFullName.isEnabled = false
        binding.etPhone.isEnabled = false
        // The button is disabled too, so isScanning and the UI stay consistent until a reset.
        binding.btnStartScan.isEnabled = false
        
        // Launch PalmScanActivity in registration mode
        val intent = Intent(this, PalmScanActivity::class.java).apply {
            // The "mode" extra with value "register" is the only extra sent to the scan screen.
            putExtra("mode", "register")
        }
        // The outcome arrives asynchronously in palmScanLauncher's callback.
        palmScanLauncher.launch(intent)
    }
    
    private fun completeRegistration(palmToken: String) {
        // The fields are re-read here; they were disabled during the scan, so they still hold the
        // validated values.
        val userId = binding.etUserId.text.toString().trim()
        val fullName = binding.etFullName.text.toString().trim()
        val phone = binding.etPhone.text.toString().trim()
        
        // Show progress
        binding.progressBar.visibility = View.VISIBLE
        // Progress stays at 50 for the rest of the work, and resetRegistrationForm returns it to
        // 0.
        binding.progressBar.progress = 50
        
        // The coroutine is tied to the activity lifecycle, and any Exception thrown by either path
        // lands in the catch below.
        lifecycleScope.launch {
            try {
                val isCloudMode = app.preferencesManager.isCloudModeEnabled()
                
                if (isCloudMode) {
                    // Cloud mode registration
                    completeCloudRegistration(userId, fullName, phone, palmToken)
                } else {
                    // Local mode registration
                    completeLocalRegistration(userId, fullName, phone, palmToken)
                }
                
            } catch (e: Exception) {
                Timber.e(e, "Registration failed")
                // The exception's own message is shown when present; a null message falls back to
                // register_failed formatted with "Unknown error".
                showError(e.message ?: getString(R.string.register_failed, "Unknown error"))
                resetRegistrationForm()
            }
        }
    }
    
    private suspend fun completeLocalRegistration(
        userId: String,
        fullName: String,
        phone: String,
        palmToken: String
    ) {
        MetricsTracker.beginSpan("localRegistration")
        binding.tvProgress.text = "Palm registered with token: $palmToken"
        
        // Create blockchain wallet
        binding.tvProgress.text = "Creating blockchain wallet..."
        
        MetricsTracker.beginSpan("createWallet")
        // The returned account supplies address, addressHex, privateKey and mnemonic, which are
        // all saved below.
        val accountInfo = app.rmozManager.createAccount()
        MetricsTracker.endSpan("createWallet")
        
        // Save user data
        app.preferencesManager.saveUser(
            userId = userId,
            walletAddress = accountInfo.address,
            walletAddressHex = accountInfo.addressHex,
            privateKey = accountInfo.privateKey,
            mnemonic = accountInfo.mnemonic,
            fullName = fullName,
            phone = phone,
            palmId = palmToken
        )
        
        Timber.d("User registered successfully (local): $userId")
        MetricsTracker.endSpan("localRegistration")
        
        // Show success dialog
        showSuccessDialog(accountInfo.address, accountInfo.mnemonic)
    }
    
    private suspend fun completeCloudRegistration(
        userId: String,
        fullName: String,
        phone: String,
        palmToken: String
    ) {
        MetricsTracker.beginSpan("cloudRegistration")
        // Check network connectivity
        val networkError = NetworkUtils.checkCloudModeRequirements(this, app.preferencesManager)
        if (networkError != null) {
            throw Exception(networkError)
        }
        
        // Initialize cloud client if needed
        if (app.cloudPalmManager == null) {
            // The client is created on demand; if it is still null afterwards, the next line
            // throws.
            app.initializeCloudClient()
        }
        
        val cloudPalmManager = app.cloudPalmManager ?: throw Exception("Cloud client not initialized. Please check server URL in Settings.")
        
        // Get palm template from last enrollment
        binding.tvProgress.text = "Retrieving palm template..."
        // The cloud path uploads the template kept from the last enrollment rather than the scan's
        // token; a null template aborts with an exception.
        val palmTemplate = app.palmVeinManager.lastEnrolledTemplate
            ?: throw Exception("Palm template not found. Please try registration again.")
        
        // Create blockchain wallet first (needed for cloud registration)
        binding.tvProgress.text = "Creating blockchain wallet..."
        
        MetricsTracker.beginSpan("createWallet")
        // The wallet is created before the server call because registerUser needs its address and
        // mnemonic.
        val accountInfo = app.rmozManager.createAccount()
        MetricsTracker.endSpan("createWallet")
        
        // Register user with cloud (uploads palm template to server)
        binding.tvProgress.text = "Registering with cloud server..."
        
        val cloudResult = cloudPalmManager.registerUser(
            userId = userId,
            name = fullName,
            phone = phone,
            walletAddress = accountInfo.address,
            walletAddressHex = accountInfo.addressHex,
            mnemonic = accountInfo.mnemonic,
            template = palmTemplate
        )
        
        if (cloudResult.isFailure) {
            // A failed Result becomes an Exception carrying its cause's message, so the getOrThrow
            // below runs only on success.
            throw Exception("Cloud registration failed: ${cloudResult.exceptionOrNull()?.message}")
        }
        
        // The server-returned palm ID, not the local token, is what gets saved as palmId.
        val cloudPalmId = cloudResult.getOrThrow()
        
        // Save user data locally
        app.preferencesManager.saveUser(
            userId = userId,
            walletAddress = accountInfo.address,
            walletAddressHex = accountInfo.addressHex,
            privateKey = accountInfo.privateKey,
            mnemonic = accountInfo.mnemonic,
            fullName = fullName,
            phone = phone,
            palmId = cloudPalmId
        )
        
        Timber.d("User registered successfully (cloud): $userId, palmId: $cloudPalmId")
        MetricsTracker.endSpan("cloudRegistration")
        
        // Show success dialog
        showSuccessDialog(accountInfo.address, accountInfo.mnemonic)
    }
    
    private fun showSuccessDialog(walletAddress: String, mnemonic: String) {
        // The name is read from the still-filled form for the next screen.
        val userName = binding.etFullName.text.toString().trim()
        
        // Navigate to WalletDisplayActivity
        val intent = Intent(this, WalletDisplayActivity::class.java).apply {
            putExtra("wallet_address", walletAddress)
            putExtra("mnemonic", mnemonic)
            putExtra("user_name", userName)
        }
        startActivity(intent)
        // Finishing removes the form from the back stack, so success needs no reset.
        finish()
    }
    
    private fun showError(message: String) {
        // The null listener on the OK button just dismisses the dialog.
        MaterialAlertDialogBuilder(this)
            .setTitle("Registration Failed")
            .setMessage(message)
            .setPositiveButton(R.string.btn_ok, null)
            .show()
    }
    
    private fun resetRegistrationForm() {
        // This undoes both startRegistration's disabling and completeRegistration's progress
        // display.
        isScanning = false
        binding.etUserId.isEnabled = true
        binding.etFullName.isEnabled = true
        binding.etPhone.isEnabled = true
        binding.btnStartScan.isEnabled = true
        binding.progressBar.visibility = View.GONE
        binding.progressBar.progress = 0
        // This restores the instruction text that the registration steps overwrote.
        binding.tvProgress.text = getString(R.string.register_instruction)
    }
}
