package com.brilario.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brilario.R

/**
 * Adapter for merchant list
 */
class MerchantAdapter(
    private val merchants: List<Merchant>,
    private val isActive: (Merchant) -> Boolean,
    private val onSelectClick: (Merchant) -> Unit,
    private val onDeleteClick: (Merchant) -> Unit
) : RecyclerView.Adapter<MerchantAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tvMerchantName)
        val tvAddress: TextView = view.findViewById(R.id.tvMerchantAddress)
        val tvActive: TextView = view.findViewById(R.id.tvActive)
        val btnDelete: View = view.findViewById(R.id.btnDelete)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_merchant, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val merchant = merchants[position]
        holder.tvName.text = merchant.name
        holder.tvAddress.text = merchant.address
        holder.tvActive.visibility = if (isActive(merchant)) View.VISIBLE else View.GONE

        holder.itemView.setOnClickListener {
            onSelectClick(merchant)
        }

        holder.btnDelete.setOnClickListener {
            onDeleteClick(merchant)
        }
    }

    override fun getItemCount() = merchants.size
}
