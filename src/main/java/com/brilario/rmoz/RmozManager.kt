/*
 * Derives Ed25519 key pairs and RMZ1-prefixed addresses, queries a node's HTTP API for balance,
 * nonce and health, and builds, signs and submits payments. An address is the SHA-256 of the
 * 32-byte public key, cut to 20 bytes, given a zero version byte and packed into 5-bit characters.
 * A payment runs in this order: getKeyPairFromSeed, getNonce, buildTransaction, signTransaction, a
 * POST, then waitForConfirmation. Network methods run on Dispatchers.IO and return Result values
 * instead of throwing. The lazily built client, gson and the curve spec are shared by every call.
 */
package com.brilario.rmoz

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.brilario.benchmark.MetricsTracker
import java.security.MessageDigest
import java.security.SecureRandom
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.i2p.crypto.eddsa.EdDSAEngine
import net.i2p.crypto.eddsa.EdDSAPrivateKey
import net.i2p.crypto.eddsa.EdDSAPublicKey
import net.i2p.crypto.eddsa.KeyPairGenerator
import net.i2p.crypto.eddsa.spec.EdDSANamedCurveTable
import net.i2p.crypto.eddsa.spec.EdDSAPrivateKeySpec
import net.i2p.crypto.eddsa.spec.EdDSAPublicKeySpec
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import timber.log.Timber

/**
 * RMOZ Manager
 * Handles all RMOZ protocol operations: accounts, transactions, ledger queries
 * All amounts are in MinorUnits (1 Unit = 100 MinorUnits)
 */
class RmozManager(
    private val serverUrl: String,
    private val token: String,
    private val port: String
) {
    /**
     * Built on first use by passing RmozHttpClientFactory as the lazy initializer, so it is a ()
     * -> OkHttpClient; every request goes through this one client.
     */
    internal val client: OkHttpClient by lazy(RmozHttpClientFactory)
    /**
     * Parses responses and also produces the JSON that is signed and posted, so signed bytes and
     * request bodies come from the same serializer settings.
     */
    internal val gson: Gson by lazy { GsonBuilder().create() }

    // Ed25519 curve parameters for RMOZ
    private val edDSASpec = EdDSANamedCurveTable.getByName("Ed25519")

    /**
     * BECH32_CHARSET maps each 5-bit value to the character at that index, so 0 becomes 'Q' and 31
     * becomes 'L'.
     */
    companion object {
        private const val MINOR_UNITS_PER_UNIT = 100L
        // Placed in every transaction sendPayment builds; callers have no parameter to change it.
        private const val DEFAULT_FEE = 0L
        private const val BECH32_CHARSET = "QPZRY9X8GF2TVDW0S3JN54KHCE6MUA7L"
    }

    /**
     * Base URL for API requests; port defaults to 8081 when empty
     */
    internal val baseUrl: String
        get() {
            val portNum = if (port.isEmpty()) "8081" else port
            val url = serverUrl.trimEnd('/')
            return "$url:$portNum"
        }

    /**
     * Create account with a fresh Ed25519 key
     */
    fun createAccount(): AccountInfo {
        val keyPairGenerator = KeyPairGenerator()
        // 256 is the key size this generator uses for Ed25519, and SecureRandom supplies the
        // random seed.
        keyPairGenerator.initialize(256, SecureRandom())
        val keyPair = keyPairGenerator.generateKeyPair()

        val privateKey = keyPair.private as EdDSAPrivateKey
        val publicKey = keyPair.public as EdDSAPublicKey

        // The 32-byte seed becomes 64 hex characters; getKeyPairFromSeed takes exactly this string
        // to rebuild the same key pair.
        val privateKeyHex = bytesToHex(privateKey.seed)
        // abyte is the 32-byte encoded public key, so this is 64 hex characters, the second form
        // isValidAddress accepts.
        val publicKeyHex = bytesToHex(publicKey.abyte)

        // Generate RMZ address
        val address = publicKeyToRmzAddress(publicKey.abyte)

        Timber.d("Created RMOZ account: $address")

        return AccountInfo(
            address = address,
            addressHex = publicKeyHex,
            privateKey = privateKeyHex,
            mnemonic = privateKeyHex // For Ed25519, seed = private key
        )
    }

    /**
     * Get keypair from seed (private key)
     */
    fun getKeyPairFromSeed(seedHex: String): RmozKeyPair {
        // hexToBytes does not validate, so the input must be even-length hex; "0a1f" becomes bytes
        // 0x0A, 0x1F.
        val seedBytes = hexToBytes(seedHex)
        val privateKeySpec = EdDSAPrivateKeySpec(seedBytes, edDSASpec)
        val privateKey = EdDSAPrivateKey(privateKeySpec)

        // The public point is derived from the seed, so one seed always yields the same public
        // key, hex and address that createAccount produced.
        val keySpecs = EdDSAPublicKeySpec(privateKey.a, edDSASpec)
        val publicKey = EdDSAPublicKey(keySpecs)

        val publicKeyHex = bytesToHex(publicKey.abyte)
        val address = publicKeyToRmzAddress(publicKey.abyte)

        return RmozKeyPair(privateKey, publicKey, publicKeyHex, address)
    }

    /**
     * Convert public key to RMZ address: "RMZ1" + encoded(version byte + hash)
     */
    private fun publicKeyToRmzAddress(publicKey: ByteArray): String {
        // Step 1: SHA-256 hash
        val sha256 = MessageDigest.getInstance("SHA-256")
        // Only the first 20 of the 32 digest bytes are kept; the other 12 are dropped.
        val hash1 = sha256.digest(publicKey)

        // Take first 20 bytes
        val hash160 = hash1.copyOf(20)

        // Step 2: Add version byte (0x00)
        val versionedHash = ByteArray(21)
        // A zero version byte makes the first 5 output bits zero, so the encoded part always
        // starts with 'Q' and every address begins "RMZ1Q".
        versionedHash[0] = 0x00
        // Hash bytes fill indexes 1..20, giving 21 bytes, or 168 bits, to encode.
        System.arraycopy(hash160, 0, versionedHash, 1, 20)

        // Step 3: Encode
        val bech32Address = encodeBech32(versionedHash)

        // Step 4: Add RMZ prefix
        return "RMZ1$bech32Address"
    }

    /**
     * Encode bytes as 5-bit groups using the bech32 character set (no prefix, no checksum)
     */
    private fun encodeBech32(data: ByteArray): String {
        val result = StringBuilder()
        // Only the lowest bitsInBuffer bits are pending; shifting left by 8 each byte overflows
        // Int, but bitsInBuffer never exceeds 12, so the bits still read are intact.
        var buffer = 0
        var bitsInBuffer = 0

        data.forEach { byteVal ->
            buffer = (buffer shl 8) or (byteVal.toInt() and 0xFF)
            bitsInBuffer += 8

            // Emits one character per full 5-bit group, most significant first; byte 0xFF gives
            // index 31 ('L') and leaves 3 bits.
            while (bitsInBuffer >= 5) {
                val index = (buffer shr (bitsInBuffer - 5)) and 0x1F
                result.append(BECH32_CHARSET[index])
                bitsInBuffer -= 5
            }
        }

        // Fewer than 5 leftover bits are padded with zeros on the right. For 21 bytes, 168 bits
        // give 33 characters plus 3 leftover bits padded into a 34th, so "RMZ1" plus 34 makes the
        // 38 characters isValidAddress checks.
        if (bitsInBuffer > 0) {
            val index = (buffer shl (5 - bitsInBuffer)) and 0x1F
            result.append(BECH32_CHARSET[index])
        }

        return result.toString()
    }

    /**
     * Get account balance in MinorUnits
     * Endpoint: GET /api/v1/accounts/{pubkey}
     */
    suspend fun getBalance(addressHex: String): Result<Long> = withContext(Dispatchers.IO) {
        try {
            MetricsTracker.beginSpan("getBalance")

            // getBalance and getNonce read the same endpoint and differ only in which field they
            // return.
            val url = "$baseUrl/api/v1/accounts/$addressHex"
            Timber.d("Getting balance from: $url")

            val request = Request.Builder()
                .url(url)
                .get()
                .build()

            // execute blocks the calling thread, which is why the body runs under Dispatchers.IO.
            val response = client.newCall(request).execute()

            if (response.isSuccessful) {
                // string() reads and closes the body; a missing body makes fromJson return null,
                // so reading balance throws and the catch returns a failure.
                val body = response.body?.string()
                val accountResponse = gson.fromJson(body, AccountResponse::class.java)
                // A balance absent from the JSON is reported as 0, not as an error.
                val balance = accountResponse.balance ?: 0L

                Timber.d("Balance for $addressHex: $balance halalas = ${balance / MINOR_UNITS_PER_UNIT} SAR")
                MetricsTracker.endSpan("getBalance")

                Result.success(balance)
            } else {
                val error = "Failed to get balance: ${response.code} ${response.message}"
                // Closed explicitly because this branch never reads the body.
                response.close()
                Timber.e(error)
                MetricsTracker.endSpan("getBalance")
                Result.failure(Exception(error))
            }
        } catch (e: Exception) {
            // Every path ends the span, so each beginSpan is matched; getNonce follows the same
            // pattern.
            MetricsTracker.endSpan("getBalance")
            Timber.e(e, "Exception getting balance")
            Result.failure(e)
        }
    }

    /**
     * Get account nonce (for transaction sequencing)
     * Endpoint: GET /api/v1/accounts/{pubkey}
     */
    suspend fun getNonce(addressHex: String): Result<Long> = withContext(Dispatchers.IO) {
        try {
            MetricsTracker.beginSpan("getNonce")

            val url = "$baseUrl/api/v1/accounts/$addressHex"
            val request = Request.Builder()
                .url(url)
                .get()
                .build()

            val response = client.newCall(request).execute()

            if (response.isSuccessful) {
                val body = response.body?.string()
                val accountResponse = gson.fromJson(body, AccountResponse::class.java)
                // A missing nonce counts as 0, so a fresh account's first payment uses nonce 1.
                val nonce = accountResponse.nonce ?: 0L

                Timber.d("Nonce for $addressHex: $nonce")
                MetricsTracker.endSpan("getNonce")

                Result.success(nonce)
            } else {
                Timber.e("Failed to get nonce: ${response.code}")
                response.close()
                MetricsTracker.endSpan("getNonce")
                Result.failure(Exception("Failed to get nonce: ${response.message}"))
            }
        } catch (e: Exception) {
            MetricsTracker.endSpan("getNonce")
            Timber.e(e, "Exception getting nonce")
            Result.failure(e)
        }
    }

    /**
     * Send payment from one account to another
     * Endpoint: POST /api/v1/transactions
     * All amounts must be in MinorUnits
     */
    suspend fun sendPayment(
        fromPrivateKeyHex: String,
        toAddress: String,
        amountMinorUnits: Long,
        note: String? = null,
        compliance: ComplianceData? = null
    ): Result<String> = withContext(Dispatchers.IO) {
        try {
            // 1. Get sender's keypair
            val senderKeyPair = getKeyPairFromSeed(fromPrivateKeyHex)
            // Used both as the account whose nonce is fetched and as the signed "from" field.
            val fromAddress = senderKeyPair.addressHex

            // 2. Resolve recipient address
            val recipientAddress = if (toAddress.startsWith("RMZ1")) {
                toAddress
            } else {
                toAddress // Assume hex format
            }

            // 3. Get current nonce
            val nonceResult = getNonce(fromAddress)
            if (nonceResult.isFailure) {
                return@withContext Result.failure(nonceResult.exceptionOrNull()!!)
            }
            // Next nonce is the server value plus one: if the server reports 4, this transaction
            // carries 5.
            val nonce = nonceResult.getOrNull()!! + 1

            // 4. Build transaction (without signature)
            val tx = buildTransaction(
                from = fromAddress,
                to = recipientAddress,
                amount = amountMinorUnits,
                fee = DEFAULT_FEE,
                nonce = nonce,
                compliance = compliance
            )

            // 5. Sign transaction
            MetricsTracker.beginSpan("signTransaction")
            val signature = signTransaction(tx, senderKeyPair.privateKey)
            MetricsTracker.endSpan("signTransaction")
            // Added only after signing, so the signature is not part of the signed JSON.
            tx.put("signature", signature)

            // 6. Submit transaction
            MetricsTracker.beginSpan("submitTransaction")
            val url = "$baseUrl/api/v1/transactions"
            Timber.d("Submitting transaction to: $url")

            // mutableMapOf keeps insertion order, so the posted JSON lists keys in build order,
            // not the sorted order that was signed.
            val jsonBody = gson.toJson(tx)
            Timber.d("Transaction payload: $jsonBody")

            val request = Request.Builder()
                .url(url)
                .post(jsonBody.toRequestBody("application/json".toMediaType()))
                .build()

            val response = client.newCall(request).execute()
            MetricsTracker.endSpan("submitTransaction")

            // Read before the status check so both success and error messages can include the raw
            // body.
            val responseBody = response.body?.string()

            if (response.isSuccessful) {
                val txResponse = gson.fromJson(responseBody, TransactionResponse::class.java)
                Timber.d("Transaction response: success=${txResponse.success}, tx_hash=${txResponse.tx_hash}")
                
                // Check if server reported success OR if we have a valid hash
                // JSON numbers are doubles in Gson default
                val status = txResponse.success
                val isSuccess = when (status) {
                    is Boolean -> status
                    is Number -> status.toInt() == 1
                    is String -> status.equals("true", ignoreCase = true) || status == "1"
                    else -> false
                }

                // Success true with a hash proceeds; success false with a hash also proceeds;
                // success true without a hash hits the elvis below and becomes a rejection.
                if (isSuccess || txResponse.tx_hash != null) {
                    val txHash = txResponse.tx_hash
                        ?: return@withContext Result.failure(Exception("Transaction rejected: $responseBody"))
                    Timber.d("Transaction submitted: $txHash")

                    // Wait for confirmation
                    val confirmed = waitForConfirmation(txHash)
                    // Both branches return the hash, so the Result does not show whether
                    // confirmation happened; sendAtomicPayment checks separately.
                    if (confirmed) {
                        Timber.d("Transaction confirmed: $txHash")
                        return@withContext Result.success(txHash)
                    } else {
                        // If confirmation times out but we have a hash, return success (optimistic)
                        Timber.w("Transaction submitted but confirmation timeout: $txHash")
                        return@withContext Result.success(txHash)
                    }
                } else {
                    val error = "Transaction rejected: $responseBody"
                    Timber.e(error)
                    return@withContext Result.failure(Exception(error))
                }
            } else {
                val error = "Failed to submit transaction: ${response.code} $responseBody"
                Timber.e(error)
                return@withContext Result.failure(Exception(error))
            }
        } catch (e: Exception) {
            Timber.e(e, "Exception sending payment")
            Result.failure(e)
        }
    }

    /**
     * Build transaction object
     */
    private fun buildTransaction(
        from: String,
        to: String,
        amount: Long,
        fee: Long,
        nonce: Long,
        compliance: ComplianceData? = null
    ): MutableMap<String, Any> {
        // Amount, fee and nonce are Longs, so Gson writes them as integers; timestamp is Unix
        // seconds from the device clock, so 1,700,000,000,123 ms becomes 1,700,000,000.
        val tx = mutableMapOf<String, Any>(
            "from" to from,
            "to" to to,
            "amount" to amount,
            "fee" to fee,
            "nonce" to nonce,
            "timestamp" to (System.currentTimeMillis() / 1000)
        )

        if (compliance != null) {
            // signTransaction sorts only top-level keys, so this nested map is signed in its
            // insertion order.
            tx["compliance"] = mapOf(
                "jurisdiction" to compliance.jurisdiction,
                "entity_type" to compliance.entityType,
                "currency" to compliance.currency
            )
        }
        
        return tx
    }

    /**
     * Sign transaction with Ed25519 private key over its canonical JSON
     */
    private fun signTransaction(
        tx: Map<String, Any>,
        privateKey: EdDSAPrivateKey
    ): String {
        // 1. Create canonical JSON (sorted keys for consistency)
        val sortedTx = tx.toSortedMap()
        // Top-level keys come out as amount, compliance (if present), fee, from, nonce, timestamp,
        // to, so equal content always yields equal bytes.
        val canonicalJson = gson.toJson(sortedTx)
        val txBytes = canonicalJson.toByteArray(Charsets.UTF_8)

        // 2. Sign with Ed25519 using net.i2p.crypto:eddsa
        Timber.d("Signing canonical JSON: $canonicalJson")
        // The engine uses the curve spec's hash internally, so update receives the raw JSON bytes,
        // not a digest; the 64-byte signature becomes 128 hex characters.
        val signer = EdDSAEngine(MessageDigest.getInstance(edDSASpec.hashAlgorithm))
        signer.initSign(privateKey)
        signer.update(txBytes)
        val signatureBytes = signer.sign()

        // 3. Convert to hex
        return bytesToHex(signatureBytes)
    }

    /**
     * Runs a ConfirmationPoller block on Dispatchers.IO with the timeout, this manager and the
     * hash; sendPayment uses the default 30, sendAtomicPayment passes 1.
     */
    private suspend fun waitForConfirmation(txHash: String, timeout: Int = 30): Boolean =
        withContext(Dispatchers.IO, ConfirmationPoller(timeout, this, txHash))

    /**
     * Send payment and wrap the outcome as an atomic transaction result
     */
    suspend fun sendAtomicPayment(
        fromPrivateKeyHex: String,
        toAddress: String,
        amountMinorUnits: Long,
        note: String? = null,
        compliance: ComplianceData? = null
    ): Result<AtomicTransactionResult> =
        withContext(Dispatchers.IO) {
        try {
            // 1. Build and submit transaction
            val result = sendPayment(fromPrivateKeyHex, toAddress, amountMinorUnits, note, compliance)

            if (result.isSuccess) {
                // The confirmed flag below comes from a second, shorter wait, the only
                // confirmation result a caller receives.
                val txHash = result.getOrNull()!!
                Result.success(
                    AtomicTransactionResult(
                        txId = txHash,
                        confirmed = waitForConfirmation(txHash, 1),
                        timestamp = System.currentTimeMillis()
                    )
                )
            } else {
                // Passes sendPayment's exception through unchanged.
                Result.failure(result.exceptionOrNull()!!)
            }
        } catch (e: Exception) {
            Timber.e(e, "Exception in atomic payment")
            Result.failure(e)
        }
    }

    /**
     * Validate RMZ address format
     */
    fun isValidAddress(address: String): Boolean {
        // RMZ addresses start with "RMZ1" and are 38 characters long
        return (address.startsWith("RMZ1") && address.length == 38) ||
                address.matches(Regex("^[0-9a-fA-F]{64}$")) // Hex pubkey
    }

    /**
     * Convert amount from Units to MinorUnits (SAR * 100)
     */
    fun toMinorUnits(amount: Double): Long {
        // Math.round returns the nearest Long: 10.25 Units gives 1025 MinorUnits, and 0.999 gives
        // 99.9, which rounds to 100.
        return Math.round(amount * MINOR_UNITS_PER_UNIT)
    }

    /**
     * Convert amount from MinorUnits to Units (MinorUnits / 100)
     */
    fun toMajorUnits(minorUnits: Long): Double {
        // Inverse of toMinorUnits: 1025 gives 10.25; very large Long values can lose precision as
        // a Double.
        return minorUnits.toDouble() / MINOR_UNITS_PER_UNIT
    }

    /**
     * Test connection to RMOZ node
     * Endpoint: GET /api/v1/health
     */
    suspend fun testConnection(): Result<String> = withContext(Dispatchers.IO) {
        try {
            val url = "$baseUrl/api/v1/health"
            Timber.d("Testing connection to: $url")

            val request = Request.Builder()
                .url(url)
                .get()
                .build()

            val response = client.newCall(request).execute()
            // Closed at once because only the status is used; code and isSuccessful remain
            // readable after close.
            response.close()

            if (response.isSuccessful) {
                Timber.d("Node connection successful")
                Result.success("Connected to RMOZ node at $baseUrl")
            } else {
                val error = "Connection failed: ${response.code} ${response.message}"
                Timber.e(error)
                Result.failure(Exception(error))
            }
        } catch (e: Exception) {
            Timber.e(e, "Exception testing node connection")
            Result.failure(e)
        }
    }

    // Helper functions
    private fun bytesToHex(bytes: ByteArray): String {
        // Each byte goes through ByteToHexFormatter, and the pieces are joined with no separator.
        return bytes.joinToString("", transform = ByteToHexFormatter)
    }

    private fun hexToBytes(hex: String): ByteArray {
        val len = hex.length
        val data = ByteArray(len / 2)
        // Two characters make one byte; an odd length throws on hex[i + 1], and a non-hex
        // character makes Character.digit return -1, which yields a wrong byte, not an error.
        for (i in 0 until len step 2) {
            data[i / 2] = ((Character.digit(hex[i], 16) shl 4) +
                    Character.digit(hex[i + 1], 16)).toByte()
        }
        return data
    }
}
