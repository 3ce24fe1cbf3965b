package com.brilario.rmoz

import com.brilario.benchmark.MetricsTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import okhttp3.Request
import timber.log.Timber

/**
 * Wait for transaction confirmation
 * 
 * Polls the transaction status endpoint every 500 ms until the transaction is
 * reported as confirmed or the timeout elapses. The polling loop is instrumented
 * with metrics tracking.
 * 
 * @param timeoutSeconds Maximum time to wait in seconds
 * @param txId Transaction ID to wait for
 * @return true if confirmed, false on timeout or error
 */
internal class ConfirmationPoller(
    private val timeoutSeconds: Int,
    private val manager: RmozManager,
    private val txId: String
) : suspend (CoroutineScope) -> Boolean {

    override suspend fun invoke(scope: CoroutineScope): Boolean {
        return try {
            MetricsTracker.beginSpan("waitForConfirmation")
            
            val startTime = System.currentTimeMillis()
            val timeoutMs = timeoutSeconds * 1000L
            
            while (System.currentTimeMillis() - startTime < timeoutMs) {
                val request = Request.Builder()
                    .url("${manager.baseUrl}/api/v1/transactions/$txId")
                    .get()
                    .build()
                
                try {
                    val response = manager.client.newCall(request).execute()
                    if (response.isSuccessful) {
                        val status = manager.gson.fromJson(response.body?.string(), TransactionStatusResponse::class.java)
                        if (status.status == "confirmed") {
                            Timber.d("Transaction confirmed: $txId")
                            MetricsTracker.endSpan("waitForConfirmation")
                            return true
                        }
                    }
                    response.close()
                    
                    // Mark one confirmation poll
                    MetricsTracker.mark("confirmationPoll")
                } catch (e: Exception) {
                    Timber.w(e, "Error checking transaction status")
                }
                
                delay(500)
            }
            
            Timber.w("Transaction confirmation timeout")
            MetricsTracker.endSpan("waitForConfirmation")
            
            false
        } catch (e: Exception) {
            // End waitForConfirmation span even if exception occurs
            MetricsTracker.endSpan("waitForConfirmation")
            
            Timber.e(e, "Exception waiting for confirmation")
            false
        }
    }
}
