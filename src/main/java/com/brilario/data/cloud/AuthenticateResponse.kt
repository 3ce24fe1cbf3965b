package com.brilario.data.cloud

/**
 * Authentication response
 */
data class AuthenticateResponse(
    val success: Boolean,
    val message: String?,
    val palmId: String?,
    val user: UserInfo?,
    val mnemonic: String?,
    val confidence: Double?
)
