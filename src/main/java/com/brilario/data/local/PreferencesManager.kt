/*
 * Keeps the app's local state in two preference files: an encrypted one that holds each user's
 * private key and mnemonic, and a plain private one that holds everything else. Users, merchants
 * and transactions are each stored as records keyed by a prefix plus an id. A separate
 * comma-joined index key lists the ids so they can be enumerated, and every save or delete updates
 * the record first and then rewrites its index. Transactions are packed into one pipe-separated
 * string each and parsed back into Transaction objects. Network settings are kept per network
 * type, and the "current" getters read the selected type first.
 */
package com.brilario.data.local

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

import com.brilario.ui.Merchant
import com.brilario.ui.Transaction

import timber.log.Timber

/**
 * Preferences Manager backed by SharedPreferences
 */
class PreferencesManager(context: Context) {
    
    /**
     * The master key is built once per instance with the AES256_GCM scheme and is held in the
     * Android Keystore. EncryptedSharedPreferences needs it to wrap the keysets that encrypt
     * preference names (AES256_SIV, which is deterministic so lookups by name still work) and
     * values (AES256_GCM).
     */
    private val masterKey = MasterKey.Builder(context)
        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
        .build()
    
    // Encrypted prefs for sensitive data (private keys, mnemonics)
    private val encryptedPrefs: SharedPreferences = EncryptedSharedPreferences.create(
        context,
        "rmoz_pay_secure_prefs",
        masterKey,
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )
    
    // Regular prefs for non-sensitive data (wallet addresses, user info)
    private val regularPrefs: SharedPreferences = 
        context.getSharedPreferences("rmoz_pay_prefs", Context.MODE_PRIVATE)
    
    // ==================== USER DATA ====================
    
    fun saveUser(
        userId: String,
        walletAddress: String,
        walletAddressHex: String,
        privateKey: String,
        mnemonic: String,
        fullName: String,
        phone: String,
        palmId: String
    ) {
        // Save sensitive data to encrypted prefs
        encryptedPrefs.edit().apply {
            // Each key is the prefix followed by the raw userId, so every user gets its own pair
            // of secret entries, and saving the same userId again overwrites them.
            putString("${KEY_PRIVATE_KEY_PREFIX}$userId", privateKey)
            putString("${KEY_MNEMONIC_PREFIX}$userId", mnemonic)
            apply()
        }
        
        // Save non-sensitive data to regular prefs
        regularPrefs.edit().apply {
            // These five fields go to the plain file in a single editor, so they are applied
            // together as one batch.
            putString("${KEY_WALLET_ADDRESS_PREFIX}$userId", walletAddress)
            putString("${KEY_WALLET_ADDRESS_HEX_PREFIX}$userId", walletAddressHex)
            putString("${KEY_USER_NAME_PREFIX}$userId", fullName)
            putString("${KEY_USER_PHONE_PREFIX}$userId", phone)
            putString("${KEY_PALM_ID_PREFIX}$userId", palmId)
            apply()
        }
        
        // Save user ID to list
        val userIds = getAllUserIds().toMutableList()
        // apply() updates the in-memory map before it writes to disk, so the getAllUserIds call
        // just above already sees earlier saves. An id that is already listed is not appended
        // again, so re-saving a user changes its fields without growing the index.
        if (userId !in userIds) {
            userIds.add(userId)
            // The index is the ids joined with commas, for example ["u1","u2"] becomes "u1,u2".
            // getAllUserIds reverses this by splitting on commas.
            regularPrefs.edit().putString(KEY_ALL_USER_IDS, userIds.joinToString(",")).apply()
        }
        
        Timber.d("User saved: $userId")
    }
    
    /**
     * Returns null when nothing has been stored for this userId.
     */
    fun getWalletAddress(userId: String): String? {
        return regularPrefs.getString("${KEY_WALLET_ADDRESS_PREFIX}$userId", null)
    }
    
    fun getWalletAddressHex(userId: String): String? {
        return regularPrefs.getString("${KEY_WALLET_ADDRESS_HEX_PREFIX}$userId", null)
    }
    
    /**
     * Reads from the encrypted file. EncryptedSharedPreferences decrypts the value transparently
     * and returns null if the entry is absent.
     */
    fun getPrivateKey(userId: String): String? {
        return encryptedPrefs.getString("${KEY_PRIVATE_KEY_PREFIX}$userId", null)
    }
    
    fun getMnemonic(userId: String): String? {
        return encryptedPrefs.getString("${KEY_MNEMONIC_PREFIX}$userId", null)
    }
    
    fun getUserName(userId: String): String? {
        return regularPrefs.getString("${KEY_USER_NAME_PREFIX}$userId", null)
    }
    
    fun getUserPhone(userId: String): String? {
        return regularPrefs.getString("${KEY_USER_PHONE_PREFIX}$userId", null)
    }
    
    fun getPalmId(userId: String): String? {
        return regularPrefs.getString("${KEY_PALM_ID_PREFIX}$userId", null)
    }
    
    /**
     * Walks the user index in order and returns the first userId whose stored palm id equals the
     * argument, or null if none match. This costs one preference read per listed user.
     */
    fun getUserByPalmId(palmId: String): String? {
        return getAllUserIds().find { getPalmId(it) == palmId }
    }
    
    /**
     * A user counts as existing only when a wallet address is stored. The other fields, including
     * the encrypted ones, are not checked.
     */
    fun userExists(userId: String): Boolean {
        return getWalletAddress(userId) != null
    }
    
    fun getAllUserIds(): List<String> {
        // The default is an empty string, so an absent key and an index emptied by deletion both
        // give an empty list rather than a list holding one "" entry.
        val userIdsString = regularPrefs.getString(KEY_ALL_USER_IDS, "") ?: ""
        return if (userIdsString.isEmpty()) emptyList() else userIdsString.split(",")
    }
    
    fun deleteUser(userId: String) {
        // Remove sensitive data
        encryptedPrefs.edit().apply {
            // Removing a key that is not present leaves the file unchanged, so deleting an unknown
            // userId only rewrites the index.
            remove("${KEY_PRIVATE_KEY_PREFIX}$userId")
            remove("${KEY_MNEMONIC_PREFIX}$userId")
            apply()
        }
        
        // Remove non-sensitive data
        regularPrefs.edit().apply {
            remove("${KEY_WALLET_ADDRESS_PREFIX}$userId")
            remove("${KEY_WALLET_ADDRESS_HEX_PREFIX}$userId")
            remove("${KEY_USER_NAME_PREFIX}$userId")
            remove("${KEY_USER_PHONE_PREFIX}$userId")
            remove("${KEY_PALM_ID_PREFIX}$userId")
            apply()
        }
        
        // Remove from user list
        val userIds = getAllUserIds().toMutableList()
        // MutableList.remove drops only the first equal entry. For example, "u1,u2" minus "u2" is
        // written back as "u1".
        userIds.remove(userId)
        // The index is rewritten even when the id was not listed. When the last id is removed, it
        // stores "", which getAllUserIds reads as empty.
        regularPrefs.edit().putString(KEY_ALL_USER_IDS, userIds.joinToString(",")).apply()
        
        Timber.d("User deleted: $userId")
    }
    
    // ==================== NETWORK ====================
    
    fun setNetwork(network: String) {
        // Uses the "network" key, which is separate from the network_type key that the per-network
        // getters below consult.
        regularPrefs.edit().putString(KEY_NETWORK, network).apply()
    }
    
    fun getNetwork(): String {
        // Falls back to "testnet" when the key has never been written.
        return regularPrefs.getString(KEY_NETWORK, NETWORK_TESTNET) ?: NETWORK_TESTNET
    }
    
    // ==================== CLOUD MODE ====================

    /**
     * Check if cloud mode is enabled
     */
    fun isCloudModeEnabled(): Boolean {
        // Reads false until setCloudModeEnabled has stored a value.
        return regularPrefs.getBoolean(KEY_CLOUD_MODE_ENABLED, false)
    }

    /**
     * Enable or disable cloud mode
     */
    fun setCloudModeEnabled(enabled: Boolean) {
        // Use commit() for synchronous write
        regularPrefs.edit().putBoolean(KEY_CLOUD_MODE_ENABLED, enabled).commit()
        // Runs after commit() has returned, so by this point the flag is already on disk. The
        // commit result is not checked.
        Timber.d("Cloud mode set to: $enabled")
    }

    /**
     * Set RMOZ Server URL
     */
    fun setServerUrl(url: String) {
        // Use commit() for synchronous write
        regularPrefs.edit().putString(KEY_SERVER_URL, url).commit()
        Timber.d("Server URL set to: $url")
    }

    /**
     * Get RMOZ Server URL
     */
    fun getServerUrl(): String {
        // Returns the built-in default until a URL has been stored.
        return regularPrefs.getString(KEY_SERVER_URL, "https://server.example") ?: "https://server.example"
    }

    /**
     * Set last sync timestamp
     */
    fun setLastSync(timestamp: Long) {
        regularPrefs.edit().putLong(KEY_LAST_SYNC, timestamp).apply()
    }

    /**
     * Get last sync timestamp
     */
    fun getLastSync(): Long {
        // Returns 0 when no sync time has ever been stored.
        return regularPrefs.getLong(KEY_LAST_SYNC, 0)
    }

    /**
     * Host that NetworkMonitor pings for the signal bars
     */
    fun setPingHost(host: String) {
        // Written with commit(), so the host is on disk before this method returns.
        regularPrefs.edit().putString(KEY_PING_HOST, host).commit()
    }

    fun getPingHost(): String {
        return regularPrefs.getString(KEY_PING_HOST, DEFAULT_PING_HOST) ?: DEFAULT_PING_HOST
    }

    // ==================== MERCHANTS ====================
    
    fun saveMerchant(name: String, address: String) {
        // The address is stored under the prefix plus the raw, unencoded name, so a name maps to
        // exactly one address and saving it again overwrites that address.
        regularPrefs.edit().putString("${KEY_MERCHANT_PREFIX}$name", address).apply()
        
        // Add to merchant list
        val merchants = getAllMerchantNames().toMutableList()
        if (name !in merchants) {
            merchants.add(name)
            // Names are URI-encoded inside the index so that a comma in a name cannot split it.
            // For example, "Cafe, Inc" is stored as "Cafe%2C%20Inc".
            regularPrefs.edit().putString(KEY_ALL_MERCHANTS, merchants.joinToString(",") { Uri.encode(it) }).apply()
        }
        
        Timber.d("Merchant saved: $name")
    }
    
    fun getMerchantAddress(name: String): String? {
        return regularPrefs.getString("${KEY_MERCHANT_PREFIX}$name", null)
    }
    
    fun getAllMerchantNames(): List<String> {
        val merchantsString = regularPrefs.getString(KEY_ALL_MERCHANTS, "") ?: ""
        // Each piece is decoded after splitting, which restores the original names, commas
        // included.
        return if (merchantsString.isEmpty()) emptyList() else merchantsString.split(",").map { Uri.decode(it) }
    }
    
    fun getAllMerchants(): List<Merchant> {
        // Names whose address entry is missing are skipped, so this list can be shorter than
        // getAllMerchantNames.
        return getAllMerchantNames().mapNotNull { name ->
            getMerchantAddress(name)?.let { address ->
                Merchant(name, address)
            }
        }
    }
    
    fun getMerchantCount(): Int {
        // Counts index entries, not stored addresses.
        return getAllMerchantNames().size
    }
    
    fun deleteMerchant(name: String) {
        regularPrefs.edit().remove("${KEY_MERCHANT_PREFIX}$name").apply()
        
        // Remove from merchant list
        val merchants = getAllMerchantNames().toMutableList()
        // Compared against the decoded names, so pass the name exactly as it was saved.
        merchants.remove(name)
        regularPrefs.edit().putString(KEY_ALL_MERCHANTS, merchants.joinToString(",") { Uri.encode(it) }).apply()
        
        // Clear active merchant if this was selected
        if (getActiveMerchantName() == name) {
            // Keeps the active selection from pointing at a merchant whose record is gone.
            clearActiveMerchant()
        }

        Timber.d("Merchant deleted: $name")
    }

    // ==================== ACTIVE MERCHANT ====================

    /**
     * Set the currently selected merchant for this session
     */
    fun setActiveMerchant(name: String, address: String) {
        // Name and address are written in one editor, so they change together.
        regularPrefs.edit()
            .putString(KEY_ACTIVE_MERCHANT_NAME, name)
            .putString(KEY_ACTIVE_MERCHANT_ADDRESS, address)
            .apply()
        Timber.d("Active merchant set: $name")
    }

    /**
     * Get the currently selected merchant name
     */
    fun getActiveMerchantName(): String? {
        return regularPrefs.getString(KEY_ACTIVE_MERCHANT_NAME, null)
    }

    /**
     * Get the currently selected merchant address
     */
    fun getActiveMerchantAddress(): String? {
        return regularPrefs.getString(KEY_ACTIVE_MERCHANT_ADDRESS, null)
    }

    /**
     * Clear the active merchant selection
     */
    fun clearActiveMerchant() {
        // Both keys are removed in one batch, so after this call both getters return null.
        regularPrefs.edit()
            .remove(KEY_ACTIVE_MERCHANT_NAME)
            .remove(KEY_ACTIVE_MERCHANT_ADDRESS)
            .apply()
        Timber.d("Active merchant cleared")
    }

    // ==================== TRANSACTIONS ====================
    
    fun saveTransaction(
        txId: String,
        fromAddress: String,
        toAddress: String,
        amount: Double,
        note: String,
        userName: String
    ) {
        // Save transaction with timestamp; free text is encoded so that it holds no "|"
        val timestamp = System.currentTimeMillis()
        // Worked example: from "A", to "B", amount 1.5 and note "hi there" give
        // "A|B|1.5|hi%20there|<millis>|<encoded name>". Only note and userName are encoded.
        val txData = "$fromAddress|$toAddress|$amount|${Uri.encode(note)}|$timestamp|${Uri.encode(userName)}"
        // Saving under an existing txId replaces the record and its timestamp.
        regularPrefs.edit().putString("${KEY_TRANSACTION_PREFIX}$txId", txData).apply()
        
        // Add to transaction list
        val txIds = getAllTransactionIds().toMutableList()
        // Duplicate txIds are not appended, so the index keeps the order in which ids were first
        // saved.
        if (txId !in txIds) {
            txIds.add(txId)
            regularPrefs.edit().putString(KEY_ALL_TRANSACTIONS, txIds.joinToString(",")).apply()
        }
        
        Timber.d("Transaction saved: $txId")
    }
    
    fun getAllTransactionIds(): List<String> {
        val txIdsString = regularPrefs.getString(KEY_ALL_TRANSACTIONS, "") ?: ""
        return if (txIdsString.isEmpty()) emptyList() else txIdsString.split(",")
    }
    
    fun getAllTransactions(): List<Transaction> {
        return getAllTransactionIds().mapNotNull { txId ->
            regularPrefs.getString("${KEY_TRANSACTION_PREFIX}$txId", null)?.let { txData ->
                val parts = txData.split("|")
                // Only records that split into exactly six fields are returned. Any other shape is
                // dropped silently.
                if (parts.size == 6) {
                    Transaction(
                        txId = txId,
                        fromAddress = parts[0],
                        toAddress = parts[1],
                        amount = parts[2].toDoubleOrNull() ?: 0.0,
                        note = Uri.decode(parts[3]),
                        timestamp = parts[4].toLongOrNull() ?: 0L,
                        userName = Uri.decode(parts[5])
                    )
                } else null
            }
        }
    }
    
    fun clearTransactionHistory() {
        val txIds = getAllTransactionIds()
        // A single editor gathers every removal plus the index key, so the whole history is
        // cleared by one apply().
        val editor = regularPrefs.edit()
        
        // Delete all transaction data
        txIds.forEach { txId ->
            editor.remove("${KEY_TRANSACTION_PREFIX}$txId")
        }
        
        // Clear transaction list
        editor.remove(KEY_ALL_TRANSACTIONS)
        editor.apply()
        
        Timber.d("Transaction history cleared")
    }
    
    // ==================== RMOZ CHAIN SETTINGS ====================
    
    /**
     * Set RMOZ Chain node URL
     */
    fun setRmozNodeUrl(url: String) {
        // commit() writes the value synchronously before the log line runs.
        regularPrefs.edit().putString(KEY_RMOZ_NODE_URL, url).commit()
        Timber.d("RMOZ node URL set to: $url")
    }
    
    /**
     * Get RMOZ Chain node URL
     */
    fun getRmozNodeUrl(): String {
        // When unset, this falls back to the mainnet default URL, whatever network is selected.
        return regularPrefs.getString(KEY_RMOZ_NODE_URL, DEFAULT_MAINNET_URL) ?: DEFAULT_MAINNET_URL
    }
    
    /**
     * Set RMOZ Chain API token
     */
    fun setRmozApiToken(token: String) {
        regularPrefs.edit().putString(KEY_RMOZ_API_TOKEN, token).commit()
        Timber.d("RMOZ API token updated")
    }
    
    /**
     * Get RMOZ Chain API token
     */
    fun getRmozApiToken(): String {
        // Returns an empty string when no token has been stored.
        return regularPrefs.getString(KEY_RMOZ_API_TOKEN, "") ?: ""
    }
    
    /**
     * Set RMOZ Chain port
     */
    fun setRmozPort(port: String) {
        regularPrefs.edit().putString(KEY_RMOZ_PORT, port).commit()
        Timber.d("RMOZ port set to: $port")
    }
    
    /**
     * Get RMOZ Chain port
     */
    fun getRmozPort(): String {
        return regularPrefs.getString(KEY_RMOZ_PORT, DEFAULT_PORT) ?: DEFAULT_PORT
    }
    
    // ==================== NETWORK TYPE & MULTI-NETWORK CONFIG ====================
    
    /**
     * Network type constants, defaults and preference keys
     */
    companion object {
        /**
         * These strings are the values that the when branches below compare against. Any other
         * network type takes the else branches.
         */
        const val NETWORK_PRIVATENET = "privatenet"
        const val NETWORK_TESTNET = "testnet"
        const val NETWORK_MAINNET = "mainnet"
        
        // Default URLs for each network
        const val DEFAULT_PRIVATENET_URL = "http://localhost"
        const val DEFAULT_TESTNET_URL = "http://203.0.113.10"
        const val DEFAULT_MAINNET_URL = "http://203.0.113.10"
        
        const val DEFAULT_PRIVATENET_PORT = "8081"
        /**
         * Shared as the fallback port for testnet, mainnet and unknown types.
         */
        const val DEFAULT_PORT = "8081"
        
        const val TESTNET_EXPLORER_URL = ""
        const val MAINNET_EXPLORER_URL = ""

        const val DEFAULT_PING_HOST = "8.8.8.8" // Google DNS as base ping

        // Cloud Mode / Server URL
        private const val KEY_CLOUD_MODE_ENABLED = "cloud_mode_enabled"
        private const val KEY_SERVER_URL = "server_url"
        private const val KEY_LAST_SYNC = "last_sync"
        private const val KEY_PING_HOST = "ping_host"

        // SharedPreferences keys for network config
        private const val KEY_NETWORK_TYPE = "network_type"
        private const val KEY_PRIVATENET_NODE_URL = "privatenet_node_url"
        private const val KEY_PRIVATENET_PORT = "privatenet_port"
        private const val KEY_PRIVATENET_API_TOKEN = "privatenet_api_token"
        private const val KEY_TESTNET_NODE_URL = "testnet_node_url"
        private const val KEY_TESTNET_PORT = "testnet_port"
        private const val KEY_TESTNET_API_TOKEN = "testnet_api_token"
        private const val KEY_MAINNET_NODE_URL = "mainnet_node_url"
        private const val KEY_MAINNET_PORT = "mainnet_port"
        private const val KEY_MAINNET_API_TOKEN = "mainnet_api_token"
        private const val KEY_PRIVATENET_EXPLORER_URL = "privatenet_explorer_url"

        /**
         * Each per-record prefix has an id or name appended to form the full preference key.
         */
        private const val KEY_PRIVATE_KEY_PREFIX = "private_key_"
        private const val KEY_MNEMONIC_PREFIX = "mnemonic_"
        private const val KEY_WALLET_ADDRESS_PREFIX = "wallet_address_"
        private const val KEY_WALLET_ADDRESS_HEX_PREFIX = "wallet_address_hex_"
        private const val KEY_USER_NAME_PREFIX = "user_name_"
        private const val KEY_USER_PHONE_PREFIX = "user_phone_"
        private const val KEY_PALM_ID_PREFIX = "palm_id_"
        private const val KEY_ALL_USER_IDS = "all_user_ids"
        private const val KEY_MERCHANT_PREFIX = "merchant_"
        private const val KEY_ALL_MERCHANTS = "all_merchants"
        private const val KEY_ACTIVE_MERCHANT_NAME = "active_merchant_name"
        private const val KEY_ACTIVE_MERCHANT_ADDRESS = "active_merchant_address"
        private const val KEY_TRANSACTION_PREFIX = "tx_"
        private const val KEY_ALL_TRANSACTIONS = "all_transactions"
        private const val KEY_NETWORK = "network"
        private const val KEY_RMOZ_NODE_URL = "rmoz_node_url"
        private const val KEY_RMOZ_API_TOKEN = "rmoz_api_token"
        private const val KEY_RMOZ_PORT = "rmoz_port"
    }
    
    /**
     * Set network type (privatenet/testnet/mainnet)
     */
    fun setNetworkType(networkType: String) {
        // commit() makes the new type visible on disk before this method returns. The "current"
        // getters read the value on their next call.
        regularPrefs.edit().putString(KEY_NETWORK_TYPE, networkType).commit()
        Timber.d("Network type set to: $networkType")
    }
    
    /**
     * Get network type (defaults to testnet)
     */
    fun getNetworkType(): String {
        return regularPrefs.getString(KEY_NETWORK_TYPE, NETWORK_TESTNET) ?: NETWORK_TESTNET
    }
    
    /**
     * Set node URL, port, and API token for a specific network
     */
    fun setNetworkNodeConfig(networkType: String, url: String, port: String, token: String) {
        val editor = regularPrefs.edit()
        // An unknown networkType matches no branch. Nothing is put, yet commit() and the log line
        // still run.
        when (networkType) {
            NETWORK_PRIVATENET -> {
                editor.putString(KEY_PRIVATENET_NODE_URL, url)
                editor.putString(KEY_PRIVATENET_PORT, port)
                editor.putString(KEY_PRIVATENET_API_TOKEN, token)
            }
            NETWORK_TESTNET -> {
                editor.putString(KEY_TESTNET_NODE_URL, url)
                editor.putString(KEY_TESTNET_PORT, port)
                editor.putString(KEY_TESTNET_API_TOKEN, token)
            }
            NETWORK_MAINNET -> {
                editor.putString(KEY_MAINNET_NODE_URL, url)
                editor.putString(KEY_MAINNET_PORT, port)
                editor.putString(KEY_MAINNET_API_TOKEN, token)
            }
        }
        editor.commit()
        Timber.d("Network config saved for $networkType: $url:$port")
    }
    
    /**
     * Get node URL for a specific network (with defaults)
     */
    fun getNetworkNodeUrl(networkType: String): String {
        // For unknown types this returns the testnet default directly, without reading any stored
        // value.
        return when (networkType) {
            NETWORK_PRIVATENET -> regularPrefs.getString(KEY_PRIVATENET_NODE_URL, DEFAULT_PRIVATENET_URL) ?: DEFAULT_PRIVATENET_URL
            NETWORK_TESTNET -> regularPrefs.getString(KEY_TESTNET_NODE_URL, DEFAULT_TESTNET_URL) ?: DEFAULT_TESTNET_URL
            NETWORK_MAINNET -> regularPrefs.getString(KEY_MAINNET_NODE_URL, DEFAULT_MAINNET_URL) ?: DEFAULT_MAINNET_URL
            else -> DEFAULT_TESTNET_URL
        }
    }
    
    /**
     * Get port for a specific network (with defaults)
     */
    fun getNetworkNodePort(networkType: String): String {
        return when (networkType) {
            NETWORK_PRIVATENET -> regularPrefs.getString(KEY_PRIVATENET_PORT, DEFAULT_PRIVATENET_PORT) ?: DEFAULT_PRIVATENET_PORT
            NETWORK_TESTNET -> regularPrefs.getString(KEY_TESTNET_PORT, DEFAULT_PORT) ?: DEFAULT_PORT
            NETWORK_MAINNET -> regularPrefs.getString(KEY_MAINNET_PORT, DEFAULT_PORT) ?: DEFAULT_PORT
            else -> DEFAULT_PORT
        }
    }
    
    /**
     * Get API token for a specific network
     */
    fun getNetworkApiToken(networkType: String): String {
        return when (networkType) {
            // Returns an empty string when no token has been saved for that network, and also for
            // unknown types.
            NETWORK_PRIVATENET -> regularPrefs.getString(KEY_PRIVATENET_API_TOKEN, "") ?: ""
            NETWORK_TESTNET -> regularPrefs.getString(KEY_TESTNET_API_TOKEN, "") ?: ""
            NETWORK_MAINNET -> regularPrefs.getString(KEY_MAINNET_API_TOKEN, "") ?: ""
            else -> ""
        }
    }
    
    /**
     * Get current network's node URL (based on selected network type)
     */
    fun getCurrentNetworkNodeUrl(): String {
        // Reads the selected type and then that type's URL, so a change made with setNetworkType
        // applies on the next call.
        return getNetworkNodeUrl(getNetworkType())
    }
    
    /**
     * Get current network's port (based on selected network type)
     */
    fun getCurrentNetworkNodePort(): String {
        return getNetworkNodePort(getNetworkType())
    }
    
    /**
     * Get current network's API token (based on selected network type)
     */
    fun getCurrentNetworkApiToken(): String {
        return getNetworkApiToken(getNetworkType())
    }
    
    /**
     * Set PrivateNet explorer URL (configurable by user)
     */
    fun setPrivateNetExplorerUrl(url: String) {
        regularPrefs.edit().putString(KEY_PRIVATENET_EXPLORER_URL, url).commit()
        Timber.d("PrivateNet explorer URL set to: $url")
    }
    
    /**
     * Get PrivateNet explorer URL (no default - user must configure)
     */
    fun getPrivateNetExplorerUrl(): String {
        return regularPrefs.getString(KEY_PRIVATENET_EXPLORER_URL, "") ?: ""
    }
    
    /**
     * Get explorer URL based on network type
     * Returns configured explorer URL for the network
     */
    fun getExplorerUrl(txId: String): String {
        // For privatenet, the configured URL and the txId are joined with no separator. For
        // example, "E/tx/" and "abc" give "E/tx/abc", and an unset URL gives "". The other
        // branches do the same with their constants.
        return when (getNetworkType()) {
            NETWORK_PRIVATENET -> {
                val customExplorer = getPrivateNetExplorerUrl()
                if (customExplorer.isNotEmpty()) "$customExplorer$txId" else ""
            }
            NETWORK_TESTNET -> if (TESTNET_EXPLORER_URL.isNotEmpty()) "$TESTNET_EXPLORER_URL$txId" else ""
            NETWORK_MAINNET -> if (MAINNET_EXPLORER_URL.isNotEmpty()) "$MAINNET_EXPLORER_URL$txId" else ""
            else -> if (TESTNET_EXPLORER_URL.isNotEmpty()) "$TESTNET_EXPLORER_URL$txId" else ""
        }
    }
    
    // ==================== UTILITIES ====================
    
    fun clearAll() {
        // Wipes both files entirely, which includes secrets, indexes, merchants, transactions and
        // every network setting. apply() makes the in-memory state empty at once and writes to
        // disk later.
        encryptedPrefs.edit().clear().apply()
        regularPrefs.edit().clear().apply()
        Timber.d("All preferences cleared")
    }
}
