/*
 * Shows a fixed list of Transaction records as RecyclerView rows inflated from item_transaction.
 * Each row shows the amount as a negative SAR value, a shortened recipient, a formatted time and a
 * fixed confirmed label. Tapping a row or its btnDetails view passes the bound transaction to one
 * of two callbacks supplied by the caller.
 */
package com.brilario.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brilario.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TransactionAdapter(
    private val transactions: List<Transaction>,
    private val onViewDetailsClick: (Transaction) -> Unit,
    private val onViewOnExplorerClick: (Transaction) -> Unit
) : RecyclerView.Adapter<TransactionAdapter.ViewHolder>() {

    /**
     * Uses the device locale for month names, so a row reads like "Mar 05, 14:30".
     */
    private val dateFormat = SimpleDateFormat("MMM dd, HH:mm", Locale.getDefault())

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvAmount: TextView = view.findViewById(R.id.tvAmount)
        val tvTo: TextView = view.findViewById(R.id.tvTo)
        val tvDate: TextView = view.findViewById(R.id.tvDate)
        val tvStatus: TextView = view.findViewById(R.id.tvStatus)
        val btnDetails: View = view.findViewById(R.id.btnDetails)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_transaction, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val transaction = transactions[position]

        holder.tvAmount.text = "- ${transaction.amount} SAR"

        // Shorten recipient address for display
        val shortTo = if (transaction.toAddress.length > 20)
            "${transaction.toAddress.substring(0, 10)}...${transaction.toAddress.substring(transaction.toAddress.length - 10)}"
        else
            transaction.toAddress

        // The shortened form keeps the first and last 10 characters of any address over 20, so a
        // 42-character address becomes 23 characters.
        holder.tvTo.text = "To: $shortTo"
        // Date treats the timestamp as epoch milliseconds.
        holder.tvDate.text = dateFormat.format(Date(transaction.timestamp))
        holder.tvStatus.text = "\u2713 Confirmed"

        // Click row to view details
        holder.itemView.setOnClickListener {
            // Listeners are set again on every bind so a recycled holder reports its current
            // transaction.
            onViewDetailsClick(transaction)
        }

        // Click details button to view on explorer
        holder.btnDetails.setOnClickListener {
            onViewOnExplorerClick(transaction)
        }
    }

    override fun getItemCount() = transactions.size
}
