package com.brilario.rmoz

/**
 * Account info
 */
data class AccountInfo(
    val address: String,
    val addressHex: String,
    val privateKey: String,
    val mnemonic: String,
)
