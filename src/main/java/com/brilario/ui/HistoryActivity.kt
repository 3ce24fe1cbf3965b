/*
 * Shows the stored transaction history, newest first, with an empty-state message and a clear-all
 * button. onCreate inflates the layout and has setupViews wire the toolbar, button and adapter
 * before loadTransactions fills the shared list. That order is needed because loadTransactions
 * notifies the adapter that setupViews creates. The adapter holds the same mutable list, so a
 * reload clears and refills it in place. Tapping a row opens a details dialog, and the second
 * callback opens a block explorer or shows a dialog offering to copy the ID.
 */
package com.brilario.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.brilario.BrilaRioApplication
import com.brilario.databinding.ActivityHistoryBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class HistoryActivity : AppCompatActivity() {
    
    private lateinit var binding: ActivityHistoryBinding
    private lateinit var app: BrilaRioApplication
    private lateinit var adapter: TransactionAdapter
    /**
     * The adapter receives this exact list instance, so it must be changed in place, never
     * reassigned, for the adapter to see updates.
     */
    private val transactions = mutableListOf<Transaction>()
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        // The cast fails if the application object is not a BrilaRioApplication;
        // preferencesManager is reached through it.
        app = application as BrilaRioApplication
        
        setupViews()
        loadTransactions()
    }
    
    private fun setupViews() {
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
        
        binding.btnClearHistory.setOnClickListener {
            showClearHistoryConfirmation()
        }
        
        // Setup RecyclerView
        adapter = TransactionAdapter(
            transactions,
            { transaction ->
                showTransactionDetails(transaction)
            },
            { transaction ->
                openExplorer(transaction.txId)
            }
        )
        
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
    }
    
    private fun loadTransactions() {
        transactions.clear()
        transactions.addAll(app.preferencesManager.getAllTransactions())
        // Descending timestamps put the latest first, e.g. 300, 100, 200 become 300, 200, 100.
        transactions.sortByDescending { it.timestamp }
        
        // A full refresh is used because the whole contents were replaced.
        adapter.notifyDataSetChanged()
        
        // Show/hide empty state
        binding.tvEmpty.visibility = if (transactions.isEmpty()) View.VISIBLE else View.GONE
        // The list and the clear button hide together when empty, so the button is only reachable
        // while there is history.
        binding.recyclerView.visibility = if (transactions.isEmpty()) View.GONE else View.VISIBLE
        binding.btnClearHistory.visibility = if (transactions.isEmpty()) View.GONE else View.VISIBLE
        // The total is shown as plain text, e.g. three entries gives "3 transactions".
        binding.tvTransactionCount.text = "${transactions.size} transactions"
    }
    
    private fun showTransactionDetails(transaction: Transaction) {
        // Date treats the timestamp as epoch milliseconds; the pattern gives an abbreviated month,
        // two-digit day, four-digit year and 24-hour time in the device locale.
        val dateFormat = SimpleDateFormat("MMM dd, yyyy HH:mm:ss", Locale.getDefault())
        val dateStr = dateFormat.format(Date(transaction.timestamp))
        
        // trimIndent strips the shared leading indentation so each line starts at the left edge,
        // and blank lines separate the sections.
        val details = """
            Transaction ID:
            ${transaction.txId}
            
            From: ${transaction.userName}
            ${transaction.fromAddress}
            
            To:
            ${transaction.toAddress}
            
            Amount: ${transaction.amount} SAR
            
            Note: ${transaction.note}
            
            Date: $dateStr
        """.trimIndent()
        
        // The positive button reuses openExplorer, so its no-explorer fallback also applies here.
        MaterialAlertDialogBuilder(this)
            .setTitle("Transaction Details")
            .setMessage(details)
            .setPositiveButton("View on Explorer") { _, _ ->
                openExplorer(transaction.txId)
            }
            .setNegativeButton("Close", null)
            .show()
    }
    
    private fun openExplorer(txId: String) {
        val explorerUrl = app.preferencesManager.getExplorerUrl(txId)
        // An empty URL from preferencesManager means no explorer exists, and the fallback dialog
        // is shown instead.
        if (explorerUrl.isNotEmpty()) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(explorerUrl))
            startActivity(intent)
        } else {
            MaterialAlertDialogBuilder(this)
                .setTitle("No Explorer Available")
                .setMessage("Block explorers are not available for private networks.\n\nTransaction ID:\n$txId")
                .setPositiveButton("Copy TX ID") { _, _ ->
                    val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                    // The raw ID is copied as plain text under the label "Transaction ID".
                    val clip = ClipData.newPlainText("Transaction ID", txId)
                    clipboard.setPrimaryClip(clip)
                }
                .setNegativeButton("Close", null)
                .show()
        }
    }
    
    private fun showClearHistoryConfirmation() {
        MaterialAlertDialogBuilder(this)
            .setTitle("Clear History")
            .setMessage("Delete all transaction history?\n\nThis action cannot be undone.")
            .setPositiveButton("Delete All") { _, _ ->
                app.preferencesManager.clearTransactionHistory()
                // Reloading after clearing updates the list, count and empty state to match the
                // now empty store.
                loadTransactions()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }
}
