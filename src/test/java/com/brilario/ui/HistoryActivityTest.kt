package com.brilario.ui

import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import com.brilario.R
import com.brilario.app
import com.brilario.click
import com.brilario.follow
import com.brilario.latestDialog
import com.brilario.message
import com.brilario.press
import com.brilario.row
import com.brilario.startApp
import com.brilario.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HistoryActivityTest {

    @Test
    fun historyListsNewestFirstWithDetailsExplorerAndClear() {
        val prefs = app.preferencesManager
        prefs.saveTransaction("tx1", "aa", "RMZ1FIRSTMERCHANT", 1.5, "note", "Aisha")
        // The pause puts the two saves at different times, so the newest-first list must show tx2
        // in row 0 and tx1 in row 1.
        Thread.sleep(5)
        prefs.saveTransaction("tx2", "bb", "RMZ1SECONDMERCHANT", 2.0, "note", "Omar|Cafe")
        val main = startApp()
        main.click(R.id.btnHistory)
        val history = follow(main, HistoryActivity::class.java)

        assertEquals("2 transactions", history.text(R.id.tvTransactionCount))
        // Row 0 is tx2, the newer save; its amount is shown as a deduction.
        assertEquals("- 2.0 SAR", history.row(0).findViewById<android.widget.TextView>(R.id.tvAmount).text)
        // Row 1 is the older tx1, saved with Aisha as the sender.
        history.row(1).performClick()
        assertTrue(latestDialog().message().startsWith("Transaction ID:\ntx1\n\nFrom: Aisha"))

        // TestNet has no explorer: the TX ID is offered for copying
        latestDialog().press(DialogInterface.BUTTON_POSITIVE)
        // This second dialog holds only the ID; its positive button copies it.
        assertTrue(latestDialog().message().endsWith("Transaction ID:\ntx1"))
        latestDialog().press(DialogInterface.BUTTON_POSITIVE)
        assertEquals("tx1", app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)

        prefs.setNetworkType("privatenet")
        prefs.setPrivateNetExplorerUrl("http://explorer.test/tx/")
        history.row(0).click(R.id.btnDetails)
        val view = shadowOf(history).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("http://explorer.test/tx/tx2", view.dataString)

        // Clearing needs confirmation before the list and stored transactions are emptied.
        history.click(R.id.btnClearHistory)
        latestDialog().press(DialogInterface.BUTTON_POSITIVE)
        assertEquals("0 transactions", history.text(R.id.tvTransactionCount))
        assertEquals(View.VISIBLE, history.findViewById<View>(R.id.tvEmpty).visibility)
        assertTrue(prefs.getAllTransactions().isEmpty())
    }
}
