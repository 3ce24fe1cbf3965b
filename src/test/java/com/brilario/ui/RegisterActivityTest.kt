package com.brilario.ui

import android.content.DialogInterface
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.brilario.R
import com.brilario.app
import com.brilario.click
import com.brilario.deliverResult
import com.brilario.follow
import com.brilario.latestDialog
import com.brilario.message
import com.brilario.placeHand
import com.brilario.press
import com.brilario.registerCustomer
import com.brilario.startApp
import com.brilario.startRegistration
import com.brilario.text
import com.brilario.type
import com.brilario.waitUntil
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RegisterActivityTest {

    @Test
    fun registersACustomerWithANewWallet() {
        val wallet = registerCustomer(startApp(), "u1", "Aisha Rahman", 1)

        assertEquals("Aisha Rahman", wallet.text(R.id.tvUserName))
        val address = wallet.text(R.id.tvWalletAddress)
        // "RMZ1" plus 34 characters gives 38 in all.
        assertTrue(address, address.startsWith("RMZ1") && address.length == 38)
        val mnemonic = wallet.text(R.id.tvMnemonic)
        // 64 hex characters, that is 32 bytes. The same value is stored as both the mnemonic and
        // the private key below.
        assertTrue(mnemonic.matches(Regex("[0-9a-f]{64}")))
        assertNotNull((wallet.findViewById<ImageView>(R.id.ivQrCode).drawable as BitmapDrawable).bitmap)

        val prefs = app.preferencesManager
        assertEquals(address, prefs.getWalletAddress("u1"))
        assertEquals(mnemonic, prefs.getMnemonic("u1"))
        assertEquals(mnemonic, prefs.getPrivateKey("u1"))
        // The stored hex address must be the one derived again from the seed.
        assertEquals(app.rmozManager.getKeyPairFromSeed(mnemonic).addressHex, prefs.getWalletAddressHex("u1"))
        // The palm ID must also be enrolled in the palm vein manager, not only saved in
        // preferences.
        assertTrue(app.palmVeinManager.queryAllPalmTokens().getOrThrow().contains(prefs.getPalmId("u1")))
    }

    @Test
    fun emptyFieldsAndAnExistingUserIdGiveFieldErrorsAndNoScan() {
        val main = startApp()
        main.click(R.id.btnRegister)
        val register = follow(main, RegisterActivity::class.java)
        fun error(id: Int) = register.findViewById<TextInputLayout>(id).error?.toString()

        // Errors appear one at a time in field order: user ID, then full name, then phone.
        register.click(R.id.btnStartScan)
        assertEquals("User ID is required", error(R.id.tilUserId))
        register.type(R.id.etUserId, "u1")
        register.click(R.id.btnStartScan)
        assertEquals("Full name is required", error(R.id.tilFullName))
        register.type(R.id.etFullName, "Omar")
        register.click(R.id.btnStartScan)
        assertEquals("Phone number is required", error(R.id.tilPhone))

        // u1 is saved directly so that only the duplicate check stops this fourth attempt.
        app.preferencesManager.saveUser("u1", "RMZ1X", "00", "k", "m", "Other", "1", "p")
        register.type(R.id.etPhone, "123")
        register.click(R.id.btnStartScan)
        assertEquals("User ID already exists", error(R.id.tilUserId))
        // No rejected attempt may start the scan screen.
        assertNull(shadowOf(register).nextStartedActivity)
    }

    @Test
    fun aFailedEnrolmentShowsItsErrorAndReopensTheForm() {
        val (register, scan) = startRegistration(startApp(), "u1", "Omar", 1)
        // The form is locked while a scan is running.
        assertTrue(!register.findViewById<android.view.View>(R.id.etUserId).isEnabled)

        // Two of four captures are done when the hand is swapped.
        waitUntil { scan.text(R.id.tvProgress) == "2/4" }
        assertEquals("Perfect! Hold steady...", scan.text(R.id.tvStatus))
        placeHand(2) // a different hand: the captures are too dissimilar to merge
        waitUntil { latestDialog().isShowing }
        assertEquals("Please adjust your hand position and try again", latestDialog().message())
        latestDialog().press(DialogInterface.BUTTON_POSITIVE)
        // Once the scan result comes back, the form must be editable again and no user saved.
        deliverResult(register, scan)

        assertTrue(register.findViewById<android.view.View>(R.id.etUserId).isEnabled)
        assertTrue(register.findViewById<android.view.View>(R.id.btnStartScan).isEnabled)
        assertTrue(!latestDialog().isShowing)
        assertTrue(!app.preferencesManager.userExists("u1"))
    }
}
