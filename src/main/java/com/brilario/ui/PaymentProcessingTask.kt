package com.brilario.ui

import com.brilario.R
import com.brilario.benchmark.MetricsTracker
import com.brilario.data.AuthResult
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

/**
 * Checks the wallet balance and submits the payment to the active merchant
 */
internal class PaymentProcessingTask(
    private val authResult: AuthResult,
    private val activity: PaymentActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            Timber.d("Processing payment for user: ${authResult.userId}")

            // Step 1: Check balance
            MetricsTracker.beginSpan("balanceCheck")
            activity.showLoading(true, "Checking balance...")

            Timber.d("Fetching balance for address: ${authResult.walletAddress} (hex: ${authResult.walletAddressHex})")
            val balanceResult = activity.app.rmozManager.getBalance(authResult.walletAddressHex)

            if (balanceResult.isFailure) {
                val error = balanceResult.exceptionOrNull()
                Timber.e(error, "Failed to fetch balance")
                throw Exception("Failed to fetch balance: ${error?.message ?: "Unknown error"}")
            }

            val balanceInHalalas = balanceResult.getOrThrow()
            val balance = activity.app.rmozManager.toMajorUnits(balanceInHalalas)
            Timber.d("Balance fetched successfully: $balanceInHalalas halalas = $balance SAR")

            MetricsTracker.endSpan("balanceCheck")

            val amount = activity.binding.etAmount.text.toString().toDouble()

            if (balance < amount) {
                throw Exception(activity.getString(R.string.error_insufficient_funds))
            }

            // Get merchant address
            val merchantAddress = activity.app.preferencesManager.getActiveMerchantAddress()
                ?: throw Exception("No active merchant")

            // Step 2: Submit payment
            MetricsTracker.beginSpan("executePayment")
            activity.runOnUiThread {
                activity.showLoading(true, "Processing payment...")
            }

            activity.executePayment(authResult, merchantAddress, amount)

        } catch (e: Exception) {
            MetricsTracker.endFlow("PAYMENT")
            Timber.e(e, "Payment processing failed")
            activity.showLoading(false)
            activity.showErrorDialog(e.message ?: activity.getString(R.string.error_authentication_failed))
            activity.isProcessing = false
        }
    }
}
