/*
 * Binds a list of User records to item_user rows in a RecyclerView, showing name, phone and a
 * shortened wallet address, and forwards taps on each row's delete and details buttons to
 * callbacks the caller supplies. The adapter reads the list it was given on every bind and never
 * changes it, so whoever edits that list must notify the adapter afterwards.
 */
package com.brilario.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brilario.R

/**
 * Adapter for user list
 */
class UserAdapter(
    private val users: List<User>,
    private val onDeleteClick: (User) -> Unit,
    private val onViewDetailsClick: (User) -> Unit
) : RecyclerView.Adapter<UserAdapter.ViewHolder>() {

    /**
     * Looks up each row's views once, when the row is inflated, so rebinding a recycled row reuses
     * them.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tvUserName)
        val tvPhone: TextView = view.findViewById(R.id.tvUserPhone)
        val tvWallet: TextView = view.findViewById(R.id.tvUserWallet)
        val btnDelete: View = view.findViewById(R.id.btnDelete)
        val btnDetails: View = view.findViewById(R.id.btnDetails)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_user, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val user = users[position]
        holder.tvName.text = user.name
        holder.tvPhone.text = user.phone
        
        // Truncate wallet address for display
        val walletShort = if (user.walletAddress.length > 20) {
            "${user.walletAddress.substring(0, 10)}...${user.walletAddress.substring(user.walletAddress.length - 10)}"
        } else {
            user.walletAddress
        }
        // A 42-character address becomes its first 10 characters, "...", then its last 10, 23
        // characters in all; 20 characters or fewer are shown whole.
        holder.tvWallet.text = walletShort

        // Listeners are reset on every bind so a recycled holder reports the user now at this
        // position, not the one it showed before.
        holder.btnDelete.setOnClickListener {
            onDeleteClick(user)
        }

        holder.btnDetails.setOnClickListener {
            onViewDetailsClick(user)
        }
    }

    /**
     * Follows the list's current size, so the caller's changes appear only after it notifies the
     * adapter.
     */
    override fun getItemCount() = users.size
}
