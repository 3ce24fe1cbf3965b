package com.brilario.data.cloud

/**
 * Registration request
 */
data class RegisterRequest(
    val userId: String,
    val name: String,
    val phone: String,
    val walletAddress: String,
    val walletAddressHex: String?,
    val mnemonic: String,
    val template: String,
    val networkType: String = "rmoz"
)
