/*
 * Shows a newly created wallet to the user: the name, address and mnemonic come from intent
 * extras, and the address is also drawn as a QR code. onCreate inflates the binding before calling
 * setupViews, which fills the text views, builds the QR bitmap with generateQRCode and makes the
 * done button close the screen.
 */
package com.brilario.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.google.zxing.BarcodeFormat
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import com.brilario.databinding.ActivityWalletDisplayBinding

/**
 * Activity to display newly created wallet to user
 * Shows: Mnemonic phrase, Public address, QR code
 */
class WalletDisplayActivity : AppCompatActivity() {

    /**
     * Set in onCreate before setupViews runs, because setupViews reads every view through it.
     */
    private lateinit var binding: ActivityWalletDisplayBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWalletDisplayBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Get wallet data from intent
        val walletAddress = intent.getStringExtra(EXTRA_WALLET_ADDRESS) ?: ""
        // A missing extra becomes an empty string. With an empty address, ZXing's encode throws,
        // and the catch below handles it.
        val mnemonic = intent.getStringExtra(EXTRA_MNEMONIC) ?: ""
        val userName = intent.getStringExtra(EXTRA_USER_NAME) ?: "User"

        setupViews(walletAddress, mnemonic, userName)
    }

    private fun setupViews(walletAddress: String, mnemonic: String, userName: String) {
        // Set user name
        binding.tvUserName.text = userName

        // Set wallet address
        binding.tvWalletAddress.text = walletAddress

        // Set mnemonic
        binding.tvMnemonic.text = mnemonic

        // Generate and display QR code
        try {
            // The bitmap is 512 by 512 pixels.
            val qrBitmap = generateQRCode(walletAddress, 512, 512)
            binding.ivQrCode.setImageBitmap(qrBitmap)
        } catch (e: Exception) {
            // On failure only the QR image stays empty; the text views were already filled.
            e.printStackTrace()
        }

        // Done button
        binding.btnDone.setOnClickListener {
            finish()
        }
    }

    /**
     * Generate QR code for wallet address
     */
    private fun generateQRCode(content: String, width: Int, height: Int): Bitmap {
        val qrCodeWriter = QRCodeWriter()
        val bitMatrix: BitMatrix = qrCodeWriter.encode(
            content,
            BarcodeFormat.QR_CODE,
            width,
            height
        )

        // RGB_565 uses 2 bytes per pixel, so 512 × 512 gives 524288 bytes.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        for (x in 0 until width) {
            for (y in 0 until height) {
                // Each set matrix bit becomes a black pixel, and every other pixel becomes white.
                bitmap.setPixel(x, y, if (bitMatrix[x, y]) Color.BLACK else Color.WHITE)
            }
        }
        return bitmap
    }

    /**
     * Callers must put the extras under these keys.
     */
    companion object {
        const val EXTRA_WALLET_ADDRESS = "wallet_address"
        const val EXTRA_MNEMONIC = "mnemonic"
        const val EXTRA_USER_NAME = "user_name"
    }
}
