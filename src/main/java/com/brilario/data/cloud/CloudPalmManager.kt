/*
 * Wraps the cloud palm backend in suspend calls that return Kotlin Result values instead of
 * throwing. Each call sends its request through apiClient.api. A response counts as success only
 * when the HTTP status is successful, the body is present and, where the body has a flag, that
 * flag is true. Every other outcome becomes a failure carrying the server message or a fixed text.
 * Exceptions from the call, or from null-asserted fields, are caught and returned as failures.
 * Registration and authentication wrap their work in MetricsTracker spans and end the span on
 * every exit path, so each begin is paired with one end.
 */
package com.brilario.data.cloud

import android.util.Base64
import com.brilario.benchmark.MetricsTracker
import timber.log.Timber

/**
 * Cloud Palm Manager - Handles cloud backend operations
 */
class CloudPalmManager(private val apiClient: CloudApiClient) {
    
    /**
     * Register user to cloud
     * @return Result with palmId if successful
     */
    suspend fun registerUser(
        userId: String,
        name: String,
        phone: String,
        walletAddress: String,
        walletAddressHex: String,
        mnemonic: String,
        template: ByteArray
    ): Result<String> {
        return try {
            MetricsTracker.beginSpan("cloudRegister")
            Timber.d("Registering user to cloud: $userId")
            
            // NO_WRAP keeps the Base64 text on a single line with no inserted newlines, so it fits
            // as one JSON string field.
            val templateBase64 = Base64.encodeToString(template, Base64.NO_WRAP)
            val request = RegisterRequest(
                userId = userId,
                name = name,
                phone = phone,
                walletAddress = walletAddress,
                walletAddressHex = walletAddressHex,
                mnemonic = mnemonic,
                template = templateBase64
            )
            
            val response = apiClient.api.registerUser(request)
            
            // A successful status with an empty body falls through to the else branch, so callers
            // never see a success without a palmId source.
            if (response.isSuccessful && response.body() != null) {
                val body = response.body()!!
                if (body.success) {
                    // If the server reports success but omits palmId, this assertion throws; the
                    // catch block then ends the span and returns that exception as the failure.
                    val palmId = body.palmId!!
                    Timber.d("Cloud registration successful: $palmId")
                    MetricsTracker.endSpan("cloudRegister")
                    Result.success(palmId)
                } else {
                    val errorMsg = body.message ?: "Registration failed"
                    Timber.e("Cloud registration failed: $errorMsg")
                    MetricsTracker.endSpan("cloudRegister")
                    Result.failure(Exception(errorMsg))
                }
            } else {
                // When the body is null, as it may be for a non-success status, the fixed
                // "Registration failed" text is used.
                val errorMsg = response.body()?.message ?: "Registration failed"
                Timber.e("Cloud registration failed: $errorMsg")
                MetricsTracker.endSpan("cloudRegister")
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            // Ending the span here keeps begin and end paired when an exception skips the endSpan
            // calls inside the try.
            MetricsTracker.endSpan("cloudRegister")
            Timber.e(e, "Cloud registration error")
            Result.failure(e)
        }
    }
    
    /**
     * Authenticate user with palm feature
     * @return Result with Triple(palmId, UserInfo, mnemonic) if successful
     */
    suspend fun authenticateUser(feature: ByteArray, threshold: Int = 60): Result<Triple<String, UserInfo, String>> {
        return try {
            MetricsTracker.beginSpan("cloudAuthenticate")
            Timber.d("Authenticating user with cloud")
            
            val featureBase64 = Base64.encodeToString(feature, Base64.NO_WRAP)
            // The threshold is forwarded unchanged, and its default of 60 is sent when callers
            // omit it.
            val request = AuthenticateRequest(
                feature = featureBase64,
                threshold = threshold
            )
            
            val response = apiClient.api.authenticateUser(request)
            
            if (response.isSuccessful && response.body() != null) {
                val body = response.body()!!
                if (body.success) {
                    val palmId = body.palmId!!
                    val user = body.user!!
                    Timber.d("Cloud authentication successful: $palmId (confidence: ${body.confidence})")
                    // Use mnemonic from response body (matched user)
                    val mnemonic = body.mnemonic ?: throw Exception("Mnemonic not found in response")
                    MetricsTracker.endSpan("cloudAuthenticate")
                    // Triple order is palmId, user, mnemonic, and destructuring callers rely on
                    // it.
                    Result.success(Triple(palmId, user, mnemonic))
                } else {
                    val errorMsg = body.message ?: "Authentication failed"
                    Timber.e("Cloud authentication failed: $errorMsg")
                    MetricsTracker.endSpan("cloudAuthenticate")
                    Result.failure(Exception(errorMsg))
                }
            } else {
                val errorMsg = response.body()?.message ?: "Authentication failed"
                Timber.e("Cloud authentication failed: $errorMsg")
                MetricsTracker.endSpan("cloudAuthenticate")
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            MetricsTracker.endSpan("cloudAuthenticate")
            Timber.e(e, "Cloud authentication error")
            Result.failure(e)
        }
    }
    
    /**
     * Get all users from cloud
     */
    suspend fun getAllUsers(): Result<List<UserInfo>> {
        // Unlike registration and authentication, this call records no metrics span.
        return try {
            Timber.d("Fetching all users from cloud")
            
            val response = apiClient.api.getAllUsers()
            
            if (response.isSuccessful && response.body() != null) {
                val body = response.body()!!
                if (body.success) {
                    Timber.d("Fetched ${body.users.size} users from cloud")
                    Result.success(body.users)
                } else {
                    // This branch and the HTTP-failure branch both use the same fixed text, so the
                    // server message is dropped. Only the catch path returns the underlying
                    // exception.
                    val errorMsg = "Failed to get users"
                    Timber.e(errorMsg)
                    Result.failure(Exception(errorMsg))
                }
            } else {
                val errorMsg = "Failed to get users"
                Timber.e(errorMsg)
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            Timber.e(e, "Cloud get users error")
            Result.failure(e)
        }
    }
    
    /**
     * Get user by id from cloud
     */
    suspend fun getUser(userId: String): Result<UserInfo> {
        return try {
            Timber.d("Fetching user from cloud: $userId")
            
            val response = apiClient.api.getUser(userId)
            
            // The body here is the UserInfo itself with no success flag. Any unsuccessful status
            // or empty body, including server errors, is reported as "User not found".
            if (response.isSuccessful && response.body() != null) {
                Timber.d("Fetched user from cloud: ${response.body()!!.name}")
                Result.success(response.body()!!)
            } else {
                val errorMsg = "User not found"
                Timber.e(errorMsg)
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            Timber.e(e, "Cloud get user error")
            Result.failure(e)
        }
    }
    
    /**
     * Delete user from cloud
     */
    suspend fun deleteUser(userId: String): Result<Boolean> {
        return try {
            Timber.d("Deleting user from cloud: $userId")
            
            val response = apiClient.api.deleteUser(userId)
            
            if (response.isSuccessful && response.body() != null) {
                val body = response.body()!!
                if (body.success) {
                    Timber.d("User deleted from cloud: $userId")
                    // The success value is always true. A failed delete arrives as Result.failure,
                    // never as false.
                    Result.success(true)
                } else {
                    val errorMsg = "Failed to delete user"
                    Timber.e(errorMsg)
                    Result.failure(Exception(errorMsg))
                }
            } else {
                val errorMsg = "Failed to delete user"
                Timber.e(errorMsg)
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            Timber.e(e, "Cloud delete user error")
            Result.failure(e)
        }
    }
    
    /**
     * Test cloud connection
     */
    suspend fun testConnection(): Boolean {
        // This is called directly, without try/catch or Result wrapping, so anything
        // apiClient.testConnection throws reaches the caller.
        return apiClient.testConnection()
    }
}
