/*
 * Collects a payment amount, checks it and the stored active merchant address, then opens
 * PalmScanActivity for palm authentication. The scan result returns through palmScanLauncher,
 * which either passes the AuthResult to processPayment or clears the isProcessing guard.
 * processPayment starts a coroutine for the payment. executePayment converts the amount, calls
 * sendAtomicPayment, records the transaction and opens PaymentResultActivity with success or error
 * extras, then finishes this screen. isProcessing is set before the scan is launched and blocks
 * further taps until a cancel, a missing result or a failure clears it.
 */
package com.brilario.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.brilario.R
import com.brilario.BrilaRioApplication
import com.brilario.benchmark.MetricsTracker
import com.brilario.data.AuthResult
import com.brilario.databinding.ActivityPaymentBinding
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Main payment screen with amount input and palm authentication
 */
class PaymentActivity : AppCompatActivity() {
    
    /**
     * Both lateinit fields are assigned in onCreate, and reading either one before that throws.
     */
    internal lateinit var binding: ActivityPaymentBinding
    internal lateinit var app: BrilaRioApplication
    internal var isProcessing = false
    
    /**
     * Registered in a property initializer so registration happens before the activity starts, as
     * the Activity Result API requires. Any result code other than RESULT_OK takes the else
     * branch, including a back press in the scan screen.
     */
    private val palmScanLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {
            val authResult = result.data?.getParcelableExtra<AuthResult>("auth_result")
            if (authResult != null) {
                // Leaves isProcessing set. Within this class, only resetPaymentForm and the catch
                // in executePayment clear it.
                processPayment(authResult)
            } else {
                showLoading(false)
                showErrorDialog("Failed to get authentication result")
                resetPaymentForm()
            }
        } else {
            showLoading(false)
            // Check if an error was already shown
            val errorShown = result.data?.getBooleanExtra("error_shown", false) ?: false
            // A null data Intent counts as not shown, so the cancel dialog appears.
            if (!errorShown) {
                showErrorDialog("Palm authentication cancelled")
            }
            resetPaymentForm()
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        binding = ActivityPaymentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        app = application as BrilaRioApplication
        
        setupViews()
    }
    
    private fun setupViews() {
        // Back button
        binding.btnBack.setOnClickListener {
            finish()
        }
        
        // Authenticate & Pay button
        binding.btnAuthenticatePay.setOnClickListener {
            if (validateInputs()) {
                authenticateAndPay()
            }
        }
        
        // Display active merchant
        loadActiveMerchant()
    }
    
    private fun loadActiveMerchant() {
        val name = app.preferencesManager.getActiveMerchantName()
        val address = app.preferencesManager.getActiveMerchantAddress()
        
        // Both values must be present, and if either is null both placeholders are shown. This
        // runs only from setupViews in onCreate, so the labels show the preferences as read at
        // creation.
        if (name != null && address != null) {
            binding.tvActiveMerchant.text = name
            binding.tvMerchantAddress.text = address
        } else {
            binding.tvActiveMerchant.text = "No active merchant"
            binding.tvMerchantAddress.text = "Select merchant in Settings"
        }
    }
    
    private fun validateInputs(): Boolean {
        val amountStr = binding.etAmount.text.toString().trim()
        val merchantAddress = app.preferencesManager.getActiveMerchantAddress()
        
        // Validate amount
        if (amountStr.isEmpty() || amountStr.toDoubleOrNull() == null) {
            showErrorDialog("Please enter a valid amount")
            return false
        }
        
        val amount = amountStr.toDouble()
        if (amount <= 0) {
            showErrorDialog("Amount must be greater than 0")
            return false
        }
        
        // Validate merchant address
        if (merchantAddress == null) {
            showErrorDialog("No active merchant selected. Please select a merchant in Settings.")
            return false
        }
        
        if (!app.rmozManager.isValidAddress(merchantAddress)) {
            showErrorDialog("Invalid merchant address. Please update in Settings.")
            return false
        }
        
        return true
    }
    
    private fun authenticateAndPay() {
        // Stops a second tap from launching another scan while one is pending.
        if (isProcessing) return
        
        isProcessing = true
        
        // Send minimal intent
        val intent = Intent(this, PalmScanActivity::class.java).apply {
            // Only the mode is passed, so the amount and merchant are not sent to the scan screen.
            putExtra("mode", "authenticate")
        }
        
        palmScanLauncher.launch(intent)
    }
    
    private fun processPayment(authResult: AuthResult) {
        showLoading(true, getString(R.string.payment_authenticating))
        
        // Start benchmark flow
        MetricsTracker.beginFlow("PAYMENT")
        
        // The coroutine belongs to lifecycleScope and is cancelled when the activity is destroyed.
        // PaymentProcessingTask receives the AuthResult and this activity.
        lifecycleScope.launch(block = PaymentProcessingTask(authResult, this))
    }

    internal suspend fun executePayment(
        authResult: AuthResult,
        toAddress: String,
        amount: Double
    ) {
        val callId = "executePayment"
        try {
            val note = "RMOZ Pay Transaction"
            
            // rmozManager converts the Double amount into the minor-unit amount that
            // sendAtomicPayment takes.
            val amountInMinorUnits = app.rmozManager.toMinorUnits(amount)
            
            val result = app.rmozManager.sendAtomicPayment(
                authResult.mnemonic,
                toAddress,
                amountInMinorUnits,
                note
            )
            
            // runOnUiThread runs the block at once if already on the main thread and otherwise
            // posts it, so view updates stay on the main thread.
            runOnUiThread {
                showLoading(false)
            }
            
            if (result.isSuccess) {
                // End benchmark tracking
                MetricsTracker.endSpan(callId)
                MetricsTracker.endFlow("PAYMENT")
                
                val paymentResult = result.getOrNull()!!
                
                Timber.d("Payment successful: ${paymentResult.txId}")
                
                // Save transaction
                app.preferencesManager.saveTransaction(
                    paymentResult.txId,
                    authResult.walletAddress,
                    toAddress,
                    amount,
                    note,
                    authResult.userName
                )
                
                runOnUiThread {
                    showSuccessScreen(paymentResult.txId, amount, toAddress)
                }
            } else {
                val exception = result.exceptionOrNull()
                // Rethrowing sends a failed Result through the same catch as thrown exceptions, so
                // the metrics, the logging and the error screen are handled in one place. A
                // failure that carries no exception gets a generic message.
                throw exception ?: Exception("Payment failed")
            }
            
        } catch (e: Exception) {
            MetricsTracker.endSpan(callId)
            MetricsTracker.endFlow("PAYMENT")
            Timber.e(e, "Payment failed")
            
            runOnUiThread {
                showLoading(false)
                // If the exception has no message, the formatted payment_failed string with
                // "Unknown error" is shown instead.
                showErrorScreen(e.message ?: getString(R.string.payment_failed, "Unknown error"))
            }
            
            // Releases the re-entry guard. The success path leaves it set because that path
            // finishes the activity.
            isProcessing = false
        }
    }
    
    private fun showSuccessScreen(txId: String, amount: Double, merchantAddress: String) {
        val intent = Intent(this, PaymentResultActivity::class.java).apply {
            putExtra("extra_success", true)
            putExtra("extra_tx_id", txId)
            putExtra("extra_amount", amount)
            putExtra("extra_merchant", merchantAddress)
        }
        // Calling finish removes the payment form from the back stack, so pressing back on the
        // result screen does not return to it.
        startActivity(intent)
        finish()
    }
    
    private fun showErrorScreen(errorMessage: String) {
        val intent = Intent(this, PaymentResultActivity::class.java).apply {
            putExtra("extra_success", false)
            putExtra("extra_error_message", errorMessage)
        }
        startActivity(intent)
        finish()
    }
    
    /**
     * The default message is resolved on each call, and the text is set even when the overlay is
     * being hidden.
     */
    internal fun showLoading(show: Boolean, message: String = getString(R.string.loading)) {
        binding.loadingOverlay.visibility = if (show) View.VISIBLE else View.GONE
        binding.tvLoadingMessage.text = message
    }
    
    internal fun showErrorDialog(message: String) {
        // Because the OK button has a null listener, pressing it only dismisses the dialog.
        MaterialAlertDialogBuilder(this)
            .setTitle("Error")
            .setMessage(message)
            .setPositiveButton(R.string.btn_ok, null)
            .show()
    }
    
    private fun resetPaymentForm() {
        // Only the guard is reset, and the entered amount stays in the field for a retry.
        isProcessing = false
    }
}
