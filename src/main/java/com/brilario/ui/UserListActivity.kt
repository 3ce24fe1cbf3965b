/*
 * Shows every user stored through the application's preferences manager as a scrolling list, with
 * a count and an empty-state message, and lets the operator view a user's details or delete the
 * user after confirming. A single mutable list belongs to the activity and is read directly by the
 * adapter; loadUsers refills it in place and then notifies the adapter. Deleting removes the palm
 * template, then the stored user data, then reloads the list, inside a coroutine tied to the
 * activity's lifecycle.
 */
package com.brilario.ui

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.brilario.BrilaRioApplication
import com.brilario.databinding.ActivityUserListBinding

import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * Activity to display list of all registered users
 * Allows viewing and deleting users
 */
class UserListActivity : AppCompatActivity() {

    private lateinit var binding: ActivityUserListBinding
    private lateinit var app: BrilaRioApplication
    private lateinit var adapter: UserAdapter
    /**
     * This same instance is handed to the adapter, so it must be cleared and refilled rather than
     * reassigned, or the adapter would keep reading the old list.
     */
    private val users = mutableListOf<User>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityUserListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The cast throws ClassCastException unless the app's Application class is
        // BrilaRioApplication.
        app = application as BrilaRioApplication

        // setupViews must come first because loadUsers calls the lateinit adapter, which would
        // otherwise throw UninitializedPropertyAccessException.
        setupViews()
        loadUsers()
    }

    private fun setupViews() {
        binding.toolbar.setNavigationOnClickListener { finish() }

        adapter = UserAdapter(
            users = users,
            onDeleteClick = { user -> showDeleteConfirmation(user) },
            onViewDetailsClick = { user -> showUserDetails(user) }
        )

        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(this@UserListActivity)
            // The qualified name picks the activity's field; a bare adapter inside apply would
            // mean the RecyclerView's own property.
            adapter = this@UserListActivity.adapter
        }
    }

    private fun loadUsers() {
        // Clearing first makes each reload rebuild from storage, so removed users drop out and
        // none appear twice.
        users.clear()

        val userIds = app.preferencesManager.getAllUserIds()
        
        for (userId in userIds) {
            // Missing fields fall back to placeholders so a partly stored user still appears in
            // the list.
            val name = app.preferencesManager.getUserName(userId) ?: "Unknown"
            val phone = app.preferencesManager.getUserPhone(userId) ?: "N/A"
            val walletAddress = app.preferencesManager.getWalletAddress(userId) ?: ""
            val palmId = app.preferencesManager.getPalmId(userId) ?: ""

            users.add(User(userId, name, phone, walletAddress, palmId))
        }

        // The whole list is redrawn because any number of rows may have been added, removed or
        // changed.
        adapter.notifyDataSetChanged()
        binding.tvEmpty.visibility = if (users.isEmpty()) View.VISIBLE else View.GONE
        binding.recyclerView.visibility = if (users.isEmpty()) View.GONE else View.VISIBLE
        // Three stored ids give "3 registered users".
        binding.tvUserCount.text = "${users.size} registered users"
    }

    private fun showUserDetails(user: User) {
        // trimIndent strips the shared leading indentation so each dialog line starts flush; the
        // blank lines set the wallet and palm ID apart.
        val message = """
            User ID: ${user.userId}
            Name: ${user.name}
            Phone: ${user.phone}
            
            Wallet Address:
            ${user.walletAddress}
            
            Palm ID:
            ${user.palmId}
        """.trimIndent()

        MaterialAlertDialogBuilder(this)
            .setTitle("User Details")
            .setMessage(message)
            .setPositiveButton("OK", null)
            .show()
    }

    /**
     * Deletion runs only from the positive button; Cancel or dismissing the dialog leaves
     * everything as it was.
     */
    private fun showDeleteConfirmation(user: User) {
        MaterialAlertDialogBuilder(this)
            .setTitle("Delete User")
            .setMessage("Delete ${user.name}?\n\nThis will remove:\n" +
                    "• User profile\n" +
                    "• Wallet credentials\n" +
                    "• Palm vein template\n\n" +
                    "This action cannot be undone.")
            .setPositiveButton("Delete") { _, _ ->
                deleteUser(user)
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun deleteUser(user: User) {
        // lifecycleScope runs on the main thread and cancels the work if the activity is
        // destroyed, so the list and dialog updates below happen on the UI thread.
        lifecycleScope.launch {
            try {
                // Delete palm template
                val palmResult = app.palmVeinManager.deleteTemplate(user.palmId)
                // A failed template delete is only logged; the stored user data is still removed
                // and success is still reported.
                if (palmResult.isFailure) {
                    Timber.w("Failed to delete palm template: ${palmResult.exceptionOrNull()?.message}")
                }

                // Delete user data
                app.preferencesManager.deleteUser(user.userId)

                // Reload list
                loadUsers()
                // Reached only when nothing above threw; an exception from either delete skips the
                // reload, leaving the list unchanged.
                showInfo("User deleted successfully")

            } catch (e: Exception) {
                Timber.e(e, "Error deleting user")
                showError("Error: ${e.message}")
            }
        }
    }

    /**
     * showError and showInfo differ only in title; each opens a new dialog whose OK button just
     * dismisses it.
     */
    private fun showError(message: String) {
        MaterialAlertDialogBuilder(this)
            .setTitle("Error")
            .setMessage(message)
            .setPositiveButton("OK", null)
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
