package com.brilario.data.cloud

/**
 * User info (without sensitive data)
 */
data class UserInfo(
    val userId: String,
    val palmId: String,
    val name: String,
    val phone: String,
    val walletAddress: String,
    val walletAddressHex: String? = null,
    val networkType: String? = null,
    val createdAt: Long? = null,
    val updatedAt: Long? = null,
    val enrolledAt: String? = null
)
