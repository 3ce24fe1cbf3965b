package com.brilario.ui

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.brilario.BrilaRioApplication
import com.brilario.databinding.ActivityMerchantListBinding

/**
 * Activity to display the saved merchants
 * Allows choosing the active merchant and deleting merchants
 */
class MerchantListActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMerchantListBinding
    private lateinit var app: BrilaRioApplication
    private lateinit var adapter: MerchantAdapter
    private val merchants = mutableListOf<Merchant>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMerchantListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        app = application as BrilaRioApplication

        setupViews()
        loadMerchants()
    }

    private fun setupViews() {
        binding.toolbar.setNavigationOnClickListener { finish() }

        adapter = MerchantAdapter(
            merchants = merchants,
            isActive = { merchant -> merchant.name == app.preferencesManager.getActiveMerchantName() },
            onSelectClick = { merchant -> selectMerchant(merchant) },
            onDeleteClick = { merchant -> showDeleteConfirmation(merchant) }
        )

        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(this@MerchantListActivity)
            adapter = this@MerchantListActivity.adapter
        }
    }

    private fun loadMerchants() {
        merchants.clear()
        merchants.addAll(app.preferencesManager.getAllMerchants())

        adapter.notifyDataSetChanged()
        binding.tvEmpty.visibility = if (merchants.isEmpty()) View.VISIBLE else View.GONE
        binding.recyclerView.visibility = if (merchants.isEmpty()) View.GONE else View.VISIBLE
        binding.tvMerchantCount.text = "${merchants.size} saved merchants"
    }

    private fun selectMerchant(merchant: Merchant) {
        app.preferencesManager.setActiveMerchant(merchant.name, merchant.address)
        loadMerchants()
        showInfo("${merchant.name} is now the active merchant")
    }

    private fun showDeleteConfirmation(merchant: Merchant) {
        MaterialAlertDialogBuilder(this)
            .setTitle("Delete Merchant")
            .setMessage("Delete ${merchant.name}?\n\n${merchant.address}")
            .setPositiveButton("Delete") { _, _ ->
                app.preferencesManager.deleteMerchant(merchant.name)
                loadMerchants()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun showInfo(message: String) {
        MaterialAlertDialogBuilder(this)
            .setTitle("Info")
            .setMessage(message)
            .setPositiveButton("OK", null)
            .show()
    }
}
