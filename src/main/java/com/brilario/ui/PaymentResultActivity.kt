/*
 * Shows the outcome of a payment described by intent extras. onCreate reads EXTRA_SUCCESS, which
 * is false when absent, and calls one of two fill methods; each makes its own layout visible and
 * hides the other. Only the success path plays a sound. Both buttons just call finish(), and back
 * presses do nothing.
 */
package com.brilario.ui

import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.brilario.R
import com.brilario.databinding.ActivityPaymentResultBinding

class PaymentResultActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPaymentResultBinding

    companion object {
        const val EXTRA_SUCCESS = "extra_success"
        const val EXTRA_TX_ID = "extra_tx_id"
        const val EXTRA_AMOUNT = "extra_amount"
        const val EXTRA_MERCHANT = "extra_merchant"
        const val EXTRA_ERROR_MESSAGE = "extra_error_message"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPaymentResultBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val isSuccess = intent.getBooleanExtra(EXTRA_SUCCESS, false)

        if (isSuccess) {
            showSuccess()
        } else {
            showFailure()
        }

        setupListeners()
    }

    private fun showSuccess() {
        val txId = intent.getStringExtra(EXTRA_TX_ID) ?: ""
        val amount = intent.getDoubleExtra(EXTRA_AMOUNT, 0.0)
        val merchant = intent.getStringExtra(EXTRA_MERCHANT) ?: ""

        // Play success sound
        playSuccessSound()

        binding.layoutSuccess.visibility = View.VISIBLE
        binding.layoutFailure.visibility = View.GONE
        // Double's default string form is used, so 12.0 shows as "12.0 SAR"; a missing amount
        // shows "0.0 SAR".
        binding.tvAmount.text = "$amount SAR"
        binding.tvMerchant.text = merchant
        binding.tvTxId.text = txId
    }

    private fun showFailure() {
        // A missing message falls back to "Payment failed".
        val errorMessage = intent.getStringExtra(EXTRA_ERROR_MESSAGE) ?: "Payment failed"

        binding.layoutSuccess.visibility = View.GONE
        binding.layoutFailure.visibility = View.VISIBLE
        binding.tvErrorMessage.text = errorMessage
    }

    private fun setupListeners() {
        binding.btnDone.setOnClickListener {
            finish()
        }

        binding.btnRetry.setOnClickListener {
            finish()
        }
    }

    /**
     * super is not called, so the system never closes or pops this screen on back.
     */
    override fun onBackPressed() {
        // Disable back button - the "Done" or "Retry" buttons close this screen
    }

    private fun playSuccessSound() {
        try {
            // create can return null, hence the safe calls; the player releases itself once
            // playback completes.
            val mediaPlayer = MediaPlayer.create(this, R.raw.success)
            mediaPlayer?.setOnCompletionListener { it.release() }
            mediaPlayer?.start()
        } catch (e: Exception) {
            // Ignore playback errors
        }
    }
}
